package com.zaltatro.playerHD.base.frame.base.fragment;

/**
 * The list callback under its short name; the same as ListDelegate.ListActionCallback.
 */
public interface ListActionCallback extends ListDelegate.ListActionCallback {
}
