/*
 * Holds a single Bundle reference in a public, reassignable field.
 */
package com.zaltatro.android.mymusic.playlist;

import android.os.Bundle;

public class ArgsHolder {
	public Bundle args;

	public ArgsHolder(Bundle args) {
		this.args=args;
	}
}
