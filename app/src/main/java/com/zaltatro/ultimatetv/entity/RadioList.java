package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The radios, in groups.
 */
public class RadioList {
    public List<RadioGroupList> groups;
}
