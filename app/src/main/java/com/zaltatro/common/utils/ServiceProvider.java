package com.zaltatro.common.utils;

/**
 * Hands a service object to a helper that needs it later, without the helper naming where it
 * comes from.
 */
public final class ServiceProvider<T> {

    private final T service;

    private ServiceProvider(T service) {
        this.service = service;
    }

    public static <T> ServiceProvider<T> of(T service) {
        return new ServiceProvider<>(service);
    }

    public T get() {
        return service;
    }
}
