/*
 * Keeps the nickname cache, paints nickname background textures on TextViews, and passes
 * head-dress work to a HeadDressManager fetched on first use. setNicknameShader looks up the
 * nickname by watch id, then uses a list of LIST_SIZE shader slots for that nickname in the shared
 * shader cache. A filled slot is applied at once. An empty slot is decoded on the
 * LowSingleExecutor thread, stored, and applied on the main thread. The nickname id stored under
 * nickname_key on the TextView keeps a late result off a view that has since been bound to another
 * nickname.
 */
package com.brirevan.dress.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.dress.HeadDressManager;
import com.brirevan.dress.serve.DressDataContainer;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 昵称头像通用工具类
 *
 */

public class HeadDressUtil {
    private final static String TAG = "HeadDressUtil";
    private static final String NOT_DRESS_HEAD_KEY = "not_dress_head";
    /**
     * Number of shader slots kept for each nickname, and the divisor that maps nicknameBackground
     * to a slot.
     */
    private final static int LIST_SIZE = 3;

    /**
     * Fetched once with the application context and then reused by playHeadSvga and
     * updateHeadDress.
     */
    private static HeadDressManager headDressManager;


    /**
     * Replaces the whole shared nickname cache, and a null map is ignored.
     */
    public synchronized static void updateNicknameCache(HashMap<String, DbNickname> dbNicknameCache) {
        if (dbNicknameCache != null) {
            DressDataContainer.getNicknameCache().clear();
            DressDataContainer.getNicknameCache().putAll(dbNicknameCache);
        }
    }


    /**
     * 背景封装
     *
     * @param textView           昵称
     * @param watchId            watch id
     * @param nicknameBackground 昵称背景
     */
    public synchronized static void setNicknameShader(final String watchId, final TextView textView, final int nicknameBackground) {
        // For example, nicknameBackground 7 gives slot 7 % 3 = 1. The value must not be negative,
        // since a negative remainder is not a valid list index.
        final int index = nicknameBackground % LIST_SIZE;
        // key 为昵称 id，value 为长度 LIST_SIZE 的 shader 缓存列表
        final HashMap<Integer, List<Shader>> shaderHashMap = DressDataContainer.getShaderCache(); //存放一份shader缓存列表到共享变量中
        final DbNickname dbNickname = DressDataContainer.getNicknameCache().get(watchId);
        LogUtil.d(TAG, "setNickname() called with: dbNickname = [" + dbNickname + "], watchId = [" + watchId + "]");

        // An unknown watch id leaves the TextView and its shader untouched.
        if (dbNickname != null) {
            List<Shader> shaders = shaderHashMap.get(dbNickname.getId());
            // The list is filled with three nulls so that get(index) and set(index) work, because
            // the capacity argument alone leaves its size at 0.
            if (shaders == null) {
                shaders = new ArrayList<>(LIST_SIZE);
                shaders.add(null);
                shaders.add(null);
                shaders.add(null);
                shaderHashMap.put(dbNickname.getId(), shaders);
            }

            // The tag is set before any async work starts, so a later bind of this view to another
            // nickname overwrites it and the guard in applyShader can see that.
            textView.setTag(R.id.nickname_key, dbNickname.getId());
            final Shader bitmapShaderTemp = shaders.get(index);

            if (bitmapShaderTemp == null) {
                // sourcePath is joined to the file name with no separator, so it must end with
                // one.
                Observable.just(dbNickname.getSourcePath() + "bg_nickname.png")
                        .map(new Func1<String, BitmapShader>() {
                            @Override
                            public BitmapShader call(String path) {
                                return decodeShader(path);
                            }

                            public BitmapShader decodeShader(String bitmapPath) {
                                if (TextUtils.isEmpty(bitmapPath)) {
                                    return null;
                                }

                                Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                                if (bitmap != null) {
                                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    // The slot is filled only when decoding succeeds, so a failed
                                    // decode is tried again on the next call for this nickname and
                                    // slot.
                                    shaderHashMap.get(dbNickname.getId()).set(index, bitmapShader);
                                    LogUtil.d(TAG, "shaderHashMap: " + shaderHashMap);
                                    return bitmapShader;
                                } else {
                                    LogUtil.d(TAG, "bitmap is null, watchId = " + watchId);
                                }

                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BitmapShader>() {
                            @Override
                            public void call(BitmapShader bitmapShader) {
                                applyShader(bitmapShader);
                            }

                            public void applyShader(BitmapShader bitmapShader) {
                                final Object flag = textView.getTag(R.id.nickname_key);
                                final Integer loadFlag = dbNickname.getId();
                                // If the view's tag no longer holds this nickname id, the view has
                                // been bound to something else, so the result is dropped.
                                if (!loadFlag.equals(flag)) {
                                    LogUtil.w(TAG, "当前textView持有的TAG值与需加载的值不一致，不做加载  loadFlag value：" + flag + "  load value:" + loadFlag);
                                    return;
                                }

                                // The decode failed, so any shader left from an earlier bind is cleared.
                                if (bitmapShader == null) {
                                    textView.getPaint().setShader(null);
                                    textView.invalidate();
                                    return;
                                }
                                textView.getPaint().setShader(bitmapShader);
                                textView.invalidate();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            public void handleError(Throwable throwable) {
                                LogUtil.e(TAG, "setNickname : ", throwable);
                            }
                        });
            } else {
                LogUtil.d(TAG, " textView.getPaint().setShader: " + bitmapShaderTemp);
                // A cached shader is set synchronously on the calling thread, with no decode and
                // no subscription.
                textView.getPaint().setShader(bitmapShaderTemp);
            }
        }
    }


    /**
     * 播放头像svga
     * @param watchId
     * @param svgaImageView 为null时不做处理
     */
    public static void playHeadSvga(Context context, String watchId, SVGAImageView svgaImageView) {
        // A null view returns before the manager is fetched.
        if (svgaImageView == null) return;
        if (headDressManager == null) {
            headDressManager = HeadDressManager.getInstance(context.getApplicationContext());
        }
        headDressManager.playHeadSvga(context, watchId, svgaImageView, 1);
    }

    /**
     * Fetches the manager on first use, as playHeadSvga does, then forwards the map to it.
     */
    public static void updateHeadDress(Context context, HashMap<String, DbHead> dbHeadMap) {
        if (headDressManager == null) {
            headDressManager = HeadDressManager.getInstance(context.getApplicationContext());
        }
        headDressManager.updateHeadDress(context, dbHeadMap);
    }
}
