package com.zaltatro.playerHD.entity;

/**
 * One user or session action of the tablet edition for the statistics records: what was done
 * (type, also called action), its value (result / action id), the object it was done on
 * (category / action object), where it came from (source), its state and the request it belongs to.
 */
public class ActionInfo {

    private int type;
    private int value;
    private int category;
    private int source;
    private int state;
    private int taskId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(int action) {
        this.type = action;
    }

    public void setActionType(int actionType) {
        this.type = actionType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setResult(int result) {
        this.value = result;
    }

    public void setActionId(int actionId) {
        this.value = actionId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setActionObject(int actionObject) {
        this.category = actionObject;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
