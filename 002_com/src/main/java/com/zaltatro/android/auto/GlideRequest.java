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
 * Subclass of RequestBuilder that redeclares inherited builder methods with GlideRequest as the
 * return type, so a chain of calls keeps this type. Every override only delegates and casts. The
 * cast relies on the parent returning this object or a clone of it. A parent method that returned
 * some other RequestBuilder would throw ClassCastException here at run time.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Copies the state of another builder while switching the transcode type. c1 below uses it to
   * turn this request into a File request.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Used by GlideRequests.as, which is why every request that manager creates is a GlideRequest.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> v0(@DrawableRes int s) {
    return (GlideRequest<TranscodeType>) super.v0(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> w0(@Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.w0(s);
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
  public GlideRequest<TranscodeType> E0(@FloatRange(from = 0.0, to = 1.0) float s) {
    // The annotation limits the value to 0.0 through 1.0 inclusive. Lint checks constants only;
    // values computed at run time are passed on unchecked.
    return (GlideRequest<TranscodeType>) super.E0(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> F0(boolean s) {
    return (GlideRequest<TranscodeType>) super.F0(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> R0(@Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.R0(listener);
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
  public GlideRequest<TranscodeType> C1(float v) {
    return (GlideRequest<TranscodeType>) super.C1(v);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> f() {
    return (GlideRequest<TranscodeType>) super.f();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> D1(@Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.D1(builder);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> g() {
    return (GlideRequest<TranscodeType>) super.g();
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
  public GlideRequest<TranscodeType> h() {
    return (GlideRequest<TranscodeType>) super.h();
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
  public GlideRequest<TranscodeType> i() {
    return (GlideRequest<TranscodeType>) super.i();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> H0(@IntRange(from = 0L) int s) {
    // The annotation requires a value of 0 or more; negative constants are flagged by lint.
    return (GlideRequest<TranscodeType>) super.H0(s);
  }

  /**
   * Returns a separate builder, so one base request can be branched several ways. Options set on a
   * branch afterwards do not affect this one.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> I0(
      @NonNull Transformation<Bitmap> s) {
    return (GlideRequest<TranscodeType>) super.I0(s);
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
  public <Y> GlideRequest<TranscodeType> L0(
      @NonNull Class<Y> transformationClass, @NonNull Transformation<Y> s) {
    return (GlideRequest<TranscodeType>) super.L0(transformationClass, s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> o() {
    return (GlideRequest<TranscodeType>) super.o();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> N0(
      @NonNull Transformation<Bitmap>... s) {
    return (GlideRequest<TranscodeType>) super.N0(s);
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
  public GlideRequest<TranscodeType> O0(
      @NonNull Transformation<Bitmap>... s) {
    return (GlideRequest<TranscodeType>) super.O0(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> q() {
    return (GlideRequest<TranscodeType>) super.q();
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
  public GlideRequest<TranscodeType> r() {
    return (GlideRequest<TranscodeType>) super.r();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> P0(boolean s) {
    return (GlideRequest<TranscodeType>) super.P0(s);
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
  public GlideRequest<TranscodeType> Q0(boolean s) {
    return (GlideRequest<TranscodeType>) super.Q0(s);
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
  public GlideRequest<TranscodeType> v(@IntRange(from = 0L, to = 100L) int s) {
    // The annotation limits the value to 0 through 100 inclusive, for example 90. Out-of-range
    // constants are flagged by lint only.
    return (GlideRequest<TranscodeType>) super.v(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> w(@DrawableRes int s) {
    return (GlideRequest<TranscodeType>) super.w(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> x(@Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.x(s);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> a1(@Nullable RequestBuilder<TranscodeType> s) {
    return (GlideRequest<TranscodeType>) super.a1(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> b1(Object object) {
    return (GlideRequest<TranscodeType>) super.b1(object);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> y(@DrawableRes int s) {
    return (GlideRequest<TranscodeType>) super.y(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> z(@Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.z(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> A() {
    return (GlideRequest<TranscodeType>) super.A();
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
    // The annotation requires a value of 0 or more; it is passed to the parent as a long
    // unchanged.
    return (GlideRequest<TranscodeType>) super.frame(s);
  }

  /**
   * Builds a File-typed request from this builder's state, then applies RequestBuilder.I1 on top.
   * Creating it with new GlideRequest, not through the parent, keeps the result in this type so
   * later calls can chain without a cast.
   */
  @CheckResult
  @NonNull
  @Override
  protected GlideRequest<File> c1() {
    return new GlideRequest<>(File.class, this).apply(RequestBuilder.I1);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> m1(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.m1(requestListener);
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
  public GlideRequest<TranscodeType> e(
      @Nullable Drawable s) {
    return (GlideRequest<TranscodeType>) super.e(s);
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

  /**
   * One Integer overload covers both raw and drawable resource ids, per its annotations. A null is
   * passed on as-is.
   */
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
  public GlideRequest<TranscodeType> m(@Nullable Object s) {
    return (GlideRequest<TranscodeType>) super.m(s);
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
    return (GlideRequest<TranscodeType>) super.load(s);
  }
  @NonNull
  @Override
  public GlideRequest<TranscodeType> j0() {
    return (GlideRequest<TranscodeType>) super.j0();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> k0(boolean flag) {
    return (GlideRequest<TranscodeType>) super.k0(flag);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> l0() {
    return (GlideRequest<TranscodeType>) super.l0();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> m0() {
    return (GlideRequest<TranscodeType>) super.m0();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> n0() {
    return (GlideRequest<TranscodeType>) super.n0();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> o0() {
    return (GlideRequest<TranscodeType>) super.o0();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> q0(@NonNull Transformation<Bitmap> s) {
    return (GlideRequest<TranscodeType>) super.q0(s);
  }

  @CheckResult
  @NonNull
  @Override
  public <Y> GlideRequest<TranscodeType> s0(
      @NonNull Class<Y> transformationClass, @NonNull Transformation<Y> s) {
    return (GlideRequest<TranscodeType>) super.s0(transformationClass, s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> t0(int s) {
    return (GlideRequest<TranscodeType>) super.t0(s);
  }

  /**
   * Width and height are passed to the parent unchanged, in that order.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }
}
