/*
 * Keeps one process-wide set of integer instance codes: register adds a code (duplicates collapse,
 * and nothing here removes one) and isRegistered tests membership; both lock the singleton, so
 * threads may share it.
 */
package com.zaltatro.common.registry;

import java.util.HashSet;
import java.util.Set;

/**
 * The client instances (by code) that registered with the common service.
 */
public class InstanceRegistry {

    private static final InstanceRegistry INSTANCE = new InstanceRegistry();
    private final Set<Integer> codes = new HashSet<>();

    public static InstanceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int instanceCode) {
        codes.add(instanceCode);
    }

    public synchronized boolean isRegistered(int instanceCode) {
        return codes.contains(instanceCode);
    }
}
