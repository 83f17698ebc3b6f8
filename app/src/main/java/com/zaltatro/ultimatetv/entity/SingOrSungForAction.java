package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * A change to the to-sing or sung list: the accompaniment, the action on it, the list and the score
 * and grade of a sung one.
 */
public class SingOrSungForAction implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String accompanyId;
    public String songName;
    public String singerName;
    public int actionType;
    public int listType;
    public int score;
    public String grade;

    public String getAccompanyId() {
        return accompanyId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public int getActionType() {
        return actionType;
    }

    public int getListType() {
        return listType;
    }

    public int getScore() {
        return score;
    }

    public String getGrade() {
        return grade;
    }
}
