package com.zaltatro.common.network.policy;

/**
 * A request that gives its url itself (getUrl) and says whether its post body may be gzipped.
 */
public interface DirectUrlPolicy {

    boolean getPostDataGzipCompressible();
}
