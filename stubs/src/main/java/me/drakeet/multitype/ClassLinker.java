/*
 * Stand-in for the multitype library 3.x (package me.drakeet.multitype), which no registry here serves under
 * that package. Only the members the project calls.
 */
package me.drakeet.multitype;

/** Picks, for one item of a one-to-many registration, the class of the binder that shows it. */
public interface ClassLinker<T> {

    Class<? extends ItemViewBinder<T, ?>> index(int position, T t);
}
