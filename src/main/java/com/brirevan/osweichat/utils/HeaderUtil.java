/*
 * Helps conversation list rows follow the current OS mode. It builds a top spacer whose height
 * depends on the mode, loads avatars through Glide with circle cropping only in primary OS mode,
 * and reads row backgrounds from the launcher theme. Background images are decoded off the main
 * thread and set on it, with a resource fallback whenever no usable image comes back.
 */
package com.brirevan.osweichat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.osweichat.R;
import com.brirevan.themelib.client.LauncherThemeApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HeaderUtil {

    private static final String TAG = "HeaderUtil";

    public static Space createHeader(Context context) {
        //header space, 10 dp or 16 dp high
        Space space = new Space(context);
        // Primary OS mode uses dp_10 and any other mode uses dp_16, converted to pixels from the
        // resources.
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(ModeStatusUtil.isCurrentPrimaryOsType() ? R.dimen.dp_10 : R.dimen.dp_16)));
        return space;
    }

    /**
     * headUrl is passed straight to Glide, so any model Glide can load works; a failed load shows
     * default_custom_default.
     */
    public static void setHeadView(Context context, Object headUrl, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_custom_default);
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            requestOptions.circleCrop();
        }
        Glide.with(context)
                .load(headUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void setHeadView(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Returns the options with circle cropping added in primary OS mode, or unchanged otherwise.
     */
    public static RequestOptions getCircleCropOptions(RequestOptions requestOptions) {
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            return requestOptions.circleCrop();
        }
        return requestOptions;
    }

    public static void setItemBackGround(final DbChatConversation conversation,
                                         final View rlChatBg,
                                         int cropRes,
                                         boolean wonderful) {
        // The path is chosen on the calling thread before the Observable starts. When wonderful is
        // set, the contact item background is used. Otherwise, a conversation type other than 3
        // and 103 with a group type other than 5 takes the group item background, and any of those
        // three values takes the single item background. Example: type 3 gives the single path
        // whatever the group type.
        Observable.just(wonderful ? LauncherThemeApi.getInstance(rlChatBg.getContext()).getContactItemBgPath() :
                    (conversation.getConversationType() != 3 &&
                    conversation.getGroupType() != 5 &&
                    conversation.getConversationType() != 103) ?
                                    LauncherThemeApi.getInstance(rlChatBg.getContext()).getWeichatGroupItemBgPath() :
                                    LauncherThemeApi.getInstance(rlChatBg.getContext()).getWeichatSingleItemBgPath())
                            .map(new Func1<String, Drawable>() {
                                @Override
                                public Drawable call(final String path) {
                                    if (TextUtils.isEmpty(path)) {
                                        return null;
                                    }
                                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    if (bitmap == null) {
                                        LogUtil.d(TAG, "setWonderfulItemBackground: file is not bitmap");
                                        return null;
                                    }
                                    // A bitmap carrying a valid nine-patch chunk becomes a
                                    // stretchable NinePatchDrawable with zero padding; any other
                                    // bitmap becomes a plain BitmapDrawable.
                                    if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                                        return new NinePatchDrawable(rlChatBg.getContext().getResources(),
                                                bitmap,
                                                bitmap.getNinePatchChunk(), new Rect(), null);
                                    } else {
                                        return new BitmapDrawable(rlChatBg.getContext().getResources(), bitmap);
                                    }
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new Action1<Drawable>() {
                                                @Override
                                                public void call(Drawable bg) {
                                                    if (bg == null) {
                                                        rlChatBg.setBackgroundResource(cropRes);
                                                        return;
                                                    }
                                                    LogUtil.d(TAG, "setWonderfulItemBackground onResourceReady()");
                                                    rlChatBg.setBackground(bg);
                                                }
                                            },
                                            new Action1<Throwable>() {
                                                // Errors anywhere in the chain are logged and fall
                                                // back to cropRes as well.
                                                @Override
                                                public void call(Throwable throwable) {
                                                    LogUtil.e(TAG, "setWonderfulItemBackground #error: ", throwable);
                                                    rlChatBg.setBackgroundResource(cropRes);
                                                }
                                            }
                                    );
    }
}
