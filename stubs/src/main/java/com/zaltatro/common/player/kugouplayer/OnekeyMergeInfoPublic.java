// Stand-in for the native engine's one-key-fix merge job description (its fields are read by the
// engine only; no caller in the tree sets any, so it carries none).
package com.zaltatro.common.player.kugouplayer;

public class OnekeyMergeInfoPublic {
}
