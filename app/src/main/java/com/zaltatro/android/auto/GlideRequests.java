/*
 * Acts as the RequestManager whose builders are GlideRequest instances. as() is the one method
 * here that constructs a GlideRequest. The as*, download and load methods call the parent and
 * cast, which assumes the parent builds its request through this overridden as().
 * setRequestOptions converts any plain RequestOptions into GlideRequestOptions before storing it.
 */
package com.zaltatro.android.auto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
  /**
   * Public, unlike GlideRequest's constructors, so code outside this package can create a manager
   * for a given lifecycle and request-manager tree.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @Override
  public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  @NonNull
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  @CheckResult
  @NonNull
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // glide and context are fields inherited from RequestManager. Passing this ties the request to
    // this manager.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(
      @Nullable Drawable s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable File s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(
      @Nullable @RawRes @DrawableRes Integer s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Object s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(
      @Nullable String s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    if (!(toSet instanceof GlideRequestOptions)) {
      super.setRequestOptions(new GlideRequestOptions().apply(toSet));
    } else {
      super.setRequestOptions(toSet);
    }
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable URL s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable byte[] s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @NonNull
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }
}
