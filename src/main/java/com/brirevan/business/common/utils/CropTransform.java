/*
 * Glide bitmap transformation that scales the source to cover a target size, keeping its aspect
 * ratio, and draws it onto a pooled bitmap shifted by fixed pixel offsets. Anything that falls
 * outside the target is clipped away. The parent's CENTER crop type is only reported in the
 * description and is not applied.
 */
package com.brirevan.business.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import jp.wasabeef.glide.transformations.CropTransformation;
import com.brirevan.log.LogUtil;

public class CropTransform extends CropTransformation {

    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private CropTransformation.CropType cropType;

    public CropTransform(int width, int height, int offsetX, int offsetY) {
        super(width, height);
        cropType = CropTransformation.CropType.CENTER;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // A zero width or height falls back to the source bitmap's own dimension.
        int width = this.width == 0 ? toTransform.getWidth() : this.width;
        int height = this.height == 0 ? toTransform.getHeight() : this.height;
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(true);

        float scaleX = (float) width / toTransform.getWidth();
        float scaleY = (float) height / toTransform.getHeight();
        // Taking the larger scale makes the image cover the target. For example, a 200x100 source
        // drawn into 100x100 gives scaleX 0.5 and scaleY 1, so it is drawn at 200x100 and the
        // excess is cut off.
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        LogUtil.d("CropTransform", offsetX + "," + offsetY + "," + scaledHeight + "," + scaledWidth );
        // A positive offsetX moves the image right and a positive offsetY moves it up; whatever is
        // drawn outside the canvas is clipped.
        RectF rectF = new RectF(offsetX, -offsetY,offsetX + scaledWidth, -offsetY + scaledHeight);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, null, rectF, null);
        return result;
    }

    public String getDescription() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }
}
