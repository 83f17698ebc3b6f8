package com.zaltatro.ultimatetv.datacollect.apm.player;

/**
 * Play-quality error codes the song player reports to APM: each code carries its error type
 * ("te") and the value sent as "fs" (the code itself).
 */
public class PlayQualityCodes {

    /** Error type sent as "te". */
    public enum ErrorType {
        /** player kernel error */
        E1("E1"),
        /** network / connection error */
        E2("E2"),
        /** play source / data error */
        E3("E3"),
        /** unknown code (above 2000) */
        E4("E4"),
        /** code without a table entry */
        E6("E6");

        private final String value;

        ErrorType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum QualityInfo {
        ErrorCode_1003(1003, ErrorType.E3),
        ErrorCode_1010(1010, ErrorType.E2),
        ErrorCode_1013(1013, ErrorType.E2),
        ErrorCode_1015(1015, ErrorType.E2),
        ErrorCode_1017(1017, ErrorType.E1),
        ErrorCode_1019(1019, ErrorType.E2),
        ErrorCode_1022(1022, ErrorType.E2),
        ErrorCode_1024(1024, ErrorType.E2),
        ErrorCode_1026(1026, ErrorType.E1),
        ErrorCode_1027(1027, ErrorType.E2),
        ErrorCode_1028(1028, ErrorType.E1),
        ErrorCode_1053(1053, ErrorType.E1),
        ErrorCode_1054(1054, ErrorType.E1),
        ErrorCode_1055(1055, ErrorType.E1),
        ErrorCode_1056(1056, ErrorType.E1),
        ErrorCode_1057(1057, ErrorType.E1),
        ErrorCode_1058(1058, ErrorType.E1),
        ErrorCode_1059(1059, ErrorType.E1),
        ErrorCode_1060(1060, ErrorType.E1),
        ErrorCode_1061(1061, ErrorType.E1),
        ErrorCode_1062(1062, ErrorType.E1),
        ErrorCode_1063(1063, ErrorType.E1),
        ErrorCode_1064(1064, ErrorType.E1),
        ErrorCode_1066(1066, ErrorType.E3),
        ErrorCode_1200(1200, ErrorType.E1),
        ErrorCode_1201(1201, ErrorType.E1),
        ErrorCode_1305(1305, ErrorType.E1);

        private final int code;
        private final ErrorType teCode;

        QualityInfo(int code, ErrorType teCode) {
            this.code = code;
            this.teCode = teCode;
        }

        public int getCode() {
            return code;
        }

        public ErrorType getTeCode() {
            return teCode;
        }

        public int getFs() {
            return code;
        }
    }

    /** The table entry for a code, or null. */
    public static QualityInfo getQualityInfo(int code) {
        for (QualityInfo info : QualityInfo.values()) {
            if (info.getCode() == code) {
                return info;
            }
        }
        return null;
    }
}
