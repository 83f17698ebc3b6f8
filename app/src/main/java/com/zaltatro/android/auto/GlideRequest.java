/*
 * Wraps Glide's RequestBuilder so that each option and load call returns GlideRequest instead of
 * the parent type, which lets a chain keep this type and its overloads. Apart from
 * getDownloadOnlyRequest, each override passes its arguments unchanged to the parent and casts the
 * result back. The class adds no fields. GlideRequests.as builds instances through the
 * four-argument constructor, and the copy constructor re-types an existing builder. The parent may
 * hand back a copy rather than the receiver, for example after autoClone, so callers should keep
 * each returned builder, as @CheckResult marks.
 */
package com.zaltatro.android.auto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Object.clone keeps the runtime class, so a clone of this builder is still a GlideRequest. Every
 * cast below assumes the parent returns either this builder or such a clone.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Copies another builder's state under a new result type. It is package-private, so only code in
   * this package, such as getDownloadOnlyRequest, can re-type a request this way.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Starts an empty builder bound to a Glide instance, its RequestManager and a Context.
   * GlideRequests.as calls it with the class the request will produce, so as(Bitmap.class) yields
   * a GlideRequest<Bitmap>.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int s) {
    return (GlideRequest<TranscodeType>) super.placeholder(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.placeholder(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority s) {
    return (GlideRequest<TranscodeType>) super.priority(s);
  }

  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option,
      @NonNull Y s) {
    return (GlideRequest<TranscodeType>) super.set(option, s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float s) {
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean s) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme s) {
    return (GlideRequest<TranscodeType>) super.theme(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> other) {
    return (GlideRequest<TranscodeType>) super.apply(other);
  }

  @CheckResult
  @NonNull
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> thumbnail(float v) {
    return (GlideRequest<TranscodeType>) super.thumbnail(v);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> autoClone() {
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> s) {
    return (GlideRequest<TranscodeType>) super.thumbnail(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @SafeVarargs
  @CheckResult
  @NonNull
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... s) {
    return (GlideRequest<TranscodeType>) super.thumbnail(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0L) int s) {
    return (GlideRequest<TranscodeType>) super.timeout(s);
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> s) {
    return (GlideRequest<TranscodeType>) super.transform(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> s) {
    return (GlideRequest<TranscodeType>) super.decode(s);
  }

  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> transformationClass, @NonNull Transformation<Y> s) {
    return (GlideRequest<TranscodeType>) super.transform(transformationClass, s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... s) {
    return (GlideRequest<TranscodeType>) super.transform(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @CheckResult
  @NonNull
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... s) {
    return (GlideRequest<TranscodeType>) super.transforms(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean s) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean s) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0L, to = 100L) int s) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int s) {
    return (GlideRequest<TranscodeType>) super.error(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.error(s);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> s) {
    return (GlideRequest<TranscodeType>) super.error(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> error(Object object) {
    return (GlideRequest<TranscodeType>) super.error(object);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes int s) {
    return (GlideRequest<TranscodeType>) super.fallback(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.fallback(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
    return (GlideRequest<TranscodeType>) super.format(decodeFormat);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0L) long s) {
    return (GlideRequest<TranscodeType>) super.frame(s);
  }

  /**
   * Builds a File-typed request from this builder's state, then applies RequestBuilder.DOWNLOAD_ONLY_OPTIONS on top.
   * Creating it with new GlideRequest, not through the parent, keeps the result in this type so
   * later calls can chain without a cast.
   */
  @CheckResult
  @NonNull
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable @RawRes @DrawableRes Integer s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable String s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL s) {
    return (GlideRequest<TranscodeType>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] s) {
    // The bytes are the encoded image data itself, so no fetch from a source is needed.
    return (GlideRequest<TranscodeType>) super.load(s);
  }
  @NonNull
  @Override
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.lock();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> s) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(s);
  }

  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> transformationClass, @NonNull Transformation<Y> s) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformationClass, s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int s) {
    return (GlideRequest<TranscodeType>) super.override(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }
}
