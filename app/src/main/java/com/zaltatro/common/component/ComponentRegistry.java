package com.zaltatro.common.component;

import java.util.HashMap;
import java.util.Map;

/**
 * One implementation per component interface, created on first use: the class named like the
 * interface plus "Impl" in the same package, built through its no-argument constructor.
 */
public class ComponentRegistry {

    private static final Map<Class<?>, Object> components = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getComponentImpl(Class<T> component) {
        Object impl = components.get(component);
        if (impl == null) {
            try {
                impl = Class.forName(component.getName() + "Impl").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation of " + component.getName(), e);
            }
            components.put(component, impl);
        }
        return (T) impl;
    }
}
