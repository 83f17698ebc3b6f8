package com.zaltatro.common.config;

/** Posted on EventBus when the server configuration held by KGConfigManager changed. */
public class UpdateConfigEvent {
}
