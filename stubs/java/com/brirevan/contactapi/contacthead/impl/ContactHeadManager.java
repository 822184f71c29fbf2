// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): decodes a
// contact's head picture (its photo path) to the requested size off the main thread, caches it,
// and hands it to the screen's IShowHeadToViewStrategy on the main thread. The view is tagged with
// the contact it waits for, so a recycled row does not get another contact's head.
package com.brirevan.contactapi.contacthead.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brirevan.contactapi.R;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;
import com.brirevan.log.LogUtil;

import java.io.File;

public class ContactHeadManager {

    private static final String TAG = "ContactHeadManager";

    private final Context context;

    private final IShowHeadToViewStrategy strategy;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContactHeadManager(Context context, IShowHeadToViewStrategy strategy) {
        this.context = context;
        this.strategy = strategy;
    }

    public void showHead(final Context context, final ContactBean contact, final ImageView view, final int width,
                         final int height) {
        if (contact == null || view == null) {
            deliver(context, contact, view, null);
            return;
        }
        final String path = contact.getPhotoPath();
        final String key = path + "@" + width + "x" + height + "#" + contact.getLastUpdatedTimestamp();
        view.setTag(R.string.contact_head_dislocation_tag, key);
        view.setTag(R.string.contact_head_last_update_tag, contact.getLastUpdatedTimestamp());
        final ContactHeadCacheServeImpl cache = ContactHeadCacheServeImpl.getInstance(this.context);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            deliver(context, contact, view, new BitmapDrawable(context.getResources(), cached));
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view was bound to another contact meanwhile.
                        if (!key.equals(view.getTag(R.string.contact_head_dislocation_tag))) {
                            return;
                        }
                        deliver(context, contact, view,
                                bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
                    }
                });
            }
        });
    }

    private void deliver(Context context, ContactBean contact, ImageView view, BitmapDrawable drawable) {
        if (strategy != null) {
            strategy.showContactPortrait(context, this, contact, view, drawable);
        } else if (view != null && drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    private static Bitmap decode(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            LogUtil.w(TAG, "decode: cannot decode " + path);
            return null;
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
