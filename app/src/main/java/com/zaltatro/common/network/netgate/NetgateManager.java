package com.zaltatro.common.network.netgate;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which gateway (host) each domain's requests use: the domain itself, then the backup hosts of the
 * server configuration "netgate_<domain>" (comma separated) once requests through it fail.
 */
public class NetgateManager {

    private static NetgateManager instance;
    private final Map<String, NetgateEntity> entities = new HashMap<>();

    public static synchronized NetgateManager getInstance() {
        if (instance == null) {
            instance = new NetgateManager();
        }
        return instance;
    }

    public synchronized NetgateEntity getEntity(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        NetgateEntity entity = entities.get(domain);
        if (entity == null) {
            List<String> hosts = new ArrayList<>();
            hosts.add(domain);
            String backups = KGConfigManager.getInstance().getConfig(new ConfigKey("netgate_" + domain));
            if (!TextUtils.isEmpty(backups)) {
                for (String host : backups.split(",")) {
                    if (!TextUtils.isEmpty(host.trim()) && !hosts.contains(host.trim())) {
                        hosts.add(host.trim());
                    }
                }
            }
            entity = new NetgateEntity(domain, hosts);
            entities.put(domain, entity);
        }
        return entity;
    }

    /** The outcome of a request to url: a failed gateway gives way to the next one of its domain. */
    public synchronized void setAvailable(String url, boolean success) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        for (NetgateEntity entity : entities.values()) {
            if (entity.hasHost(host)) {
                if (success) {
                    entity.onSucceeded(host);
                } else {
                    entity.onFailed(host);
                }
            }
        }
    }
}
