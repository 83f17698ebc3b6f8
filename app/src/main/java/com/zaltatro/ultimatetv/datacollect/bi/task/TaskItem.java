/*
 * Describes one reportable event: an int code, a name, a value and an extra function type.
 * AbsFunctionTask reports the first three as a, b and r, and reads extra as its default ft.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

/**
 * <Pre>
 *  	事件对象
 * </Pre>
 *
 */
public class TaskItem {

    private int code;
    private String name;
    private String value;

    private String extra; // 功能类型

    protected TaskItem(int aCode, String aName) {
        this(aCode, null, aName, null);
    }

    /**
     * The argument order is code, value, name, unlike the two-argument form, which takes code then
     * name.
     */
    protected TaskItem(int aCode, String aValue, String aName) {
        this(aCode, aValue, aName, null);
    }

    protected TaskItem(int aCode, String aValue, String aName, String functionType) {
        this.code = aCode;
        this.name = aName;
        this.value = aValue;
        this.extra = functionType;
    }

    /**
     * Changes this item in place; a task holding it reads the value only when assembling, so a
     * later change still reaches r.
     */
    public TaskItem setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return this.value;
    }

    public TaskItem setExtra(String functionType) {
        this.extra = functionType;
        return this;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
