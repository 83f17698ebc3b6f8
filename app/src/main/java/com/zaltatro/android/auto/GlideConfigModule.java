/*
 * Configures the app-wide Glide image loader: cache and pool sizes, the default decode format and
 * the network stack. applyOptions runs when Glide is first built. It sizes the memory cache and
 * bitmap pool to one screen each, adds a 100 MiB disk cache and sets default request options.
 * registerComponents then sends URL loads through the shared OkHttp client and puts a logging
 * decoder ahead of the built-in InputStream-to-Bitmap path. Manifest parsing is off, so Glide does
 * not also look for modules declared in the manifest.
 */
package com.zaltatro.android.auto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.network.RetrofitClient;
import com.zaltatro.common.utils.KGLog;

import java.io.IOException;
import java.io.InputStream;

import config.LayoutConfig;

/**
 * The annotation lets Glide's annotation processor generate the code that loads this module at
 * startup.
 */
@GlideModule
public class GlideConfigModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // Glide sizes one screen as width × height × 4 bytes. A 1920×1080 display gives 1920 ×
        // 1080 × 4 = 8,294,400 bytes, about 8.3 MB, for the cache and the same for the pool,
        // within the calculator's cap on total memory.
        MemorySizeCalculator memoryCalculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(1).setBitmapPoolScreens(1).build();
        int memoryCacheSize = memoryCalculator.getMemoryCacheSize();
        int bitmapPoolSize = memoryCalculator.getBitmapPoolSize();
        int arrayPoolSize = memoryCalculator.getArrayPoolSizeInBytes();


        KGLog.d("GlideConfigModule", "applyOptions,memoryCacheSize:" + android.text.format.Formatter.formatFileSize(context, memoryCacheSize) + ",bitmapPoolSize:" + Formatter.formatFileSize(context, bitmapPoolSize) + ",arrayPoolSizeInBytes=" + Formatter.formatFileSize(context, arrayPoolSize));
        // 104857600 bytes is 100 × 1024 × 1024, so the disk cache holds 100 MiB in the app's
        // internal cache directory under image_manager_disk_cache.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", 104857600L))
                .setMemoryCache(new LruResourceCache(memoryCacheSize))
                .setBitmapPool(new LruBitmapPool(bitmapPoolSize))
                .setArrayPool(new LruArrayPool(arrayPoolSize))
                .setLogLevel(2)
                .addGlobalRequestListener((new RequestListener<Object>() {
                    // Both callbacks return false, which lets Glide carry on normally and deliver
                    // the result or the failure to the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }))


                .setDefaultRequestOptions(new RequestOptions().format(LayoutConfig.getInstance().isHighQualityImage() ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
    }


    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //替换okhttp3作为图片加载库
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RetrofitClient.getOkHttpClient()));
        // Built from the registry's header parsers, the display metrics and Glide's own bitmap and
        // array pools, the same parts the built-in stream decoder uses, so decoding and
        // downsampling behave as usual.
        final StreamBitmapDecoder streamDecoder = new StreamBitmapDecoder(new Downsampler(registry.getImageHeaderParsers(), context.getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool()), glide.getArrayPool());
        //注册全局监听
        registry.prepend(
                InputStream.class,  // 原始数据类型
                Bitmap.class,       // 解码后的类型
                new ResourceDecoder<InputStream, Bitmap>() {// 自定义解码逻辑
                    @Override
                    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
                        // Returning true claims every stream. Because prepend places this decoder
                        // before the built-in ones, every InputStream-to-Bitmap decode passes
                        // through it first.
                        return true;
                    }

                    @Override
                    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
                        // 这里返回真实的解码结果
                        Resource<Bitmap> resource = streamDecoder.decode(source, width, height, options);
                        // A null result is returned unchanged, which lets Glide try the next
                        // registered decoder. Only a non-null result is logged.
                        if (resource != null) {
                            Bitmap bitmap = resource.get();
                            Log.d("Glide", "全局监听: 生成 Bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
                        }
                        return resource;
                    }
                });
    }


    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for older module declarations.
        return false;
    }
}
