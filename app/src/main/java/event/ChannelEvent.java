package event;

import android.os.Bundle;

/**
 * EventBus event between the channel (car system) side and the screens: an id saying what
 * happened, and named values in a bundle. Events without an id carry a "channelKey" value.
 */
public class ChannelEvent {

    private String eventId;
    private final Bundle bundle = new Bundle();

    public ChannelEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public ChannelEvent putExtra(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public ChannelEvent put(String key, String value) {
        return putExtra(key, value);
    }

    /** The "param" value, e.g. "for_test". */
    public String getParam() {
        return bundle.getString("param");
    }

    public String getString(String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }
}
