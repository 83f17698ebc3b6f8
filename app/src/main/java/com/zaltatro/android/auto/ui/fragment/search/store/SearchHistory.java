/*
 * Keeps an in-memory, newest-first list of at most ten lower-cased search terms and mirrors it to
 * one file. addHistory and removeHistory change the list under the class lock and then queue a
 * file rewrite on the thread pool, while clearHistory rewrites on the calling thread. loadHistory
 * reads the file only while the list is empty. Both loadHistory and getHistory return the shared
 * list object itself.
 */
package com.zaltatro.android.auto.ui.fragment.search.store;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistory {

    private static final String historyFilePath = CommonConstants.SEARCH_HISTORY_PATH;
    /**
     * Guarded by the class monitor, since every public method is static synchronized; index 0 is
     * the newest entry.
     */
    private static final List<String> history = new ArrayList<>();

    public static synchronized void addHistory(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        //处理英文大小写 空格留存
        content = content.toLowerCase();
        // Removing before inserting moves a repeated term to the front instead of storing it
        // twice.
        history.remove(content);
        history.add(0, content);
        // Each call adds one item, so dropping the last entry once holds the cap: with ten stored,
        // an eleventh pushes out the oldest.
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }

        // saveToFile takes the same class lock, so the pool thread waits until this method
        // returns, then writes whatever the list holds at that moment.
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveAsync();
            }
        });
    }

    /**
     * 清除所有搜索历史记录
     */
    public static synchronized void clearHistory() {
        history.clear();
        saveToFile();
    }

    @WorkerThread
    public static synchronized List<String> loadHistory() {
        // A non-empty list means the file was read or entries were added already, so the file is
        // not read again.
        if (history.size() > 0) {
            return getHistory();
        }

        //如果文件不存在
        if (!FileUtils.isFileExist(historyFilePath)) {
            return getHistory();
        }

        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new AppFile(historyFilePath)), StandardCharsets.UTF_8))) {
            String line;
            // Each line holds entries joined by '|'. Split drops the trailing empty piece, so
            // "a|b|" gives ["a","b"]. Loaded entries are appended without de-duplicating or
            // capping.
            while ((line = bufferedReader.readLine()) != null) {
                String[] arr = line.split("\\|");
                List<String> temp = Arrays.asList(arr);
                history.addAll(temp);
            }
            bufferedReader.close();
        } catch (IOException e) {
            // 读取失败时返回已读到的记录
        }
        // After an IOException, entries from lines read before the failure stay in the list.
        return getHistory();
    }

    /**
     * 移除指定的历史记录
     *
     * @param content 搜索内容
     */
    public static synchronized void removeHistory(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        content = content.toLowerCase();
        history.remove(content);

        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveAsync();
            }
        });
    }

    private static synchronized void saveToFile() {
        // The old file goes first, so an empty list leaves no file at all.
        FileUtils.deleteFile(historyFilePath);
        if (history.size() == 0) {
            return;
        }

        if (!FileUtils.createFile(historyFilePath, 1)) {
            return;
        }

        // Builds one line with each entry followed by '|' and a final newline, which is the format
        // loadHistory splits.
        StringBuilder sb = new StringBuilder();
        for (String item : history) {
            sb.append(item).append("|");
        }
        //换行追加
        String data = sb.toString() + "\n";
        FileUtils.writeData(historyFilePath, data.getBytes(StandardCharsets.UTF_8));
    }

    static void saveAsync() {
        saveToFile();
    }

    public static synchronized List<String> getHistory() {
        return history;
    }
}
