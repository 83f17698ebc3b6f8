/*
 * Stand-in for the Sina Weibo client's answer to a posted status (id, time, text).
 */
package weibo;

public class UploadResult {

    private final long id;
    private final String createdAt;
    private final String text;

    public UploadResult(long id, String createdAt, String text) {
        this.id = id;
        this.createdAt = createdAt;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }
}
