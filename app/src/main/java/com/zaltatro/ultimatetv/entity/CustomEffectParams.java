/*
 * Holds the custom car sound effect as seven parameter blocks, one per effect stage, each a small
 * class of int fields. The outer object owns one private instance of each block. Getters return
 * fresh copies, and setters write values into the owned block in place, so a block a caller holds
 * never aliases the stored one. A caller can change a copy, compare it with a fresh read through
 * equals, and then pass the values to the matching setter. No value is range-checked here: each
 * int is stored exactly as given.
 */
package com.zaltatro.ultimatetv.entity;

import java.util.Arrays;

/**
 * Parameters of the custom car sound effect, one block per effect stage. The getters hand out
 * copies, so a screen can edit a block and compare it with the stored one (equals) before setting
 * it back.
 */
public class CustomEffectParams {

    /**
     * These are the stored blocks. Each starts with every int at 0, and FIREQ starts with ten zero
     * bands. Since the getters only hand out copies, only the setters change these blocks.
     */
    private FIREQ fireq = new FIREQ();
    private VIPERBASS viperbass = new VIPERBASS();
    private COLM colm = new COLM();
    private VHE vhe = new VHE();
    private REVB revb = new REVB();
    private VIPERCLARITY viperclarity = new VIPERCLARITY();
    private OUTPUT_VOLUME outputVolume = new OUTPUT_VOLUME();

    /** Gain in dB as a linear factor (0 dB = 1). */
    public static float dBToLinear(float dB) {
        // Computes 10^(dB/20) in double and narrows the result to float: 20 dB gives 10.0, -6 dB
        // about 0.501, and -20 dB gives 0.1. Above about 766 dB the result exceeds the float range
        // and becomes Infinity.
        return (float) Math.pow(10.0, dB / 20.0);
    }

    public FIREQ getFIREQ() {
        // Returns a deep copy, so editing the returned bands leaves the stored block unchanged
        // until setFIREQ is called.
        return fireq.copy();
    }

    public void setFIREQ(int fireqProcessEnabled, int[] fireqBandlevel) {
        fireq.PARAM_HPFX_FIREQ_PROCESS_ENABLED = fireqProcessEnabled;
        // The array is cloned, so later writes to the caller's array do not reach the stored
        // bands. A null array stays null, and an array of any length is accepted, not only ten.
        fireq.PARAM_HPFX_FIREQ_BANDLEVEL = fireqBandlevel == null ? null : fireqBandlevel.clone();
    }

    public VIPERBASS getVIPERBASS() {
        // Each call builds a new object, so two reads compare equal through equals but are never
        // the same instance.
        return viperbass.copy();
    }

    /**
     * The ints are stored by position as enabled, mode, speaker and bass gain. Swapping two
     * arguments still compiles but puts the values in the wrong fields.
     */
    public void setVIPERBASS(int viperbassProcessEnabled, int viperbassMode, int viperbassSpeaker, int viperbassBassgain) {
        viperbass.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED = viperbassProcessEnabled;
        viperbass.PARAM_HPFX_VIPERBASS_MODE = viperbassMode;
        viperbass.PARAM_HPFX_VIPERBASS_SPEAKER = viperbassSpeaker;
        viperbass.PARAM_HPFX_VIPERBASS_BASSGAIN = viperbassBassgain;
    }

    public COLM getCOLM() {
        return colm.copy();
    }

    public void setCOLM(int colmProcessEnabled, int colmWidening, int colmMidimage) {
        colm.PARAM_HPFX_COLM_PROCESS_ENABLED = colmProcessEnabled;
        colm.PARAM_HPFX_COLM_WIDENING = colmWidening;
        colm.PARAM_HPFX_COLM_MIDIMAGE = colmMidimage;
    }

    public VHE getVHE() {
        return vhe.copy();
    }

    public void setVHE(int vheProcessEnabled, int vheEffectLevel) {
        vhe.PARAM_HPFX_VHE_PROCESS_ENABLED = vheProcessEnabled;
        vhe.PARAM_HPFX_VHE_EFFECT_LEVEL = vheEffectLevel;
    }

    public REVB getREVB() {
        return revb.copy();
    }

    /**
     * The six ints are taken by position in the order enabled, room size, width, damp, wet, dry,
     * and the compiler cannot catch two that are swapped.
     */
    public void setREVB(int revbProcessEnabled, int revbRoomsize, int revbWidth, int revbDamp, int revbWet, int revbDry) {
        revb.PARAM_HPFX_REVB_PROCESS_ENABLED = revbProcessEnabled;
        revb.PARAM_HPFX_REVB_ROOMSIZE = revbRoomsize;
        revb.PARAM_HPFX_REVB_WIDTH = revbWidth;
        revb.PARAM_HPFX_REVB_DAMP = revbDamp;
        revb.PARAM_HPFX_REVB_WET = revbWet;
        revb.PARAM_HPFX_REVB_DRY = revbDry;
    }

    public VIPERCLARITY getVIPERCLARITY() {
        return viperclarity.copy();
    }

    public void setVIPERCLARITY(int viperclarityProcessEnabled, int viperclarityMode, int viperclarityClarity) {
        viperclarity.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED = viperclarityProcessEnabled;
        viperclarity.PARAM_HPFX_VIPERCLARITY_MODE = viperclarityMode;
        viperclarity.PARAM_HPFX_VIPERCLARITY_CLARITY = viperclarityClarity;
    }

    public OUTPUT_VOLUME getOUTPUT_VOLUME() {
        return outputVolume.copy();
    }

    public void setOUTPUT_VOLUME(int volume) {
        outputVolume.PARAM_HPFX_OUTPUT_VOLUME = volume;
    }

    /** Ten-band equaliser: on/off and the level of each band. */
    public static class FIREQ {
        public int PARAM_HPFX_FIREQ_PROCESS_ENABLED;
        /**
         * Ten levels by default. setFIREQ may replace this with an array of another length or with
         * null, and copy, equals and hashCode all handle null.
         */
        public int[] PARAM_HPFX_FIREQ_BANDLEVEL = new int[10];

        /**
         * A deep copy: the band array is cloned, so the copy and this block share no mutable
         * state.
         */
        FIREQ copy() {
            FIREQ c = new FIREQ();
            c.PARAM_HPFX_FIREQ_PROCESS_ENABLED = PARAM_HPFX_FIREQ_PROCESS_ENABLED;
            c.PARAM_HPFX_FIREQ_BANDLEVEL = PARAM_HPFX_FIREQ_BANDLEVEL == null ? null : PARAM_HPFX_FIREQ_BANDLEVEL.clone();
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // instanceof is false for null, so equals(null) returns false without a separate null
            // check.
            if (!(obj instanceof FIREQ)) {
                return false;
            }
            FIREQ o = (FIREQ) obj;
            // Arrays.equals compares the bands one by one. Two null arrays match, but a null array
            // and a non-null array do not.
            return PARAM_HPFX_FIREQ_PROCESS_ENABLED == o.PARAM_HPFX_FIREQ_PROCESS_ENABLED && Arrays.equals(PARAM_HPFX_FIREQ_BANDLEVEL, o.PARAM_HPFX_FIREQ_BANDLEVEL);
        }

        @Override
        public int hashCode() {
            // The hash is the enabled value plus 31 times the array hash. Arrays.hashCode(null) is
            // 0, so enabled 1 with null bands hashes to 1. Blocks that are equal under equals
            // always produce the same hash.
            return PARAM_HPFX_FIREQ_PROCESS_ENABLED * 1 + Arrays.hashCode(PARAM_HPFX_FIREQ_BANDLEVEL) * 31;
        }
    }

    /** Bass: on/off, mode, speaker size and gain. */
    public static class VIPERBASS {
        public int PARAM_HPFX_VIPERBASS_PROCESS_ENABLED;
        public int PARAM_HPFX_VIPERBASS_MODE;
        public int PARAM_HPFX_VIPERBASS_SPEAKER;
        public int PARAM_HPFX_VIPERBASS_BASSGAIN;

        VIPERBASS copy() {
            VIPERBASS c = new VIPERBASS();
            c.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED = PARAM_HPFX_VIPERBASS_PROCESS_ENABLED;
            c.PARAM_HPFX_VIPERBASS_MODE = PARAM_HPFX_VIPERBASS_MODE;
            c.PARAM_HPFX_VIPERBASS_SPEAKER = PARAM_HPFX_VIPERBASS_SPEAKER;
            c.PARAM_HPFX_VIPERBASS_BASSGAIN = PARAM_HPFX_VIPERBASS_BASSGAIN;
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof VIPERBASS)) {
                return false;
            }
            VIPERBASS o = (VIPERBASS) obj;
            return PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == o.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED && PARAM_HPFX_VIPERBASS_MODE == o.PARAM_HPFX_VIPERBASS_MODE && PARAM_HPFX_VIPERBASS_SPEAKER == o.PARAM_HPFX_VIPERBASS_SPEAKER && PARAM_HPFX_VIPERBASS_BASSGAIN == o.PARAM_HPFX_VIPERBASS_BASSGAIN;
        }

        @Override
        public int hashCode() {
            // Each field is weighted by a power of 31: 1, 31, 961 (31^2) and 29791 (31^3). For
            // example, enabled 1, mode 2, speaker 0 and gain 3 give 1 + 62 + 0 + 89373 = 89436.
            // Int overflow simply wraps around, and equal blocks still hash alike.
            return PARAM_HPFX_VIPERBASS_PROCESS_ENABLED * 1 + PARAM_HPFX_VIPERBASS_MODE * 31 + PARAM_HPFX_VIPERBASS_SPEAKER * 961 + PARAM_HPFX_VIPERBASS_BASSGAIN * 29791;
        }
    }

    /** Stereo field: on/off, widening and middle image. */
    public static class COLM {
        public int PARAM_HPFX_COLM_PROCESS_ENABLED;
        public int PARAM_HPFX_COLM_WIDENING;
        public int PARAM_HPFX_COLM_MIDIMAGE;

        COLM copy() {
            COLM c = new COLM();
            c.PARAM_HPFX_COLM_PROCESS_ENABLED = PARAM_HPFX_COLM_PROCESS_ENABLED;
            c.PARAM_HPFX_COLM_WIDENING = PARAM_HPFX_COLM_WIDENING;
            c.PARAM_HPFX_COLM_MIDIMAGE = PARAM_HPFX_COLM_MIDIMAGE;
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof COLM)) {
                return false;
            }
            COLM o = (COLM) obj;
            return PARAM_HPFX_COLM_PROCESS_ENABLED == o.PARAM_HPFX_COLM_PROCESS_ENABLED && PARAM_HPFX_COLM_WIDENING == o.PARAM_HPFX_COLM_WIDENING && PARAM_HPFX_COLM_MIDIMAGE == o.PARAM_HPFX_COLM_MIDIMAGE;
        }

        @Override
        public int hashCode() {
            return PARAM_HPFX_COLM_PROCESS_ENABLED * 1 + PARAM_HPFX_COLM_WIDENING * 31 + PARAM_HPFX_COLM_MIDIMAGE * 961;
        }
    }

    /** Headphone surround: on/off and level. */
    public static class VHE {
        public int PARAM_HPFX_VHE_PROCESS_ENABLED;
        public int PARAM_HPFX_VHE_EFFECT_LEVEL;

        /**
         * Both ints are copied by value, so the copy shares nothing with this block.
         */
        VHE copy() {
            VHE c = new VHE();
            c.PARAM_HPFX_VHE_PROCESS_ENABLED = PARAM_HPFX_VHE_PROCESS_ENABLED;
            c.PARAM_HPFX_VHE_EFFECT_LEVEL = PARAM_HPFX_VHE_EFFECT_LEVEL;
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof VHE)) {
                return false;
            }
            VHE o = (VHE) obj;
            return PARAM_HPFX_VHE_PROCESS_ENABLED == o.PARAM_HPFX_VHE_PROCESS_ENABLED && PARAM_HPFX_VHE_EFFECT_LEVEL == o.PARAM_HPFX_VHE_EFFECT_LEVEL;
        }

        @Override
        public int hashCode() {
            return PARAM_HPFX_VHE_PROCESS_ENABLED * 1 + PARAM_HPFX_VHE_EFFECT_LEVEL * 31;
        }
    }

    /** Reverb: on/off, room size, width, damping, wet and dry level. */
    public static class REVB {
        public int PARAM_HPFX_REVB_PROCESS_ENABLED;
        public int PARAM_HPFX_REVB_ROOMSIZE;
        public int PARAM_HPFX_REVB_WIDTH;
        public int PARAM_HPFX_REVB_DAMP;
        public int PARAM_HPFX_REVB_WET;
        public int PARAM_HPFX_REVB_DRY;

        REVB copy() {
            REVB c = new REVB();
            c.PARAM_HPFX_REVB_PROCESS_ENABLED = PARAM_HPFX_REVB_PROCESS_ENABLED;
            c.PARAM_HPFX_REVB_ROOMSIZE = PARAM_HPFX_REVB_ROOMSIZE;
            c.PARAM_HPFX_REVB_WIDTH = PARAM_HPFX_REVB_WIDTH;
            c.PARAM_HPFX_REVB_DAMP = PARAM_HPFX_REVB_DAMP;
            c.PARAM_HPFX_REVB_WET = PARAM_HPFX_REVB_WET;
            c.PARAM_HPFX_REVB_DRY = PARAM_HPFX_REVB_DRY;
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof REVB)) {
                return false;
            }
            REVB o = (REVB) obj;
            return PARAM_HPFX_REVB_PROCESS_ENABLED == o.PARAM_HPFX_REVB_PROCESS_ENABLED && PARAM_HPFX_REVB_ROOMSIZE == o.PARAM_HPFX_REVB_ROOMSIZE && PARAM_HPFX_REVB_WIDTH == o.PARAM_HPFX_REVB_WIDTH && PARAM_HPFX_REVB_DAMP == o.PARAM_HPFX_REVB_DAMP && PARAM_HPFX_REVB_WET == o.PARAM_HPFX_REVB_WET && PARAM_HPFX_REVB_DRY == o.PARAM_HPFX_REVB_DRY;
        }

        @Override
        public int hashCode() {
            // Uses the same scheme as the other blocks, with weights up to 31^5 = 28629151. Large
            // field values make the products wrap around the int range, which still keeps the hash
            // consistent with equals.
            return PARAM_HPFX_REVB_PROCESS_ENABLED * 1 + PARAM_HPFX_REVB_ROOMSIZE * 31 + PARAM_HPFX_REVB_WIDTH * 961 + PARAM_HPFX_REVB_DAMP * 29791 + PARAM_HPFX_REVB_WET * 923521 + PARAM_HPFX_REVB_DRY * 28629151;
        }
    }

    /** Clarity: on/off, mode and amount. */
    public static class VIPERCLARITY {
        public int PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED;
        public int PARAM_HPFX_VIPERCLARITY_MODE;
        public int PARAM_HPFX_VIPERCLARITY_CLARITY;

        VIPERCLARITY copy() {
            VIPERCLARITY c = new VIPERCLARITY();
            c.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED = PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED;
            c.PARAM_HPFX_VIPERCLARITY_MODE = PARAM_HPFX_VIPERCLARITY_MODE;
            c.PARAM_HPFX_VIPERCLARITY_CLARITY = PARAM_HPFX_VIPERCLARITY_CLARITY;
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof VIPERCLARITY)) {
                return false;
            }
            VIPERCLARITY o = (VIPERCLARITY) obj;
            return PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED == o.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED && PARAM_HPFX_VIPERCLARITY_MODE == o.PARAM_HPFX_VIPERCLARITY_MODE && PARAM_HPFX_VIPERCLARITY_CLARITY == o.PARAM_HPFX_VIPERCLARITY_CLARITY;
        }

        @Override
        public int hashCode() {
            return PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED * 1 + PARAM_HPFX_VIPERCLARITY_MODE * 31 + PARAM_HPFX_VIPERCLARITY_CLARITY * 961;
        }
    }

    /** Output volume. */
    public static class OUTPUT_VOLUME {
        public int PARAM_HPFX_OUTPUT_VOLUME;

        OUTPUT_VOLUME copy() {
            OUTPUT_VOLUME c = new OUTPUT_VOLUME();
            c.PARAM_HPFX_OUTPUT_VOLUME = PARAM_HPFX_OUTPUT_VOLUME;
            return c;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OUTPUT_VOLUME)) {
                return false;
            }
            OUTPUT_VOLUME o = (OUTPUT_VOLUME) obj;
            return PARAM_HPFX_OUTPUT_VOLUME == o.PARAM_HPFX_OUTPUT_VOLUME;
        }

        @Override
        public int hashCode() {
            // Multiplying by 1 leaves the volume itself as the hash.
            return PARAM_HPFX_OUTPUT_VOLUME * 1;
        }
    }

}
