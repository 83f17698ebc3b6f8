/*
 * Declares NewRecMarker, an empty interface with no methods.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

public interface NewRecMarker {

}
