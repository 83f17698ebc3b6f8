/*
 * Holds the developer override values; channelEnum starts at empty, which ChannelEnum.isHit treats
 * as no override, leaving the real channel in effect.
 */
package com.zaltatro.common.devkit.config;

public class LocalConfig {
    public ChannelEnum channelEnum = ChannelEnum.empty;
    public CarStateEnum carStateEnum = CarStateEnum.unable;
    public MusicCacheSizeEnum musicCacheSizeEnum = MusicCacheSizeEnum.unable;
    public ProxyHostEnum proxyHostEnum = ProxyHostEnum.meb;
    public ProxyPortEnum proxyPortEnum = ProxyPortEnum.meb;
    public MediaSessionEnum mediaSessionEnum = MediaSessionEnum.unable;
}
