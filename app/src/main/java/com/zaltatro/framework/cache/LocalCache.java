package com.zaltatro.framework.cache;

/**
 * A page's store of data kept on the device (the recommend page holds one).
 */
public interface LocalCache {
}
