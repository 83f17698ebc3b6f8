package com.zaltatro.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash or start-up failure to report: when, what, in which class, in which process and of
 * which type.
 */
public class CrashInfo {
    private String time;
    private String message;
    private String className;
    private String pid;
    private String crashType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /** The activity the failure happened in (the class name). */
    public void setActivityName(String activityName) {
        this.className = activityName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCrashType() {
        return crashType;
    }

    public void setCrashType(String crashType) {
        this.crashType = crashType;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("time", time);
            o.put("message", message);
            o.put("class", className);
            o.put("pid", pid);
            o.put("type", crashType);
        } catch (JSONException e) {
            // the keys are fixed strings: put does not fail
        }
        return o.toString();
    }
}
