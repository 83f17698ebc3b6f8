package com.zaltatro.common.statistics.reg.entity;

/**
 * What the user typed on a registration page: the field (1 phone number, 2 verification code) and
 * the text.
 */
public class RegInputInfo {
    private final int type;
    private final String input;

    public RegInputInfo(int type, String input) {
        this.type = type;
        this.input = input;
    }

    public int getType() {
        return type;
    }

    public String getInput() {
        return input;
    }
}
