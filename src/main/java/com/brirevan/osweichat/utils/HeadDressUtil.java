/*
 * Keeps in-memory maps of nickname and head dress data and applies them to views. Nickname text
 * gets a BitmapShader decoded from the dress's source path on a low-priority single executor, and
 * the shader is delivered on the main thread. Decoded shaders are cached per dress id in four
 * slots picked by list position. Head dressing is passed to a lazily created HeadDressManager,
 * together with the head map that updateDbHead fills.
 */
package com.brirevan.osweichat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.dress.HeadDressManager;
import com.brirevan.osweichat.executor.LowSingleExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HeadDressUtil {

    private static final String TAG = "HeadDressUtil";

    /**
     * Keyed by watch id; replaced in full by updateDbNickname and read by setNickname.
     */
    private static final HashMap<String, DbNickname> dbNicknameHashMap = new HashMap<>();
    private static final HashMap<String, DbHead> dbHeadHashMap = new HashMap<>();
    /**
     * Maps each nickname dress id to SHADER_CACHE_COUNT slots. Each slot stays null until its
     * shader has been decoded, and slots are written from the executor thread and read on the
     * caller's.
     */
    private static ConcurrentHashMap<Integer, List<Shader>> shaderHashMap = new ConcurrentHashMap<>();
    private static final int SHADER_CACHE_COUNT = 4;
    private static final int DEFAULT_LOOPS = 5;

    private static HeadDressManager headDressManager;

    public static HashMap<String, DbNickname> getDbNicknameHashMap() {
        return dbNicknameHashMap;
    }

    public static HashMap<String, DbHead> getDbHeadHashMap() {
        return dbHeadHashMap;
    }

    /**
     * A null map leaves the current data untouched; otherwise the contents are replaced, not
     * merged.
     */
    public static void updateDbNickname(HashMap<String, DbNickname> nicknameHashMap) {
        if (nicknameHashMap != null) {
            dbNicknameHashMap.clear();
            dbNicknameHashMap.putAll(nicknameHashMap);
        }
    }

    public static void setNickname(final String watchId, final TextView textView, int position) {

        // Position picks one of four slots, so rows 2, 6 and 10 all share slot 2 of the same
        // dress.
        final int index = position % SHADER_CACHE_COUNT;
        final DbNickname dbNickname = dbNicknameHashMap.get(watchId);
        if (dbNickname != null) {
            List<Shader> shaders = shaderHashMap.get(dbNickname.getId());
            if (shaders == null) {
                // All four slots are added as null so that set(index, ...) on the executor thread
                // has a slot to replace.
                shaders = new ArrayList<>(SHADER_CACHE_COUNT);
                shaders.add(null);
                shaders.add(null);
                shaders.add(null);
                shaders.add(null);
                shaderHashMap.put(dbNickname.getId(), shaders);
            }
            Shader shader = shaders.get(index);
            // The tag is set before any async load, so the later callback can tell whether this
            // view has since been bound to another dress.
            textView.setTag(R.id.nickname_key, dbNickname.getId());
            if (shader == null) {
                showDressTextview(watchId, textView, dbNickname, index);
            } else {
                LogUtil.d(TAG, " textView.getPaint().setShader: " + shader);
                textView.getPaint().setShader(shader);
            }
        } else {
            // No dress for this watch id clears any shader left over from a recycled row.
            textView.getPaint().setShader(null);
        }
    }

    private static void showDressTextview(final String watchId, final TextView textView, final DbNickname dbNickname, final int index) {
        // The image path is the dress's source path with bg_nickname.png appended directly, with
        // no separator added.
        Observable.just(dbNickname.getSourcePath() + "bg_nickname.png").map(new Func1<String, BitmapShader>() {
            @Override
            public BitmapShader call(final String shaderBg) {
                if (TextUtils.isEmpty(shaderBg)) {
                    return null;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(shaderBg);
                if (bitmap != null) {
                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    // Caches the shader in this row's slot, so a later setNickname for the same
                    // dress and index applies it without decoding.
                    shaderHashMap.get(dbNickname.getId()).set(index, bitmapShader);
                    LogUtil.d(TAG, "shaderHashMap: " + shaderHashMap);
                    return bitmapShader;
                } else {
                    LogUtil.d(TAG, "bitmap is null, watchId = " + watchId);
                    return null;
                }
            }
        }).subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BitmapShader>() {

            @Override
            public void call(final BitmapShader bitmapShader) {
                // Drops the result if the view's tag now holds another dress id, as when a
                // recycled view was rebound while decoding ran.
                final Object loadFlag = textView.getTag(R.id.nickname_key);
                if (dbNickname.getId() != null && !dbNickname.getId().equals(loadFlag)) {
                    LogUtil.w(TAG, "当前textView持有的TAG值与需加载的值不一致，不做加载  loadFlag value：" + loadFlag + "  load value:" + dbNickname.getId());
                    return;
                }
                // A failed decode clears the shader, so the text falls back to plain paint.
                if (bitmapShader == null) {
                    textView.getPaint().setShader(null);
                    textView.invalidate();
                    return;
                }
                textView.getPaint().setShader(bitmapShader);
                textView.invalidate();
            }
        }, throwable -> LogUtil.e(TAG, "showDressTextview error: ", throwable));
    }



    public static void setDressHead(Context context, String watchId, SVGAImageView headSvga) {
        if (headSvga == null) {
            return;
        }
        // HeadDressManager is fetched once and then reused by both setDressHead and updateDbHead.
        if (headDressManager == null) {
            headDressManager = HeadDressManager.getInstance(context);
        }
        headDressManager.setDressHead(context, watchId, headSvga);
    }

    public static void updateDbHead(Context context, HashMap<String, DbHead> headHashMap) {
        if (headDressManager == null) {
            headDressManager = HeadDressManager.getInstance(context);
        }
        dbHeadHashMap.clear();
        dbHeadHashMap.putAll(headHashMap);
        headDressManager.updateHeadDressData(context, dbHeadHashMap);
    }
}
