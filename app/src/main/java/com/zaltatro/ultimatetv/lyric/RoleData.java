package com.zaltatro.ultimatetv.lyric;

import com.zaltatro.ultimatetv.entity.LyricSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The singing parts of a loaded accompaniment, from its lyric segment. The segment tells only the
 * sung part as a whole, so there is one part, "lead", from its first row to its last.
 */
public class RoleData {
    private final List<Role> roles = new ArrayList<>();

    public RoleData(LyricSegment segment) {
        if (segment != null && segment.getRowCount() > 0 && segment.getEndTime() > segment.getStartTime()) {
            roles.add(new Role("lead", segment.getStartTime(), segment.getEndTime()));
        }
    }

    public List<Role> getRoles() {
        return Collections.unmodifiableList(roles);
    }

    /** The parts that sing at this position; empty between and outside them. */
    public List<Role> getRoles(long positionMs) {
        List<Role> result = new ArrayList<>();
        for (Role role : roles) {
            if (positionMs >= role.getStartTime() && positionMs < role.getEndTime()) {
                result.add(role);
            }
        }
        return result;
    }
}
