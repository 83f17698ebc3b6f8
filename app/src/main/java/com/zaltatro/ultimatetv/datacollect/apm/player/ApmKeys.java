/*
 * Holds the string keys under which playback fields are added to APM records, mostly through
 * ApmMgrDelegate.addKeyValue in SongPlayApmMonitor. Fields of an interface are public, static and
 * final whether or not the modifiers are written, so every entry here is a compile-time constant.
 * Some names share one string (roomIdKey and roomIdKey2, teKey and teKey2, positionKey and
 * positionKey2, para1Key and para1Key2), so either name writes the same field.
 */
package com.zaltatro.ultimatetv.datacollect.apm.player;

public interface ApmKeys {
		String seqKey = "seq";

		String streamIdKey = "streamid";

		String sidKey = "sid";

		String roomIdKey = "room_id";

		String roomIdKey2 = "room_id";

		String fxuidKey = "fxuid";

		String fxvipTypeKey = "fxvip_type";

		String teKey = "te";

		String positionKey = "position";

		String privilegeKey = "privilege";

		String giftTypeKey = "giftType";

    String pluginVersionKey = "pluginVersion";

    String hasLoadClassKey = "hasLoadClass";

    String isColdBootKey = "isColdBoot";

		String offline1Key = "offline1";

		String offline2Key = "offline2";

    /**
     * In reportSession, offline4 carries the core prepared time and offline5 the tracker gap.
     * offline1 carries the offline count in start records and the song id in reportSession.
     */
    String offline3Key = "offline3";

    String offline4Key = "offline4";

    String offline5Key = "offline5";

		String teKey2 = "te";

		String positionKey2 = "position";

		String transactionKey = "transaction";

		public static final String mTypeKey = "m_type";

		public static final String tabKey = "tab";

		public static final String stateKey = "state";

		public static final String fsKey= "fs";

		public static final String datetimeKey = "datetime";

		public static final String formatKey = "format";

		public static final String ktvDatetimeKey = "ktv_datetime";

		public static final String sbrKey = "sbr";

		public static final String dKey = "d";

		public static final String sfKey = "sf";

		public static final String para2Key = "para2";

		public static final String ssKey = "ss";

		public static final String para3Key = "para3";

		public static final String styKey = "sty";

		public static final String userDefinedKey = "userdefined";

		public static final String hashKey = "hash";

		public static final String syncKey = "sync";

		public static final String sapKey = "sap";

		public static final String countKey = "count";

		public static final String state3Key = "state_3";

		public static final String fastKey = "fast";

		public static final String state2Key = "state_2";

		public static final String sourceKey = "source";

		public static final String state1Key = "state_1";

		public static final String auditionKey = "audition";

		public static final String loadTimeKey = "loadtime";

		public static final String interfaceUrlKey = "interfaceurl";

		public static final String delayKey = "delay";

		public static final String imageVerKey = "image_ver";

    /**
     * addParaValue writes para with the value "0".
     */
    String paraKey = "para";
    String adIndKey = "ad_ind";

    String thirdPartyKey = "3rd";
    String para1Key = "para1";
    String bufCntKey = "buf_cnt";
    String bufTimeKey = "buf_time";
    String para1Key2 = "para1";
    /**
     * reportSession writes realtime1 as the s-stall count, realtime2 as the e-stall count and
     * realtime5 as the decoder type from getId3Type.
     */
    String realtime1Key = "realtime1";
    String realtime2Key = "realtime2";
    String realtime3Key = "realtime3";
    String realtime4Key = "realtime4";
    String realtime5Key = "realtime5";
    String realtime6Key = "realtime6";
    String realtime7Key = "realtime7";
    String realtime8Key = "realtime8";
}
