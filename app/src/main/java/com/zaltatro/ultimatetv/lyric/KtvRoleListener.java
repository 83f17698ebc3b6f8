package com.zaltatro.ultimatetv.lyric;

import java.util.List;

/**
 * Told which singing parts the loaded accompaniment has, and which of them sing at the current
 * position.
 */
public interface KtvRoleListener {

    void onRolesInited(List<Role> roles);

    void onRolesChanged(List<Role> roles);
}
