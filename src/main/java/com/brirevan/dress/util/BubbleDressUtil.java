/*
 * Builds chat-bubble backgrounds from nine-patch PNG files in a bubble folder, writes nickname and
 * SVGA entries into caches held by DressDataContainer, and routes a bubble to one of four shared
 * display strategies. The two create methods return Observables that decode on the io scheduler
 * and deliver on the Android main thread, and no work runs until something subscribes.
 * setDressBubble sets the bubble view's bubble_key tag before it hands off to a strategy. It
 * clears the corner images only on the non-dynamic path.
 */
package com.brirevan.dress.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.serve.DressDataContainer;
import com.brirevan.dress.strategy.DynamicBubbleStrategy;
import com.brirevan.dress.strategy.DynamicVoiceBubbleStrategy;
import com.brirevan.dress.strategy.IShowBubbleStrategy;
import com.brirevan.dress.strategy.NormalBubbleStrategy;
import com.brirevan.dress.strategy.NormalVoiceBubbleStrategy;
import com.brirevan.dress.strategy.ShowBubbleView;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 气泡通用工具类
 *
 */

public class BubbleDressUtil {
    private final static String TAG = "BubbleDressUtil";

    /**
     * One instance of each strategy serves every call and every view, on whatever thread calls
     * setDressBubble.
     */
    private static DynamicBubbleStrategy dynamicBubbleStrategy = new DynamicBubbleStrategy();
    private static NormalBubbleStrategy normalBubbleStrategy = new NormalBubbleStrategy();
    private static IShowBubbleStrategy dynamicVoiceBubbleStrategy = new DynamicVoiceBubbleStrategy();
    private static IShowBubbleStrategy normalVoiceBubbleStrategy = new NormalVoiceBubbleStrategy();

    /**
     * 创建气泡状态Drawable
     *
     * @param type      0 左侧气泡，1 右侧气泡
     * @param bubbleDir 气泡资源文件夹
     */
    public synchronized static Observable<Drawable> createBubbleStateDrawable(final Context context, final int type, final String bubbleDir) {
        // The synchronized lock covers only building the Observable. The file decoding runs later
        // on an io thread, outside that lock.
        return Observable.fromCallable(new Func0<Drawable>() {

            @Override
            public Drawable call() {
                // buildStateDrawable can return null when an image fails to decode, and the
                // callable emits that null as the value, so subscribers must handle a null
                // drawable.
                Drawable stateDrawable = buildStateDrawable();
                return stateDrawable;
            }

            public Drawable buildStateDrawable() {
                LogUtil.d(TAG, "bubbleDir: " + bubbleDir + ", type: " + type);

                NinePatchDrawable defaultBubble;
                NinePatchDrawable clickBubble;
                // A type other than 0 or 1 throws inside the callable, so the exception reaches
                // the subscriber's onError rather than the caller of this method.
                switch (type) {
                    case 0 : //left气泡
                        // bubbleDir is joined to the file name with no separator, so it must end
                        // with one; "/x/b/" gives "/x/b/bg_left_voice_default.9.png".
                        defaultBubble = decodeNinePatch(context, bubbleDir + "bg_left_voice_default.9.png");
                        clickBubble= decodeNinePatch(context, bubbleDir + "bg_left_voice_click.9.png");
                        break;
                    case 1 : //right气泡
                        defaultBubble = decodeNinePatch(context, bubbleDir + "bg_right_voice_default.9.png");
                        clickBubble= decodeNinePatch(context, bubbleDir + "bg_right_voice_click.9.png");
                        break;
                    default:
                        throw new IllegalArgumentException("type error");
                }
                // The state drawable needs both images, so if either one fails to decode, nothing
                // is built.
                if (clickBubble == null || defaultBubble == null) {
                    return null;
                }

                // Stateful Drawable: 由不同状态的图片组成
                StateListDrawable stateDrawable = new StateListDrawable();
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, clickBubble);
                // The negative attribute value means "not pressed", so the default image shows
                // whenever the view is not in the pressed state.
                stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, defaultBubble);

                LogUtil.i(TAG, "StateListDrawable: " + stateDrawable + ", clickBubble: " + clickBubble + ", defaultBubble: " + defaultBubble);

                return stateDrawable;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 创建气泡DefaultDrawable
     *
     * @param type      0 左侧气泡，1 右侧气泡
     * @param bubbleDir 气泡资源文件夹
     */
    public synchronized static Observable<Drawable> createBubbleDefaultDrawable(final Context context, final int type, final String bubbleDir){
        // Works like createBubbleStateDrawable but decodes only the default image, so the result
        // has no pressed look.
        return Observable.fromCallable(new Func0<Drawable>() {
            @Override
            public Drawable call() {
                Drawable ninePatchDrawable = buildDefaultDrawable();
                return ninePatchDrawable;
            }

            public Drawable buildDefaultDrawable() {
                LogUtil.d(TAG, "bubbleDir: " + bubbleDir + ", type: " + type);
                NinePatchDrawable defaultBubble;
                // As above, a type other than 0 or 1 is delivered to onError, and a failed decode
                // is emitted as null.
                switch (type) {
                    case 0 : //left
                        defaultBubble = decodeNinePatch(context, bubbleDir + "bg_left_voice_default.9.png");
                        break;
                    case 1 : //right
                        defaultBubble= decodeNinePatch(context, bubbleDir + "bg_right_voice_default.9.png");
                        break;
                    default:
                        throw new IllegalArgumentException("type error");
                }
                if (defaultBubble == null) {
                    return null;
                }

                return defaultBubble;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 从点九图文件创建drawable，解码失败返回null
     *
     * @param filePath 图片文件路径
     */
    private static NinePatchDrawable decodeNinePatch(Context context, String filePath) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that null is passed back to the caller.
        Bitmap img = BitmapFactory.decodeFile(filePath);
        if (img == null) {
            return null;
        }

        // The stretch data is read from the decoded bitmap's own nine-patch chunk, an empty Rect
        // is passed as padding, and null is passed as the source name.
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), img, img.getNinePatchChunk(), new Rect(), null);
        return ninePatchDrawable;
    }

    /**
     * Replaces the whole nickname cache with the given map, and a null map leaves the cache as it
     * was. The lock here is this class's own, separate from the one HeadDressUtil's method of the
     * same name takes on the same cache.
     */
    public synchronized static void updateNicknameCache(HashMap<String, DbNickname> dbNicknameCache) {
        if (dbNicknameCache != null) {
            DressDataContainer.getNicknameCache().clear();
            DressDataContainer.getNicknameCache().putAll(dbNicknameCache);
        }
    }

    /**
     * An empty or null watch id, or a null nickname, is ignored. An existing entry for the same id
     * is replaced.
     */
    public synchronized static void putNickname(String watchId, DbNickname dbNickname) {
        if (!TextUtils.isEmpty(watchId) && dbNickname != null) {
            DressDataContainer.getNicknameCache().put(watchId, dbNickname);
        }
    }

    /**
     * The key is the resource path, and the cache is shared through DressDataContainer, so any
     * caller using the same path sees this entry.
     */
    public static void putSvgaEntity(String path, SVGAVideoEntity svgaVideoEntity) {
        DressDataContainer.getSvgaCache().put(path, svgaVideoEntity);//共享一份缓存
    }

    /**
     * Lookup uses the exact path string given to putSvgaEntity.
     */
    public static SVGAVideoEntity getSvgaEntity(String path) {
        return DressDataContainer.getSvgaCache().get(path);//共享一份缓存
    }


    /**
     * showBubbleView may be null, but dbBubble may not, because it is read right after the view
     * check. A category other than 100, 101 or 141 leaves the view untouched, and isSelf and
     * isDecodeSvga are passed to the strategy unchanged.
     */
    public static void setDressBubble(Context context, DbBubble dbBubble, ShowBubbleView showBubbleView, boolean isSelf, int category, boolean isDecodeSvga) {
        if (showBubbleView == null) {
            LogUtil.e(TAG, "setDressBubble: showBubbleView is null");
            return;
        }
        int type = dbBubble.getMovementType();
        LogUtil.d(TAG, "setDressBubble: bubbleId = [" + dbBubble.getBubbleId() + "], " + "showType = [" + category + "], movementType = [" + type + "]");

        // 100 使用语音气泡策略，101 与 141 使用普通气泡策略；movementType 为 2 时走动态策略
        if (category == 101) {
            // For example, category 101 with movementType 2 sets the tag to "" and uses the
            // dynamic strategy without clearing the corners. Any other movementType sets the tag
            // to the source path, clears the corners, and uses the normal strategy.
            if (type == 2) {
                // The tag is set before showBubble, so the view already carries the new key when
                // the strategy starts.
                showBubbleView.getBubbleView().setTag(R.id.bubble_key, "");
                dynamicBubbleStrategy.showBubble(context, dbBubble, showBubbleView, isSelf, isDecodeSvga);
            } else {
                showBubbleView.getBubbleView().setTag(R.id.bubble_key, dbBubble.getSourcePath());
                // Corner images and their tags left by an earlier call are removed before the
                // normal strategy draws. The dynamic branch does not clear them.
                clearBubbleViews(showBubbleView);
                normalBubbleStrategy.showBubble(context, dbBubble, showBubbleView, isSelf, isDecodeSvga);
            }
        } else if (category == 100) {
            // Category 100 follows the same movementType split as 101, but uses the voice
            // strategies.
            if (type == 2) {
                showBubbleView.getBubbleView().setTag(R.id.bubble_key, "");
                dynamicVoiceBubbleStrategy.showBubble(context, dbBubble, showBubbleView, isSelf, isDecodeSvga);
            } else {
                showBubbleView.getBubbleView().setTag(R.id.bubble_key, dbBubble.getSourcePath());
                clearBubbleViews(showBubbleView);
                normalVoiceBubbleStrategy.showBubble(context, dbBubble, showBubbleView, isSelf, isDecodeSvga);
            }
        } else if (category == 141) {
            // Category 141 takes exactly the same path as 101, with the same tags and the same two
            // strategies.
            if (type == 2) {
                showBubbleView.getBubbleView().setTag(R.id.bubble_key, "");
                dynamicBubbleStrategy.showBubble(context, dbBubble, showBubbleView, isSelf, isDecodeSvga);
            } else {
                showBubbleView.getBubbleView().setTag(R.id.bubble_key, dbBubble.getSourcePath());
                clearBubbleViews(showBubbleView);
                normalBubbleStrategy.showBubble(context, dbBubble, showBubbleView, isSelf, isDecodeSvga);
            }
        }
    }

    /**
     * Clears both the corner images and their bubble_key tags. A null holder returns early, and
     * a null corner view is skipped.
     */
    public static void clearBubbleViews(ShowBubbleView showBubbleView) {
        if (showBubbleView == null) return;
        if (showBubbleView.getTopLeftView() != null) showBubbleView.getTopLeftView().setImageDrawable(null);
        if (showBubbleView.getBottomLeftView() != null) showBubbleView.getBottomLeftView().setImageDrawable(null);
        if (showBubbleView.getTopRightView() != null) showBubbleView.getTopRightView().setImageDrawable(null);
        if (showBubbleView.getBottomRightView() != null) showBubbleView.getBottomRightView().setImageDrawable(null);
        // Tags are cleared after the images, so every corner that exists ends with no drawable and
        // no bubble_key.
        if (showBubbleView.getTopLeftView() != null) showBubbleView.getTopLeftView().setTag(R.id.bubble_key, null);
        if (showBubbleView.getBottomLeftView() != null) showBubbleView.getBottomLeftView().setTag(R.id.bubble_key, null);
        if (showBubbleView.getTopRightView() != null) showBubbleView.getTopRightView().setTag(R.id.bubble_key, null);
        if (showBubbleView.getBottomRightView() != null) showBubbleView.getBottomRightView().setTag(R.id.bubble_key, null);
    }
}
