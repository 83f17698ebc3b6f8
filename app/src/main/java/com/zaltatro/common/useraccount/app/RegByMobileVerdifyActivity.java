/*
 * Hosts the phone-verification registration screen, building its fragment without arguments as the
 * start fragment.
 */
package com.zaltatro.common.useraccount.app;

import com.zaltatro.common.base.AbsFrameworkFragment;

public class RegByMobileVerdifyActivity extends CommonBaseAccountActivity {

	@Override
	protected AbsFrameworkFragment createStartFragment() {
		return new RegByMobileVerdifyFragment();
	}
}
