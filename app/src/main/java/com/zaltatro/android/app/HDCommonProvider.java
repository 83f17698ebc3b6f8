/*
 * A CommonProvider subclass with no members, declared in this package.
 */
package com.zaltatro.android.app;

import com.zaltatro.common.database.CommonProvider;

public class HDCommonProvider extends CommonProvider {
}
