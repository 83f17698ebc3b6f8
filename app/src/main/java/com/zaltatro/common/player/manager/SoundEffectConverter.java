/*
 * Converts a Viper sound-effect attribute into SoundEffectArgs built from its name, attribute type
 * and file path. Only file mode 3 produces args; every other mode, 1 included, gives null.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.eq.soundeffect.ViperCurrAttribute;
import com.zaltatro.common.eq.soundeffect.ViperItem;

public class SoundEffectConverter {

    public static SoundEffectArgs toSoundEffectArgs(ViperCurrAttribute attribute, String effectFilter) {
        if (attribute.getFileMode() != 1) {
            if (attribute.getFileMode() == 3) {
                // The cast needs the attribute to really be a ViperItem; any other mode-3 object
                // throws ClassCastException.
                return toSoundEffectArgs((ViperItem) attribute);
            }
            attribute.getFileMode();
        }
        return null;
    }

    /**
     * The args of a Viper item file: its name, its Viper type and its file.
     */
    public static SoundEffectArgs toSoundEffectArgs(ViperItem item) {
        return new SoundEffectArgs(item.getName(), item.getAttrType(), item.getFilePath());
    }

    public static SoundEffectArgs toSoundEffectArgs(ViperCurrAttribute attribute) {
        // Passes null as the filter, so the result depends only on the file mode.
        return toSoundEffectArgs(attribute, null);
    }

}
