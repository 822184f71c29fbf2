package com.brirevan.emoji.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.brirevan.data.emoji.bean.CameraEmoticonBean;
import com.brirevan.data.emoji.util.EmoticonProviderUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从表情包provider读取拍照表情，只留文件还在的
 */
public class EmoticonDataLoader extends AsyncTaskLoader<List<CameraEmoticonBean>> {

    private static final String TAG = "EmoticonDataLoader";

    /** 为true时按创建时间从新到旧排列 */
    private final boolean newestFirst;

    public EmoticonDataLoader(Context context, boolean newestFirst) {
        super(context);
        this.newestFirst = newestFirst;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<CameraEmoticonBean> loadInBackground() {
        List<CameraEmoticonBean> all = EmoticonProviderUtil.getAllEmoticons(getContext());
        if (all == null) {
            LogUtil.w(TAG, "loadInBackground: provider returned null");
            return null;
        }
        List<CameraEmoticonBean> result = new ArrayList<>();
        for (CameraEmoticonBean bean : all) {
            if (bean != null && !TextUtils.isEmpty(bean.getEmoticonPath()) && new File(bean.getEmoticonPath()).exists()) {
                result.add(bean);
            }
        }
        if (newestFirst) {
            Collections.sort(result, new Comparator<CameraEmoticonBean>() {
                @Override
                public int compare(CameraEmoticonBean o1, CameraEmoticonBean o2) {
                    String t1 = o1.getCreateTime() == null ? "" : o1.getCreateTime();
                    String t2 = o2.getCreateTime() == null ? "" : o2.getCreateTime();
                    return t2.compareTo(t1);
                }
            });
        }
        LogUtil.d(TAG, "loadInBackground: " + result.size() + " of " + all.size());
        return result;
    }
}
