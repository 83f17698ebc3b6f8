/*
 * Stand-in for the multitype library 3.x (package me.drakeet.multitype), which no registry here serves under
 * that package. Only the members the project calls.
 */
package me.drakeet.multitype;

/** First step of a one-to-many registration: the binders one item class may be shown with. */
public class OneToManyFlow<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;

    OneToManyFlow(MultiTypeAdapter adapter, Class<? extends T> clazz) {
        this.adapter = adapter;
        this.clazz = clazz;
    }

    @SafeVarargs
    public final OneToManyEndpoint<T> to(ItemViewBinder<T, ?>... binders) {
        return new OneToManyEndpoint<>(adapter, clazz, binders);
    }
}
