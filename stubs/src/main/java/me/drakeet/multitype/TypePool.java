/*
 * Stand-in for the multitype library 3.x (package me.drakeet.multitype), which no registry here serves under
 * that package. Only the members the project calls.
 */
package me.drakeet.multitype;

import java.util.ArrayList;
import java.util.List;

/** The registered item classes with their binders and (for one-to-many registrations) their linkers. */
public class TypePool {

    final List<Class<?>> classes = new ArrayList<>();
    final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    final List<OneToManyEndpoint.ClassLinkerWrapper<?>> linkers = new ArrayList<>();

    void register(Class<?> clazz, ItemViewBinder<?, ?> binder, OneToManyEndpoint.ClassLinkerWrapper<?> linker) {
        classes.add(clazz);
        binders.add(binder);
        linkers.add(linker);
    }

    /** Removes every earlier registration of the class; a new register call replaces the old ones. */
    void unregister(Class<?> clazz) {
        for (int i = classes.size() - 1; i >= 0; i--) {
            if (classes.get(i).equals(clazz)) {
                classes.remove(i);
                binders.remove(i);
                linkers.remove(i);
            }
        }
    }

    /** Index of the first registration of the class, else of the first class it is assignable to, else -1. */
    int firstIndexOf(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index != -1) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    public int size() {
        return classes.size();
    }

    public Class<?> getClass(int index) {
        return classes.get(index);
    }

    public ItemViewBinder<?, ?> getItemViewBinder(int index) {
        return binders.get(index);
    }
}
