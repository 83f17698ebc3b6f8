package channelconfig;

import java.util.List;

/**
 * Play effect types the channel supports, read as JSON from the server config
 * (listen_switchparam_support_play_effect_type); only logged.
 */
public class SupportPlayEffectType {

    private List<Integer> types;

    @Override
    public String toString() {
        return "SupportPlayEffectType{types=" + types + '}';
    }
}
