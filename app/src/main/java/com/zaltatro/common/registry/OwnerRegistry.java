package com.zaltatro.common.registry;

import java.util.HashSet;
import java.util.Set;

/**
 * The owners (by code) that use the common service now; the service is in use while one is left.
 */
public class OwnerRegistry {

    private static final OwnerRegistry INSTANCE = new OwnerRegistry();
    private final Set<Integer> owners = new HashSet<>();

    public static OwnerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int owner) {
        owners.add(owner);
    }

    public synchronized void unregister(int owner) {
        owners.remove(owner);
    }
}
