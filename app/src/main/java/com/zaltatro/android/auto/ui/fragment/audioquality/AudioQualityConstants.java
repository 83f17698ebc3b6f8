/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.zaltatro.android.auto.ui.fragment.audioquality;

public final class AudioQualityConstants {
}
