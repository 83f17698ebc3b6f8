package com.zaltatro.ultimatetv.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The accompaniments the user wants to sing or has sung.
 */
public class SingOrSungAccList {

    /** The sort order of the list, sent as "sort". */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
    }
}
