package com.brirevan.dress.dress;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.serve.DressDataContainer;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 头像装扮管理：缓存各watchId的头像装扮并显示到SVGAImageView上。
 * The cache and the drawing are those of the plug-in's com.brirevan.osweichat.dress.HeadDressManager,
 * so both programs keep one set of head dresses.
 */
public class HeadDressManager {

    private static final String TAG = "HeadDressManager";

    private static volatile HeadDressManager mInstance;

    private final Context context;
    private final com.brirevan.osweichat.dress.HeadDressManager headDress;

    private HeadDressManager(Context context) {
        this.context = context;
        this.headDress = com.brirevan.osweichat.dress.HeadDressManager.getInstance(context);
    }

    public static HeadDressManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HeadDressManager.class) {
                if (mInstance == null) {
                    mInstance = new HeadDressManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * 保存头像装扮，替换原有的缓存
     */
    public void saveHeads(Context context, HashMap<String, DbHead> dbHeadHashMap) {
        LogUtil.d(TAG, "saveHeads: " + dbHeadHashMap);
        headDress.updateHeadDressData(context, dbHeadHashMap);
    }

    public void updateHeadDress(Context context, HashMap<String, DbHead> dbHeadMap) {
        saveHeads(context, dbHeadMap);
    }

    public void showHeadDress(Context context, String watchId, SVGAImageView svgaImageView) {
        headDress.setDressHead(context, watchId, svgaImageView);
    }

    /**
     * 播放头像svga；循环次数由装扮本身的轮播次数决定
     */
    public void playHeadSvga(Context context, String watchId, SVGAImageView svgaImageView, int loops) {
        LogUtil.d(TAG, "playHeadSvga watchId: " + watchId + ", loops: " + loops);
        headDress.setDressHead(context, watchId, svgaImageView);
    }

    public void releaseHeadDress(SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return;
        }
        headDress.viewDetachedFromWindow(svgaImageView);
        svgaImageView.stopAnimation();
        svgaImageView.setCallback(null);
    }

    /**
     * 内存不足时清除解析过的svga
     */
    public void clearCache() {
        headDress.clearDynamicHeadData();
        DressDataContainer.clearSvgaCache();
    }

    public void releaseDressService() {
        DressServeImpl.getInstance(context).release();
    }

    /**
     * The manager registers no receiver of its own; the dress service's switch observer goes
     * with releaseDressService.
     */
    public void releaseReceiver() {
        LogUtil.d(TAG, "releaseReceiver");
    }
}
