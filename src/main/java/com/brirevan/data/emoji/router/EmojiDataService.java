/*
 * Records the server's base emoji package info, decides whether the local copy must be fetched
 * again, and exposes store, emoticon-check and path helpers. init must run first, because the
 * preferences writes and the lazy database accessor both use the stored mContext. A download is
 * started only when the stored package row is missing or differs from the server, and
 * write-storage permission is granted. The other methods delegate to database, conversion and
 * emoticon utility classes.
 */
package com.brirevan.data.emoji.router;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.util.ConvertUtl;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.data.emoji.util.EmoticonDataUtil;
import com.brirevan.export.emoji.IEmojiDataService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;
import java.util.Objects;

public class EmojiDataService implements IEmojiDataService {
    private static final String TAG = "EmojiDataService";
    /**
     * Holds the application context rather than the caller's, so it does not keep an Activity
     * alive.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Left null until getDbEmojiServe first needs it; built from mContext, so init must already
     * have run.
     */
    DbEmojiServe mDbEmojiServe;

    private DbEmojiServe getDbEmojiServe() {
        if (mDbEmojiServe == null) {
            mDbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
        }
        return mDbEmojiServe;
    }

    /**
     * 判断网络表情包信息是否已经下载到本地数据库
     *
     * @param version     表情包版本号
     * @param downloadUrl 表情包下载地址
     * @param uuid        表情包唯一uuid
     */
    @Override
    public void updateNetEmojiInfo(String version, String downloadUrl, String uuid) {
        // The server values are stored before any comparison, so they are kept even when no
        // download follows.
        SharedTool.setEmojiPkgUrl(mContext, downloadUrl);
        SharedTool.setEmojiPkgVer(mContext, version);
        SharedTool.setEmojiPkgUuid(mContext, uuid);

        // Watches that support national emoji look up a different package row; the name is used
        // only for the lookup below.
        boolean funcSupport = FuncUtil.supportNationalEmojiWatch();
        final String packageName = funcSupport ? "watch_baseN_2" : "watch_base_2";
        DbChatEmojiPackage emojiPackage = getDbEmojiServe().getEmojiPackage(packageName);
        boolean needDown = false;
        // version and downloadUrl must not be null because equals is called on them; uuid is
        // compared null-safely. Example: same version but a different uuid sets needDown.
        if (emojiPackage == null) {
            needDown = true;
        } else if (!version.equals(emojiPackage.getSupportVerNo())
                // 本地的表情包版本uuid是否与服务器表情包版本uuid相等
                || !Objects.equals(uuid, emojiPackage.getExpressionUuid())
                // 本地的表情包下载url与服务器表情包下载url是否相等
                || !downloadUrl.equals(emojiPackage.getUrl())) {
            needDown = true;
        }
        if (needDown) {
            //需要下载文件，先检测权限
            LogUtil.d(TAG, "start download net emoji");
            boolean check = ContextCompat.checkSelfPermission(WeiChatApp.getAppContext()
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // Without the permission the method returns quietly, and the next call compares
            // against the same unchanged row.
            if (!check) {
                LogUtil.w(TAG, "initEmojiByNet no permission");
                return;
            }
            XtcRouter.getService(IEmojiService.class).initEmojiByNet(version, downloadUrl, uuid);
        }
    }

    /**
     * 获取解压上架的表情
     */
    @Override
    public ArrayMap<String, Integer> getShelvesEmojisByDb() {
        List<DbEmojiStoreBean> smileList = getDbEmojiServe().getAllStoreBeans();
        if (CollectionUtil.isEmpty(smileList)) {
            LogUtil.d(TAG, "查询不到表情小站的数据");
            // An empty map rather than null, so callers can iterate without a check.
            return new ArrayMap<>();
        }
        LogUtil.d(TAG, "getShelvesEmojisByDb");
        return ConvertUtl.toPkgNameMap(smileList);
    }

    /**
     * 聊天里面收到表情包 在检查一下是否需要加防伪标志字
     */
    @Override
    public void asyncEmoticonSensitiveTag(Context context, String path) {
        // Passes the caller's context, not mContext.
        EmoticonDataUtil.checkEmoticonAsync(context, path);
    }

    @Override
    public void tagEmoticonInValid(DbChatMessage dbChatMessage, Context context) {
        EmoticonDataUtil.checkMessageEmoticon(dbChatMessage, context);
    }

    @Override
    public String getBigEmojiPath(String pkgName, String fileName) {
        return EmojiUtil.getBigEmojiPath(pkgName, fileName);
    }

}
