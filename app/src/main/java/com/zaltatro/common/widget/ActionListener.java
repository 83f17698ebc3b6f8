/*
 * Callback contract with two hooks: one for a plain action and one that receives a selected text
 * string.
 */
package com.zaltatro.common.widget;

public interface ActionListener {
	public void onAction();
	public void onTextSelected(String string);
}
