package com.zaltatro.playerHD.manager;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Orders song and file names the way a Chinese reader expects; the names' sort keys are kept
 * between calls until clear().
 */
public class FileNameComparator implements Comparator<String> {

    private static FileNameComparator instance;

    private final Collator collator = Collator.getInstance(Locale.CHINA);
    private final Map<String, CollationKey> keys = new HashMap<String, CollationKey>();

    public static synchronized FileNameComparator getInstance() {
        if (instance == null) {
            instance = new FileNameComparator();
        }
        return instance;
    }

    @Override
    public synchronized int compare(String a, String b) {
        return key(a).compareTo(key(b));
    }

    private CollationKey key(String name) {
        String value = name == null ? "" : name;
        CollationKey key = keys.get(value);
        if (key == null) {
            key = collator.getCollationKey(value);
            keys.put(value, key);
        }
        return key;
    }

    /** Forgets the kept sort keys. */
    public synchronized void clear() {
        keys.clear();
    }
}
