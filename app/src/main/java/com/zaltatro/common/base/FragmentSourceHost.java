package com.zaltatro.common.base;

/**
 * A page that names where what it shows comes from: its source path (for play statistics) and an
 * identifier of the part of it now shown.
 */
public interface FragmentSourceHost {
    String getSourcePath();

    String getIdentifier();
}
