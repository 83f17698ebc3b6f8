/*
 * Holds the content-provider authority and base URI for shared preferences, built from the app
 * package name when the interface is first used, plus the key, value and file-key column names.
 */
package com.zaltatro.common.preferences.provider;

import android.net.Uri;

import com.zaltatro.common.app.KGCommonApplication;

public interface PreferenceProviderConstants {
   boolean ENABLE_FLAG = false;
   String AUTHORITY = KGCommonApplication.getAppPackageName() + ".CommonPreferences";
   String BASE_URI = "content://" + AUTHORITY + "/";

   public interface PreferenceColumns {
      String KEY_COLUMN = "key";
      String VALUE_COLUMN = "value";
      String FILE_KEY_COLUMN = "filekey";
      Uri CONTENT_URI = Uri.parse(BASE_URI + "setting_key_map");
   }
}
