package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Free-limit and radio popup of the popup config ("free_limit", "paint_radios"): the trial activity
 * it offers (activityType, rightsId), its price, and its rank among the others (priority).
 */
public class ScenePopDialogEntity extends BasePopDialogEntity implements Serializable {

    @SerializedName("dialog_type")
    public String dialogType;
    @SerializedName("activity_type")
    public String activityType;
    @SerializedName("rights_id")
    public String rightsId;
    @SerializedName("priority")
    public int priority;
    @SerializedName("price")
    public double price;
    @SerializedName("desc")
    public String desc;
    @SerializedName("jump_url")
    public String jumpUrl;

    @Override
    public String toString() {
        return "ScenePopDialogEntity{dialogType=" + dialogType + ", activityType=" + activityType
                + ", rightsId=" + rightsId + ", priority=" + priority + ", price=" + price
                + ", title='" + title + "', desc='" + desc + "', pic='" + pic + "', jumpUrl='" + jumpUrl
                + "', countdown=" + countdown + '}';
    }
}
