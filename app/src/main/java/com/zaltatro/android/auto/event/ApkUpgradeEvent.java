package com.zaltatro.android.auto.event;

/** An app upgrade check finished; pages refresh their "new version" marks. */
public class ApkUpgradeEvent {
}
