package com.zaltatro.common.network.protocol;

/**
 * A response package under the name most callers use.
 */
public interface ResponseCallback<T> extends ResponsePackage<T> {
}
