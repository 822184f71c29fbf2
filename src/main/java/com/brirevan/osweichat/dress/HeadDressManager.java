/*
 * Caches each watch's head dress and draws it into an SVGAImageView, either as an SVGA animation
 * or as a PNG. updateHeadDressData rebuilds the watchId-to-DressBean map from database records,
 * and setDressHead looks up a bean and picks the SVGA or PNG loader. Both loaders try a memory
 * cache first: parsed entities keyed by file path, or the bitmap stored on the bean. On a miss
 * they load off the main thread, and the R.id.head_key tag on the view lets them discard results
 * for a view that has since been rebound. updateHeadDressData must run first, or setDressHead
 * finds no bean and clears the image.
 */
package com.brirevan.osweichat.dress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DressBean;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.constant.DressConstants;
import com.brirevan.osweichat.executor.LowSingleExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HeadDressManager extends BaseDressManager {

    private static final String TAG = "HeadDressManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile HeadDressManager mInstance;

    /**
     * Both caches are static but created in the constructor, so they exist only after the first
     * getInstance call.
     */
    private static HashMap<String, DressBean> dressHeadHashMap;

    /**
     * Keyed by the full .svga file path rather than by watchId, so watches wearing the same dress
     * share one parsed entity.
     */
    private static HashMap<String, SVGAVideoEntity> svgHeadHashMap;

    private SVGAParser parser;

    /**
     * Used whenever a bean's loop count falls outside 1 to 2.
     */
    private static final int DEFAULT_LOOPS = 2;

    private HeadDressManager(Context context) {
        dressHeadHashMap = new HashMap<>();

        svgHeadHashMap = new HashMap<>();

        // Built from the context of the first getInstance call; the instance ignores contexts
        // passed in later calls.
        parser = new SVGAParser(context);
    }

    public static HeadDressManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HeadDressManager.class) {
                if (mInstance == null) {
                    mInstance = new HeadDressManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The map is cleared before it is refilled, so a watch absent from headHashMap loses its
     * dress, and null records are skipped. Null arguments return early and leave the old cache
     * intact.
     */
    public void updateHeadDressData(Context context, HashMap<String, DbHead> headHashMap) {
        if (headHashMap == null || context == null) {
            return;
        }
        dressHeadHashMap.clear();

        for (Map.Entry<String, DbHead> entry : headHashMap.entrySet()) {
            DbHead dbHead = entry.getValue();
            if (dbHead != null) {
                boolean isDynamic = dbHead.getMovementType() == DressConstants.DressMovementType.DYNAMIC_DRESS;
                dressHeadHashMap.put(entry.getKey(), new DressBean(entry.getKey(), dbHead.getHeadId(), dbHead.getSourcePath(), isDynamic, dbHead.getCarouseNum()));
                LogUtil.i(TAG, "更新头像装扮缓存 dressHeadHashMap watchId: " + entry.getKey() + " 头像装扮路径: " + dbHead.getSourcePath() + " 是否为动态头像: " + isDynamic);
            }
        }
    }

    public void setDressHead(Context context, String watchId, SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return;
        }

        DressBean dressBean = dressHeadHashMap.get(watchId);
        // Clearing the callback and tag first means any load still running for the view's previous
        // binding fails its tag check and is dropped.
        svgaImageView.setCallback(null);
        svgaImageView.setTag(R.id.head_key, null);
        if (context != null && dressBean != null) {
            if (dressBean.isSvga()) {
                setDressHeadWithSvg(context, dressBean, svgaImageView);
            } else {
                setDressHeadWithPng(context, dressBean, svgaImageView);
            }
        } else {
            // A missing context or a watch with no cached bean leaves the view blank.
            svgaImageView.setImageDrawable(null);
        }
    }

    private void setDressHeadWithSvg(Context context, DressBean dressBean, SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return;
        }

        // For example, a dress path of /d/ gives /d/bg_head_pendant.svga.
        String headPath = dressBean.getDressPath() + DressConstants.Head.FILE_NAME_HEAD_SVGA;

        svgaImageView.setTag(R.id.head_key, headPath);

        SVGAVideoEntity svgaVideoEntity = svgHeadHashMap.get(headPath);

        if (svgaVideoEntity != null) {
            LogUtil.i(TAG, "setDressHeadWithSvg hit entity");

            svgaImageView.setTag(R.id.head_key, headPath);

            playDynamicHead(svgaVideoEntity, svgaImageView, dressBean.getLoopCount());
        } else {
            svgaImageView.setTag(R.id.head_key, headPath);
            // The entity is cached only when parsing finishes, so each bind that misses before
            // then starts its own parse.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    asyncLoadHeadDress(dressBean, svgaImageView, headPath);
                }
            });

        }
    }

    private void asyncLoadHeadDress(DressBean dressBean, SVGAImageView svgaImageView, String headPath) {
        File file = new File(headPath);
        LogUtil.i(TAG, "setDressHeadWithSvg dressPath:" + headPath);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            if (file.exists()) {
                parser.parse(inputStream, file.getName(), new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {

                        // 视图已被复用到其他头像时不再加载
                        Object tag = svgaImageView.getTag(R.id.head_key);
                        // If the view was rebound to another dress, the tag holds that path and
                        // the result is dropped without being cached.
                        if (!headPath.equals(tag)) {
                            LogUtil.w(TAG, "当前SVGAImageView持有的TAG值与需加载的值不一致，不做加载  loadFlag value：" + tag + "  load value:" + headPath);
                            return;
                        }

                        playDynamicHead(svgaVideoEntity, svgaImageView, dressBean.getLoopCount());
                        // Cached only after a successful play, under the same path used as the
                        // tag.
                        svgHeadHashMap.put(headPath, svgaVideoEntity);
                    }

                    @Override
                    public void onError() {
                        LogUtil.i(TAG, "SVGAParser Error");
                    }
                }, true);
            } else {
                LogUtil.w(TAG, "setDressHeadWithSvg file is not exists");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "SVGAParser Error FileNotFoundException");
        }
    }

    /**
     * The decoded bitmap is stored on the bean, so it lasts only until updateHeadDressData
     * replaces the beans.
     */
    private void setDressHeadWithPng(Context context, DressBean dressBean, SVGAImageView svgaImageView) {
        String dressPath = dressBean.getDressPath();
        BitmapDrawable headBitmapDrawable = dressBean.getDressBitmap();
        if (headBitmapDrawable != null) {
            LogUtil.i(TAG, "setDressHeadWithPng hit entity");
            svgaImageView.setImageDrawable(headBitmapDrawable);
        } else {
            svgaImageView.setTag(R.id.head_key, dressPath + DressConstants.Head.FILE_NAME_HEAD_PNG);
            // Decoding runs on LowSingleExecutor, and the result is delivered on the main thread,
            // where views may be touched.
            Observable.just(dressPath + DressConstants.Head.FILE_NAME_HEAD_PNG).map(new Func1<String, BitmapDrawable>() {
                @Override
                public BitmapDrawable call(String headPath) {
                    File file = new File(headPath);
                    LogUtil.i(TAG, "setDressHeadWithPng dressPath:" + headPath);
                    Bitmap headBitmap = BitmapFactory.decodeFile(file.getPath());
                    // A missing or undecodable file yields null, which the subscriber skips, so
                    // nothing is drawn or cached.
                    if (headBitmap == null) {
                        LogUtil.w(TAG, "setDressHeadWithPng headBitmap parse is null");
                        return null;
                    }
                    headBitmap.prepareToDraw();
                    BitmapDrawable headBitmapDrawable = new BitmapDrawable(context.getResources(), headBitmap);
                    return headBitmapDrawable;
                }
            }).subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BitmapDrawable>() {
                @Override
                public void call(BitmapDrawable bitmapDrawable) {
                    // This is the same rebinding guard as the SVGA path: if the view's tag now
                    // names another file, the bitmap is discarded.
                    if (!(dressPath + DressConstants.Head.FILE_NAME_HEAD_PNG).equals(svgaImageView.getTag(R.id.head_key))) {
                        return;
                    }
                    if (bitmapDrawable != null) {
                        svgaImageView.setImageDrawable(bitmapDrawable);
                        dressBean.setDressBitmap(bitmapDrawable);
                    }
                }
            });
        }
    }

    /**
     * The loop count is clamped, for example loops 1 stays 1, while 0 or 5 becomes DEFAULT_LOOPS,
     * which is 2.
     */
    private void playDynamicHead(SVGAVideoEntity svgaVideoEntity, SVGAImageView svgaImageView, int loops) {
        svgaImageView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
        int loopCount = DEFAULT_LOOPS;
        if (loops > 0 && loops <= 2) {
            loopCount = loops;
        }
        svgaImageView.setLoops(loopCount);
        // Keeps the last frame on screen after the final loop instead of clearing the view.
        svgaImageView.setClearsAfterStop(false);
        svgaImageView.startAnimation();
        addVisibleImageView(svgaImageView);
        if (svgaImageView.getCallback() != null) {
            return;
        }
        svgaImageView.setCallback(mXtcSVGACallback);
    }

    /**
     * Drops only the parsed SVGA entities; the bean map and the PNG bitmaps stored on beans are
     * kept.
     */
    public void clearDynamicHeadData() {
        svgHeadHashMap.clear();
    }

}
