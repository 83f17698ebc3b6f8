/*
 * A SplashActivity subclass with no members, declared in this package.
 */
package com.zaltatro.android.app;

import com.zaltatro.android.app.splash.SplashActivity;

public class HDSplashActivity extends SplashActivity {
}
