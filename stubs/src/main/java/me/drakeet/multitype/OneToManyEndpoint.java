/*
 * Stand-in for the multitype library 3.x (package me.drakeet.multitype), which no registry here serves under
 * that package. Only the members the project calls.
 */
package me.drakeet.multitype;

/** Last step of a one-to-many registration: registers the binders with the linker that chooses among them. */
public class OneToManyEndpoint<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;
    private final ItemViewBinder<T, ?>[] binders;

    OneToManyEndpoint(MultiTypeAdapter adapter, Class<? extends T> clazz, ItemViewBinder<T, ?>[] binders) {
        this.adapter = adapter;
        this.clazz = clazz;
        this.binders = binders;
    }

    public void withClassLinker(ClassLinker<T> classLinker) {
        for (ItemViewBinder<T, ?> binder : binders) {
            adapter.registerWithLinker(clazz, binder, new ClassLinkerWrapper<>(classLinker, binders));
        }
    }

    /** Turns the binder class a ClassLinker answers into the index of that binder in the registered list. */
    static final class ClassLinkerWrapper<T> {
        private final ClassLinker<T> classLinker;
        private final ItemViewBinder<T, ?>[] binders;

        ClassLinkerWrapper(ClassLinker<T> classLinker, ItemViewBinder<T, ?>[] binders) {
            this.classLinker = classLinker;
            this.binders = binders;
        }

        int index(int position, T t) {
            Class<?> userIndexClass = classLinker.index(position, t);
            for (int i = 0; i < binders.length; i++) {
                if (binders[i].getClass().equals(userIndexClass)) {
                    return i;
                }
            }
            throw new IndexOutOfBoundsException(String.format(
                    "%s is out of your registered binders'(%s) bounds.",
                    userIndexClass == null ? null : userIndexClass.getName(), java.util.Arrays.toString(binders)));
        }
    }
}
