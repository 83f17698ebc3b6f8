package com.zaltatro.common.config;

/**
 * Server configuration entry that holds an image url prefix (for example a radio logo prefix).
 */
public class ImageCacheKey extends ConfigKey {

    public ImageCacheKey(String key) {
        super(key);
    }
}
