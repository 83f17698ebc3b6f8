package com.zaltatro.framework.netmusic.search.protocol;

/**
 * The search suggestion request under the name the tablet search page imports it by.
 */
public class SearchHintProtocol extends com.zaltatro.framework.netmusic.protocol.search.SearchHintProtocol {
}
