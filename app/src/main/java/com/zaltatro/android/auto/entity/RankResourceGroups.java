package com.zaltatro.android.auto.entity;

/**
 * The ranking groups of the KTV home shown side by side in one row.
 */
public class RankResourceGroups extends BaseResourceGroups {
}
