package com.zaltatro.framework.netmusic;

import com.zaltatro.common.constant.PathConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The last ten search keywords, newest first, kept in PathConstants.SEARCH_HISTORY_FILE as one
 * line of "keyword|" entries (the tablet search page's format). load() reads them into the list
 * and the array the search pages show.
 */
public class SearchHistory {

    private static final int MAX = 10;

    public static List<String> items = new ArrayList<String>();
    public static String[] itemArray = new String[0];

    public static synchronized void load() {
        List<String> list = new ArrayList<String>();
        File file = new File(PathConstants.SEARCH_HISTORY_FILE);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                for (String entry : new String(data, 0, read, "UTF-8").trim().split("\\|")) {
                    if (entry.length() > 0 && list.size() < MAX) {
                        list.add(entry);
                    }
                }
            } catch (IOException e) {
                list.clear();
            } finally {
                close(in);
            }
        }
        items = list;
        itemArray = list.toArray(new String[0]);
    }

    /** The keyword goes first (once); the oldest beyond ten is dropped; the file is rewritten. */
    public static synchronized void save(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        String key = keyword.trim().replace("|", " ");
        load();
        items.remove(key);
        items.add(0, key);
        while (items.size() > MAX) {
            items.remove(items.size() - 1);
        }
        itemArray = items.toArray(new String[0]);
        StringBuilder out = new StringBuilder();
        for (String entry : items) {
            out.append(entry).append('|');
        }
        out.append('\n');
        File file = new File(PathConstants.SEARCH_HISTORY_FILE);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(out.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // the list in memory stays; the next save tries again
        } finally {
            close(os);
        }
    }

    public static void add(String keyword) {
        save(keyword);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
