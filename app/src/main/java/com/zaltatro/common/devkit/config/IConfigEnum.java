package com.zaltatro.common.devkit.config;

/**
 * One choice of a local (developer) configuration item.
 */
public interface IConfigEnum {

    /** Text shown for the choice in the configuration dialog. */
    String getDesc();
}
