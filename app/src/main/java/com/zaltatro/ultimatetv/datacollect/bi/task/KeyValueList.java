/*
 * Keeps report pairs in insertion order and renders them as a key=value&key=value string. Entries
 * are appended, so one key can appear more than once. getValue returns the first match,
 * getDuplicateValue the second, and putValue updates the first. Values added through addString are
 * cleaned of characters that would break the string format.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 *         	BI数据 对象
 * </Pre>
 *
 */
public class KeyValueList {

    private List<KeyValue> items = null;

    public KeyValueList() {
        this.items = new ArrayList<KeyValue>();
    }

    /**
     * Writes each pair followed by & and then trims the last character: pairs a=8 and b=x give
     * a=8&b=x. An empty list gives an empty string. Keys are not cleaned.
     */
    public String toQueryString() {
        if (this.items != null && this.items.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (KeyValue item : this.items) {
                sb.append(item.getKey());
                sb.append("=");
                sb.append(item.getValue());
                sb.append("&");
            }
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * Returns the first match, or an empty string when the key is absent; a stored null value
     * comes back as the text null because of string concatenation.
     */
    public String getValue(String key) {
        String retstr = "";
        int i = 0;
        while (true) {
            if (i >= items.size()) {
                break;
            } else if (items.get(i).getKey().equals(key)) {
                retstr += items.get(i).getValue();
                break;
            }
            i++;
        }
        return retstr;
    }

    // 返回该 key 的第二次出现的值；只出现一次时返回该次的值
    public String getDuplicateValue(String key) {
        String retstr = "";
        int duplicate = 0;
        // With pairs fo=A, fo=B, fo=C the loop stops at the second match and returns B. With only
        // fo=A it finishes and returns A. With no match it returns an empty string.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals(key)) {
                retstr = "" + items.get(i).getValue();
                duplicate++;
                if (duplicate > 1)
                    break;
            }
        }
        return retstr;
    }

    /**
     * Overwrites the first pair with this key in place, without sanitize. Only when no pair
     * matches does it append through addString, which drops a null value.
     */
    public void putValue(String key, String value) {
        boolean isput = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals(key)) {
                items.get(i).setValue(value);
                isput = true;
                break;
            }
        }
        if (!isput)
            addString(key, value);
    }

    /**
     * Removes only the first matching pair, so later duplicates stay; an empty or null key is
     * ignored.
     */
    public void removeByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        KeyValue toDel = null;
        for (int i = 0; i < items.size(); i++) {
            KeyValue item = items.get(i);
            if (item != null && key.equals(item.getKey())) {
                toDel = item;
                break;
            }
        }
        if (toDel != null) {
            items.remove(toDel);
        }
    }

    /**
     * Turns a=b&c into a b c, so a value cannot add fields or lines to the query string.
     */
    private String sanitize(String str) {
        str = str.replace('=', ' ').replace('&', ' ').replace('\r', ' ').replace('\n', ' ');
        return str;
    }

    /**
     * Stored as is, bypassing sanitize.
     */
    public void add(KeyValue item) {
        if (item != null)
            this.items.add(item);
    }

    public void addInt(String key, int value) {
        this.items.add(new KeyValue(key, String.valueOf(value)));
    }

    public void addLong(String key, long value) {
        this.items.add(new KeyValue(key, String.valueOf(value)));
    }

    public void addString(String key, String value) {
        if (value != null)
            this.items.add(new KeyValue(key, sanitize(value)));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<KeyValue> getItems() {
        return items;
    }


    /**
     * List.remove matches with equals, which KeyValue does not override, so only this exact
     * instance is removed.
     */
    public void remove(KeyValue item) {
        if (item != null) {
            this.items.remove(item);
        }
    }

    public boolean isEmpty() {
        return (this.items == null || this.items.size() == 0);
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
