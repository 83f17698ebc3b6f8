/*
 * Carries device id, platform id, type, version and user id under the device_info command. Gson
 * writes them with the annotated JSON keys next to the inherited msg_id, timestamp and command.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 发送设备信息
 */
public class DeviceInfoMessage extends CastMessage {
    /**
     * 设备id
     */
    @SerializedName("did")
    private String did;

    /**
     * 平台id
     */
    @SerializedName("pid")
    private String pid;

    /**
     * 类型
     */
    @SerializedName("type")
    private int type;

    /**
     * 版本号
     */
    @SerializedName("ver")
    private String version;

    /**
     * 用户id
     */
    @SerializedName("userid")
    private String userId;

    /**
     * Unset fields follow Gson defaults: type is written as 0, while null strings are left out
     * unless null serialization is enabled.
     */
    public DeviceInfoMessage() {
        super("/v2/lconn/cast/device_info");
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }
}
