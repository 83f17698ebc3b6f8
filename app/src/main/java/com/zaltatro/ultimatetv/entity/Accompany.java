/*
 * Wraps a single Accompaniment field, exposed through one getter.
 */
package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * The accompaniment found for a song.
 */
public class Accompany implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final transient long serialVersionUID = 1L;

    public Accompaniment accompaniment;

    public Accompaniment getAccompaniment() {
        return accompaniment;
    }
}
