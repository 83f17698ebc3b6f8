/*
 * Base class for cast protocol messages serialized with Gson. Each subclass passes its command
 * path, and the constructor stamps a message id and a timestamp from one clock read.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 投屏数据请求父类
 */
public class CastMessage {
    /**
     * 消息id
     */
    @SerializedName("msg_id")
    private String messageId;

    /**
     * 消息发送时刻时间戳(单位毫秒)
     */
    @SerializedName("timestamp")
    private long timestamp;

    /**
     * 命令
     */
    @SerializedName("command")
    private String command;

    /**
     * Id and timestamp come from the same currentTimeMillis value, so 1234 yields id "1234" and
     * timestamp 1234. Two messages built in the same millisecond share an id unless setMessageId
     * changes one.
     */
    public CastMessage(String command) {
        long timeMillis = System.currentTimeMillis();
        this.messageId = String.valueOf(timeMillis);
        this.timestamp = timeMillis;
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
