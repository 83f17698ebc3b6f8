/*
 * Describes the nearby search call: a GET with no request entity, module MusicZone and the
 * NEARBY_SEARCH config key.
 */
package com.zaltatro.android.musiczone.network;

import org.apache.http.HttpEntity;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

public class NearbySearchRequest extends RequestPackage {

	@Override
	public HttpEntity getPostRequestEntity() {
		// No form entity is built, so parameter values are not encoded in this class.
		return null;
	}

	@Override
	public String getRequestType() {

		return "GET";
	}

	@Override
	public String getRequestModuleName() {

		return "MusicZone";
	}

	@Override
	public ConfigKey getConfigKey() {

		return ConfigKeys.NEARBY_SEARCH;
	}
}
