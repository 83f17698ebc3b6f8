/*
 * A CommonSharedPreferencesProvider subclass with no members, declared in this package.
 */
package com.zaltatro.android.app;

import com.zaltatro.common.preferences.provider.CommonSharedPreferencesProvider;

public class HDCommonSharedPreferencesProvider extends CommonSharedPreferencesProvider {
    
}
