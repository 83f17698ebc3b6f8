// Stand-in for the car maker's skill-service client SDK (com.wutong.external_clientsdk), which
// talks to a service of the car's head unit; no such service exists off the car.
package com.wutong.external_clientsdk.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registers voice skills with the car. Off the car nothing ever calls a skill; registrations are
 * kept so they can be removed again.
 */
public class SkillClient {

    /** Called when the car asks the app to run a skill. */
    public interface SkillHandler {
        void onSkill(long sessionId, String data, int type);
    }

    private final AtomicLong nextHandle = new AtomicLong(1);
    private final Map<String, SkillHandler> skills = new ConcurrentHashMap<>();

    /** Registers an app skill; returns its handle. */
    public String registerAppSkill(String domain, String intent, SkillHandler handler) {
        String handle = domain + "/" + intent + "#" + nextHandle.getAndIncrement();
        skills.put(handle, handler);
        return handle;
    }

    public String registerSystemSkill(String domain, String intent, SkillHandler handler) {
        return registerAppSkill(domain, intent, handler);
    }

    public void unregisterSkill(String handle) {
        if (handle != null) {
            skills.remove(handle);
        }
    }

    /** State slots the app has reported to the car (1 = in front, 2 = playing). */
    private final java.util.Set<Long> states = java.util.Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /** Reports the app's state in one slot to the car. */
    public void uploadState(long state) {
        states.add(state);
    }

    /** Withdraws the app's state in one slot. */
    public void clearState(long state) {
        states.remove(state);
    }

    /** Withdraws every state the app reported. */
    public void resetState() {
        states.clear();
    }
}
