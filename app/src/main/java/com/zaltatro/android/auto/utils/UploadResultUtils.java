package com.zaltatro.android.auto.utils;

/** Results of uploads to the crash and log servers. */
public class UploadResultUtils {

    /** One upload's answer: the id the server gave the uploaded file, and its message. */
    public static class UploadResult {
        private String fid;
        private String message;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "UploadResult{fid='" + fid + "', message='" + message + "'}";
        }
    }
}
