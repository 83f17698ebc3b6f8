package com.zaltatro.android.common;

import com.zaltatro.ultimatetv.entity.RadioGroupList;

/** The radio the player plays from, and the id of the "guess you like" radio. */
public class RadioHelper {

    /** The guess-you-like radio has no server id; it uses the home entry's fixed id. */
    public static final String GUESS_LIKE_RADIO_ID = CommonIds.GUESS_YOU_LIKE_ID;

    /** Id of the radio whose songs are playing, or null when no radio plays. */
    public static String getCurrentRadioId() {
        RadioGroupList.Radio radio = PlayerManager.getInstance().getCurrentRadio();
        return radio != null ? radio.radioId : null;
    }
}
