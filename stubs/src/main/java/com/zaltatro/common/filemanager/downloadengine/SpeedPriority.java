// Stand-in for the download engine's marker of a speed-priority value (outside, obfuscated library).
package com.zaltatro.common.filemanager.downloadengine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int that holds a DownloadOption speed priority (0..3). */
@Retention(RetentionPolicy.SOURCE)
public @interface SpeedPriority {
}
