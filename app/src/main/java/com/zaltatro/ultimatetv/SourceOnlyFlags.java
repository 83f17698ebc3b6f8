/*
 * Source-retained annotation holding two int flag constants, none and set.
 */
package com.zaltatro.ultimatetv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyFlags {

    int FLAG_NONE = 0;

    int FLAG_SET = 1;
}
