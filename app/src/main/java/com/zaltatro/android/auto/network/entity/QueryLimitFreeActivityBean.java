package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the trial (limit-free) query for one activity type: the trials on offer and the ones
 * this user has already taken.
 */
public class QueryLimitFreeActivityBean {

    @SerializedName("trial_list")
    private List<TrialList> trialList;
    @SerializedName("user_trial_list")
    private List<UserTrialList> userTrialList;

    public List<TrialList> getTrialList() {
        return trialList;
    }

    public List<UserTrialList> getUserTrialList() {
        return userTrialList;
    }

    /** One trial on offer: the rights it grants and the activity that gives it. */
    public static class TrialList {
        @SerializedName("rights_id")
        private String rightsId;
        @SerializedName("activity")
        private Activity activity;

        public String getRightsId() {
            return rightsId;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    public static class Activity {
        @SerializedName("activity_id")
        private String activityId;

        public String getActivityId() {
            return activityId;
        }
    }

    /** A trial the user holds: until when, and whether (recvMore 1) it can be taken again. */
    public static class UserTrialList {
        @SerializedName("rights_id")
        private String rightsId;
        @SerializedName("end_time")
        private String endTime;
        @SerializedName("recv_more")
        private int recvMore;
        @SerializedName("recv_activity_id")
        private String recvActivityId;

        public String getRightsId() {
            return rightsId;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getRecvMore() {
            return recvMore;
        }

        public String getRecvActivityId() {
            return recvActivityId;
        }

        @Override
        public String toString() {
            return "UserTrialList{rightsId=" + rightsId + ", endTime=" + endTime + ", recvMore=" + recvMore
                    + ", recvActivityId=" + recvActivityId + '}';
        }
    }
}
