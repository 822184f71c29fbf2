package com.brirevan.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chainable methods return GlideOptions rather than RequestOptions, so calls
 * chain without casts. Each superclass setter is overridden to forward to its typed variant, and
 * each typed variant reaches the superclass through super. The pairing must stay that way: a typed
 * variant calling the unqualified method would land back in the override and recurse until the
 * stack overflows.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Shared instances handed out by the no-argument factories below. Each stays null until the
     * first call to its factory.
     */
    private static GlideOptions fitCenterOptions;
    private static GlideOptions centerInsideOptions;
    private static GlideOptions centerCropOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions noTransformationOptions;
    private static GlideOptions noAnimationOptions;

    // Overrides of RequestOptions that forward to the GlideOptions-typed variants below.

    @Override
    public RequestOptions a(Resources.Theme theme) {
        return theme(theme);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions a(Class resourceClass, Transformation transformation) {
        return optionalTransform(resourceClass, transformation);
    }

    @Override
    public RequestOptions a(Transformation[] transformations) {
        return transforms(transformations);
    }

    @Override
    public RequestOptions b(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions b(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions b(long frameTimeMicros) {
        return frame(frameTimeMicros);
    }

    @Override
    public RequestOptions b(Bitmap.CompressFormat format) {
        return encodeFormat(format);
    }

    @Override
    public RequestOptions b(Priority priority) {
        return priority(priority);
    }

    @Override
    public RequestOptions b(DecodeFormat format) {
        return format(format);
    }

    @Override
    public RequestOptions b(Key key) {
        return signature(key);
    }

    @Override
    public RequestOptions b(Option option, Object value) {
        return set(option, value);
    }

    @Override
    public RequestOptions b(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    public RequestOptions b(Class resourceClass, Transformation transformation) {
        return transform(resourceClass, transformation);
    }

    @Override
    public RequestOptions b(boolean flag) {
        return useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public RequestOptions c(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public RequestOptions c(Transformation transformation) {
        return optionalTransform(transformation);
    }

    @Override
    public RequestOptions c(boolean flag) {
        return useAnimationPool(flag);
    }

    /**
     * Cloning goes through copy(), so the clone is a GlideOptions like the original. copy()
     * declares no checked exception, so the declared CloneNotSupportedException does not come from
     * this path.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public RequestOptions d(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public RequestOptions d(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions e(Drawable drawable) {
        return error(drawable);
    }

    @Override
    public RequestOptions e(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public RequestOptions f(int resourceId) {
        return placeholder(resourceId);
    }

    /**
     * This and clone() both return copy(), so copying behaves the same whichever entry point a
     * caller uses.
     */
    @Override
    public RequestOptions g() {
        return copy();
    }

    @Override
    public RequestOptions g(int resourceId) {
        return fallback(resourceId);
    }

    @Override
    public RequestOptions h(int resourceId) {
        return error(resourceId);
    }

    @Override
    public RequestOptions i(int size) {
        return override(size);
    }

    @Override
    public RequestOptions j(int quality) {
        return encodeQuality(quality);
    }

    @Override
    public RequestOptions k() {
        return disallowHardwareConfig();
    }

    @Override
    public RequestOptions k(int timeoutMs) {
        return timeout(timeoutMs);
    }

    @Override
    public RequestOptions l() {
        return optionalCenterCrop();
    }

    @Override
    public RequestOptions m() {
        return centerCrop();
    }

    @Override
    public RequestOptions n() {
        return optionalFitCenter();
    }

    @Override
    public RequestOptions o() {
        return fitCenter();
    }

    @Override
    public RequestOptions p() {
        return optionalCenterInside();
    }

    @Override
    public RequestOptions q() {
        return centerInside();
    }

    @Override
    public RequestOptions r() {
        return optionalCircleCrop();
    }

    @Override
    public RequestOptions s() {
        return circleCrop();
    }

    @Override
    public RequestOptions t() {
        return dontTransform();
    }

    @Override
    public RequestOptions u() {
        return dontAnimate();
    }

    @Override
    public RequestOptions v() {
        return lock();
    }

    @Override
    public RequestOptions w() {
        return autoClone();
    }

    /**
     * Each ...Of factory starts from a fresh GlideOptions, so the result belongs to the caller and
     * can be changed further without touching other requests.
     */
    public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    public static GlideOptions overrideOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    public static GlideOptions overrideOf(int size) {
        return new GlideOptions().override(size);
    }

    public static GlideOptions signatureOf(Key key) {
        return new GlideOptions().signature(key);
    }

    /**
     * Every caller gets the same instance, so it goes through autoClone() before it is stored. In
     * Glide that locks the options, so a later change acts on a copy rather than on the shared
     * object. The null check means the instance is built only on first use.
     */
    public static GlideOptions fitCenterTransform() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    public static GlideOptions centerInsideTransform() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    public static GlideOptions centerCropTransform() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    public static GlideOptions circleCropTransform() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Not cached like the named transforms, because the result depends on the transformation
     * passed in.
     */
    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new GlideOptions().transform(transformation);
    }

    public static GlideOptions noTransformation() {
        if (noTransformationOptions == null) {
            noTransformationOptions = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformationOptions;
    }

    /**
     * The type parameter ties the value to its option, so a mismatched pair fails at compile time
     * rather than when the option is read.
     */
    public static <T> GlideOptions option(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions decodeTypeOf(Class<?> resourceClass) {
        return new GlideOptions().decode(resourceClass);
    }

    public static GlideOptions formatOf(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    public static GlideOptions frameOf(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    public static GlideOptions timeoutOf(int timeoutMs) {
        return new GlideOptions().timeout(timeoutMs);
    }

    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    public static GlideOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    public final GlideOptions sizeMultiplier(float sizeMultiplier) {
        // The cast assumes the superclass returns this instance or another GlideOptions. A
        // superclass method returning a plain RequestOptions would make the typed variant throw
        // ClassCastException.
        return (GlideOptions) super.b(sizeMultiplier);
    }

    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.c(flag);
    }

    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.d(flag);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.b(strategy);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.b(priority);
    }

    public final GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.c(drawable);
    }

    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.f(resourceId);
    }

    public final GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.d(drawable);
    }

    public final GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.g(resourceId);
    }

    public final GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.e(drawable);
    }

    public final GlideOptions error(int resourceId) {
        return (GlideOptions) super.h(resourceId);
    }

    public final GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.a(theme);
    }

    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.e(skip);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.b(width, height);
    }

    public final GlideOptions override(int size) {
        return (GlideOptions) super.i(size);
    }

    public final GlideOptions signature(Key key) {
        return (GlideOptions) super.b(key);
    }

    public final GlideOptions copy() {
        return (GlideOptions) super.g();
    }

    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.b(option, value);
    }

    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.b(resourceClass);
    }

    public final GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions) super.b(format);
    }

    public final GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.j(quality);
    }

    public final GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.b(frameTimeMicros);
    }

    public final GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.b(format);
    }

    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.k();
    }

    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.b(strategy);
    }

    public final GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.k(timeoutMs);
    }

    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.l();
    }

    public final GlideOptions centerCrop() {
        return (GlideOptions) super.m();
    }

    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.n();
    }

    public final GlideOptions fitCenter() {
        return (GlideOptions) super.o();
    }

    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.p();
    }

    public final GlideOptions centerInside() {
        return (GlideOptions) super.q();
    }

    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.r();
    }

    public final GlideOptions circleCrop() {
        return (GlideOptions) super.s();
    }

    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    /**
     * SafeVarargs is accepted only on final, static or private methods, which is why this method
     * must stay final. The varargs array is passed on to the superclass as it is.
     */
    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.a(transformations);
    }

    public final GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.c(transformation);
    }

    public final <T> GlideOptions optionalTransform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.a(resourceClass, transformation);
    }

    public final <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.b(resourceClass, transformation);
    }

    public final GlideOptions dontTransform() {
        return (GlideOptions) super.t();
    }

    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.u();
    }

    public final GlideOptions apply(RequestOptions options) {
        return (GlideOptions) super.a(options);
    }

    public final GlideOptions lock() {
        return (GlideOptions) super.v();
    }

    public final GlideOptions autoClone() {
        return (GlideOptions) super.w();
    }
}
