package com.zaltatro.auto.proxy;

import java.io.Serializable;
import java.util.List;

/**
 * The music type a car voice request names ("MUSIC_TYPE" in its bundle): slots such as language,
 * emotion or scene, each with the values the speech recognizer heard.
 */
public class MusicType {

    public static class SlotsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<Slots> slots;

        public static class Slots implements Serializable {
            private static final long serialVersionUID = 1L;

            public String name;
            public List<Value> values;
        }

        public static class Value implements Serializable {
            private static final long serialVersionUID = 1L;

            /** The normalized value. */
            public String text;
            /** The words as spoken. */
            public String original_text;
        }
    }
}
