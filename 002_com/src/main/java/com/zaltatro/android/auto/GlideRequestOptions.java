package com.zaltatro.android.auto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.j_2;
import androidx.annotation.o0_2;
import androidx.annotation.q0_2;
import androidx.annotation.v_2;

import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.n_2;
import com.bumptech.glide.load.resource.bitmap.p_2;
import com.bumptech.glide.request.a_2;
import com.bumptech.glide.request.i_2;

/**
 * Typed subclass, so chained option calls return GlideRequestOptions instead of the superclass
 * type. Each override only calls super and casts the result. The cast succeeds only while the
 * superclass returns an instance of this class; any other object throws ClassCastException at the
 * call.
 */
public final class GlideRequestOptions extends i_2 implements Cloneable {
    @j_2
    @o0_2
    public static GlideRequestOptions centerCropOptions() {
        // Built on the first call and kept in a static field. Every later call returns that same
        // shared instance, so callers get no private copy. f() runs last, after the option call,
        // and its result is what gets cached.
        if (centerCrop == null) {
            centerCrop = new GlideRequestOptions().A().f();
        }
        return centerCrop;
    }

    @j_2
    @o0_2
    public static GlideRequestOptions fitCenterOptions() {
        // Same lazy caching as centerCropOptions: one shared instance, built on first use.
        if (fitCenter == null) {
            fitCenter = new GlideRequestOptions().q().f();
        }
        return fitCenter;
    }

    @j_2
    @o0_2
    public static GlideRequestOptions centerInsideOptions() {
        // Same lazy caching as centerCropOptions: one shared instance, built on first use.
        if (centerInside == null) {
            centerInside = new GlideRequestOptions().r().f();
        }
        return centerInside;
    }

    @j_2
    @o0_2
    public static GlideRequestOptions dontAnimateOptions() {
        // Same lazy caching as centerCropOptions: one shared instance, built on first use.
        if (dontAnimate == null) {
            dontAnimate = new GlideRequestOptions().g().f();
        }
        return dontAnimate;
    }

    @j_2
    @o0_2
    public static GlideRequestOptions dontTransformOptions() {
        // Same lazy caching as centerCropOptions: one shared instance, built on first use.
        if (dontTransform == null) {
            dontTransform = new GlideRequestOptions().h().f();
        }
        return dontTransform;
    }

    @j_2
    @o0_2
    public static GlideRequestOptions circleCropOptions() {
        // Same lazy caching as centerCropOptions: one shared instance, built on first use.
        if (circleCrop == null) {
            circleCrop = new GlideRequestOptions().i().f();
        }
        return circleCrop;
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withSkipMemoryCache(
            boolean isSkip) {
        // Unlike the cached presets above, every with* factory builds a new instance on each call,
        // so callers never share state through them.
        return new GlideRequestOptions().F0(isSkip);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withResourceClass(
            @o0_2 Class<?> clazz) {
        return new GlideRequestOptions().l(clazz);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withTimeout(
            @IntRange(from = 0)
                    int value) {
        // The from-0 bound is a lint annotation only. Nothing here rejects a negative timeout at
        // runtime.
        return new GlideRequestOptions().H0(value);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withDiskCacheStrategy(
            @o0_2 com.bumptech.glide.load.engine.j_2 strategy) {
        return new GlideRequestOptions().p(strategy);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withDownsampleStrategy(
            @o0_2 p_2 strategy) {
        return new GlideRequestOptions().s(strategy);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withCompressFormat(
            @o0_2 Bitmap.CompressFormat format) {
        return new GlideRequestOptions().t(format);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withCompressionQuality(
            @IntRange(from = 0, to = 100)
                    int value) {
        // The 0 to 100 range is checked by lint only. A value such as 150 passes straight through
        // to v().
        return new GlideRequestOptions().v(value);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withPlaceholder(
            @v_2
                    int id) {
        return new GlideRequestOptions().w(id);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withPlaceholderDrawable(
            @q0_2 Drawable drawable) {
        return new GlideRequestOptions().x(drawable);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withDecodeFormat(
            @o0_2 b_2 format) {
        return new GlideRequestOptions().B(format);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withFrameTime(
            @IntRange(from = 0) long value) {
        // Only lint enforces the non-negative bound. A negative long reaches C() unchanged.
        return new GlideRequestOptions().C(value);
    }

    @j_2
    @o0_2
    public static <T>
    GlideRequestOptions withOption(@o0_2 com.bumptech.glide.load.i_2<T> option,
                                   @o0_2 T value) {
        // The type parameter ties the value to the option's declared type, so a mismatched pair
        // fails at compile time, not at load.
        return new GlideRequestOptions().C0(option, value);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withOverrideSize(
            int size) {
        // Takes a single size, unlike withOverrideDimensions, which takes width and height
        // separately.
        return new GlideRequestOptions().t0(size);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withOverrideDimensions(
            int width, int height) {
        return new GlideRequestOptions().u0(width, height);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withErrorPlaceholder(
            @v_2 int id) {
        return new GlideRequestOptions().v0(id);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withErrorDrawable(
            @q0_2 Drawable drawable) {
        return new GlideRequestOptions().w0(drawable);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withTransformation(
            @o0_2 n_2<Bitmap> transformation) {
        return new GlideRequestOptions().I0(transformation);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withPriority(
            @o0_2 com.bumptech.glide.j_2 priority) {
        return new GlideRequestOptions().x0(priority);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withSignature(
            @o0_2 g_2 key) {
        return new GlideRequestOptions().D0(key);
    }

    @j_2
    @o0_2
    public static GlideRequestOptions withSizeMultiplier(
            @FloatRange(from = 0, to = 1) float value) {
        // The 0 to 1 bound is a lint hint. This method passes any float to E0() without clamping
        // it.
        return new GlideRequestOptions().E0(value);
    }

    @j_2
    @Override
    public GlideRequestOptions clone() {
        // Narrows the superclass clone result to this type, so callers need no cast.
        return (GlideRequestOptions) super.clone();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions F0(boolean isSkip) {
        return (GlideRequestOptions) super.F0(isSkip);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions l(@o0_2 Class<?> clazz) {
        return (GlideRequestOptions) super.l(clazz);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions G0(@q0_2 Resources.Theme theme) {
        return (GlideRequestOptions) super.G0(theme);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions o() {
        return (GlideRequestOptions) super.o();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions H0(@IntRange(from = 0) int value) {
        return (GlideRequestOptions) super.H0(value);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions p(@o0_2 com.bumptech.glide.load.engine.j_2 strategy) {
        return (GlideRequestOptions) super.p(strategy);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions I0(@o0_2 n_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.I0(transformation);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions q() {
        return (GlideRequestOptions) super.q();
    }

    @j_2
    @Override
    @o0_2
    public <Y> GlideRequestOptions L0(@o0_2 Class<Y> clazz,
                                             @o0_2 n_2<Y> transformation) {
        // Generic Y ties the transformation to the resource class at compile time.
        return (GlideRequestOptions) super.L0(clazz, transformation);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions r() {
        return (GlideRequestOptions) super.r();
    }

    @j_2
    @Override
    @SafeVarargs
    @o0_2
    public final GlideRequestOptions N0(
            @o0_2 n_2<Bitmap>... transformations) {
        // SafeVarargs is only permitted on final, static or private methods, so this override must
        // stay final.
        return (GlideRequestOptions) super.N0(transformations);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions s(@o0_2 p_2 strategy) {
        return (GlideRequestOptions) super.s(strategy);
    }

    @Deprecated
    @j_2
    @Override
    @SafeVarargs
    @o0_2
    public final GlideRequestOptions O0(
            @o0_2 n_2<Bitmap>... transformations) {
        // Deprecated is repeated on the override so callers using this type still get the warning.
        // Final is required by SafeVarargs.
        return (GlideRequestOptions) super.O0(transformations);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions P0(boolean flag) {
        return (GlideRequestOptions) super.P0(flag);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions t(@o0_2 Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.t(format);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions Q0(boolean flag) {
        return (GlideRequestOptions) super.Q0(flag);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions v(@IntRange(from = 0, to = 100) int value) {
        return (GlideRequestOptions) super.v(value);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions w(@v_2 int id) {
        return (GlideRequestOptions) super.w(id);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions x(@q0_2 Drawable drawable) {
        return (GlideRequestOptions) super.x(drawable);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions y(@v_2 int id) {
        return (GlideRequestOptions) super.y(id);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions z(@q0_2 Drawable drawable) {
        return (GlideRequestOptions) super.z(drawable);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions A() {
        return (GlideRequestOptions) super.A();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions B(@o0_2 b_2 format) {
        return (GlideRequestOptions) super.B(format);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions C(@IntRange(from = 0)
                                         long value) {
        return (GlideRequestOptions) super.C(value);
    }

    @Override
    @o0_2
    public GlideRequestOptions j0() {
        return (GlideRequestOptions) super.j0();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions k0(boolean clone) {
        return (GlideRequestOptions) super.k0(clone);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions l0() {
        return (GlideRequestOptions) super.l0();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions m0() {
        return (GlideRequestOptions) super.m0();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions n0() {
        return (GlideRequestOptions) super.n0();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions o0() {
        return (GlideRequestOptions) super.o0();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions q0(@o0_2 n_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.q0(transformation);
    }

    @j_2
    @Override
    @o0_2
    public <Y> GlideRequestOptions s0(@o0_2 Class<Y> clazz,
                                             @o0_2 n_2<Y> transformation) {
        // Generic Y keeps the class and transformation types matched at compile time.
        return (GlideRequestOptions) super.s0(clazz, transformation);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions t0(int size) {
        return (GlideRequestOptions) super.t0(size);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions u0(int width, int height) {
        return (GlideRequestOptions) super.u0(width, height);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions v0(@v_2 int id) {
        return (GlideRequestOptions) super.v0(id);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions w0(@q0_2 Drawable drawable) {
        return (GlideRequestOptions) super.w0(drawable);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions a(@o0_2 a_2<?> options) {
        // Accepts any options of the superclass family, but the return is still cast to this type.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @o0_2
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions x0(@o0_2 com.bumptech.glide.j_2 priority) {
        return (GlideRequestOptions) super.x0(priority);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @j_2
    @Override
    @o0_2
    public <Y> GlideRequestOptions C0(@o0_2 com.bumptech.glide.load.i_2<Y> option,
                                             @o0_2 Y value) {
        return (GlideRequestOptions) super.C0(option, value);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions D0(@o0_2 g_2 key) {
        return (GlideRequestOptions) super.D0(key);
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @j_2
    @Override
    @o0_2
    public GlideRequestOptions E0(@FloatRange(from = 0, to = 1)
                                         float sizeMultiplier) {
        return (GlideRequestOptions) super.E0(sizeMultiplier);
    }

    private static GlideRequestOptions centerCrop;
    private static GlideRequestOptions fitCenter;
    private static GlideRequestOptions centerInside;
    private static GlideRequestOptions dontAnimate;
    private static GlideRequestOptions dontTransform;
    private static GlideRequestOptions circleCrop;
}
