/*
 * Gives Glide image requests a RequestOptions subtype whose builder methods all return
 * GlideRequestOptions, so chained calls keep this type without casts at the call site. Each
 * instance method hands the work to the RequestOptions version and casts the result back. The cast
 * holds because Glide returns either this same object or, for an auto-cloned one, a copy made
 * through the clone override here. Static factories start from a fresh instance and apply one
 * setting. Six of them instead return a shared instance that is built once, kept in the static
 * fields at the end, and locked with autoClone so later calls cannot change it.
 */
package com.zaltatro.android.auto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Adds no instance fields: every setting lives in the inherited RequestOptions state, so clone,
 * apply and the casts below all work on that state alone.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    public static GlideRequestOptions centerCropOptions() {
        // A null field means the instance has not been built yet.
        if (centerCrop == null) {
            centerCrop = new GlideRequestOptions().centerCrop().autoClone();
        }
        return centerCrop;
    }

    /**
     * Same lazy, shared, auto-cloned pattern as centerCropOptions, built here with fit-center
     * scaling.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions fitCenterOptions() {
        if (fitCenter == null) {
            fitCenter = new GlideRequestOptions().fitCenter().autoClone();
        }
        return fitCenter;
    }

    /**
     * Same sharing pattern, built here with center-inside scaling.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions centerInsideOptions() {
        if (centerInside == null) {
            centerInside = new GlideRequestOptions().centerInside().autoClone();
        }
        return centerInside;
    }

    /**
     * Same sharing pattern, built here with animations turned off.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions dontAnimateOptions() {
        if (dontAnimate == null) {
            dontAnimate = new GlideRequestOptions().dontAnimate().autoClone();
        }
        return dontAnimate;
    }

    /**
     * Same sharing pattern, built here with transformations cleared.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions dontTransformOptions() {
        if (dontTransform == null) {
            dontTransform = new GlideRequestOptions().dontTransform().autoClone();
        }
        return dontTransform;
    }

    /**
     * Same sharing pattern, built here with a circular crop.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions circleCropOptions() {
        if (circleCrop == null) {
            circleCrop = new GlideRequestOptions().circleCrop().autoClone();
        }
        return circleCrop;
    }

    /**
     * Unlike the six cached factories, this one and the factories after it build a new instance on
     * every call. That instance is not locked, so the caller may keep changing it in place.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSkipMemoryCache(
            boolean isSkip) {
        return new GlideRequestOptions().skipMemoryCache(isSkip);
    }

    /**
     * Sets the class the load should decode to, for example Bitmap.class.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withResourceClass(
            @NonNull Class<?> clazz) {
        return new GlideRequestOptions().decode(clazz);
    }

    /**
     * The value is a timeout in milliseconds. Like the other range annotations here, from = 0 only
     * lets lint flag negative constants; nothing checks it at run time.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withTimeout(
            @IntRange(from = 0)
                    int value) {
        return new GlideRequestOptions().timeout(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDiskCacheStrategy(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDownsampleStrategy(
            @NonNull DownsampleStrategy strategy) {
        return new GlideRequestOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withCompressFormat(
            @NonNull Bitmap.CompressFormat format) {
        return new GlideRequestOptions().encodeFormat(format);
    }

    /**
     * Sets the quality used when Glide encodes a Bitmap, for example 90 for higher quality than
     * 50. Values outside 0 to 100 are flagged by lint only.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withCompressionQuality(
            @IntRange(from = 0, to = 100)
                    int value) {
        return new GlideRequestOptions().encodeQuality(value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholder(
            @DrawableRes
                    int id) {
        return new GlideRequestOptions().error(id);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderDrawable(
            @Nullable Drawable drawable) {
        return new GlideRequestOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(
            @NonNull DecodeFormat format) {
        return new GlideRequestOptions().format(format);
    }

    /**
     * Sets the time of the frame to take from a video, in microseconds, so 2000000 asks for the
     * frame at two seconds.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withFrameTime(
            @IntRange(from = 0) long value) {
        return new GlideRequestOptions().frame(value);
    }

    /**
     * The shared type parameter ties the value to the option, so an Option<Boolean> only accepts a
     * Boolean at compile time.
     */
    @CheckResult
    @NonNull
    public static <T>
    GlideRequestOptions withOption(@NonNull com.bumptech.glide.load.Option<T> option,
                                   @NonNull T value) {
        return new GlideRequestOptions().set(option, value);
    }

    /**
     * Uses the one size for both width and height, so 200 requests a 200 by 200 result.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideSize(
            int size) {
        return new GlideRequestOptions().override(size);
    }

    /**
     * The two sizes are kept apart, so (300, 150) requests a result 300 wide and 150 tall.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideDimensions(
            int width, int height) {
        return new GlideRequestOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorPlaceholder(
            @DrawableRes int id) {
        return new GlideRequestOptions().placeholder(id);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorDrawable(
            @Nullable Drawable drawable) {
        return new GlideRequestOptions().placeholder(drawable);
    }

    /**
     * Applies a single Bitmap transformation; use the varargs transform on an instance to chain
     * several.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        return new GlideRequestOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPriority(
            @NonNull com.bumptech.glide.Priority priority) {
        return new GlideRequestOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withSignature(
            @NonNull Key key) {
        return new GlideRequestOptions().signature(key);
    }

    /**
     * Scales the target size by this factor, so 0.5 with a 400 by 200 target loads at 200 by 100.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSizeMultiplier(
            @FloatRange(from = 0, to = 1) float value) {
        return new GlideRequestOptions().sizeMultiplier(value);
    }

    /**
     * Narrows Object.clone's result to this type. Auto-cloned instances make their copies through
     * this method, so those copies keep the GlideRequestOptions type as well.
     */
    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        // Object.clone keeps the runtime class, so this cast cannot fail.
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Each override from here on has the same shape: call the RequestOptions method, then narrow
     * its return type so chains stay typed as GlideRequestOptions.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean isSkip) {
        return (GlideRequestOptions) super.skipMemoryCache(isSkip);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    /**
     * Sets the theme used to resolve drawable resources for this request.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions timeout(@IntRange(from = 0) int value) {
        return (GlideRequestOptions) super.timeout(value);
    }

    /**
     * Takes the fully qualified DiskCacheStrategy type, which is not imported at the top.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * The class and transformation share type Y, so a transformation can only be registered for
     * the resource class it handles.
     */
    @CheckResult
    @Override
    @NonNull
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> clazz,
                                             @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.transform(clazz, transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    @Override
    @SafeVarargs
    @NonNull
    public final GlideRequestOptions transform(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Deprecated
    @CheckResult
    @Override
    @SafeVarargs
    @NonNull
    public final GlideRequestOptions transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    /**
     * Chooses whether animated resources are loaded on the animation thread pool.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    /**
     * Chooses whether source loads run on the unlimited source generator pool.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions error(@DrawableRes int id) {
        return (GlideRequestOptions) super.error(id);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    /**
     * Sets the drawable Glide shows when the model to load is null.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int id) {
        return (GlideRequestOptions) super.fallback(id);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0)
                                         long value) {
        return (GlideRequestOptions) super.frame(value);
    }

    @Override
    @NonNull
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean clone) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(clone);
    }

    /**
     * The optional variants apply the transformation only where the resource type supports it, and
     * do not fail for other types.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> clazz,
                                             @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(clazz, transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions override(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int id) {
        return (GlideRequestOptions) super.placeholder(id);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * Copies the settings that the given options set onto this instance, so those values replace
     * the ones already here. Any BaseRequestOptions subtype is accepted.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Sets the load priority through the fully qualified Priority type.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    /**
     * Stores a typed option value on this instance; the static withOption factory is built on this
     * method.
     */
    @CheckResult
    @Override
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option,
                                             @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1)
                                         float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Caches for the six no-argument factories. Each starts null, is filled once by its own
     * factory and is never reset.
     */
    private static GlideRequestOptions centerCrop;
    private static GlideRequestOptions fitCenter;
    private static GlideRequestOptions centerInside;
    private static GlideRequestOptions dontAnimate;
    private static GlideRequestOptions dontTransform;
    private static GlideRequestOptions circleCrop;
}
