package com.zaltatro.android.app.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The selection of the list in edit mode, shared by the list pages and their adapters: the
 * picked rows with the song id of each. A page that reloads its list saves the selection and maps
 * the ids onto the new rows. The callers' several names for each step hand on to one method.
 */
public class AppSettings {

    /**
     * The player's volume bar left the volume as it was (below the maximum): the next volume-up
     * key is not acted on (the players clear the flag when they skip it).
     */
    public static volatile boolean volumeKeyIgnored = false;

    /** Lyric mode of the player page in front (1, 2; 3 = full screen). */
    public static volatile int currentLyricMode = 0;

    // Row position -> song id, in the order picked
    private static final Map<Integer, Long> sSelection = new LinkedHashMap<Integer, Long>();

    public static synchronized void select(int position, long id) {
        sSelection.put(position, id);
    }

    public static synchronized void unselect(int position, long id) {
        sSelection.remove(position);
    }

    /** Picks all given rows (positions and ids side by side). */
    public static synchronized void selectAll(int[] positions, long[] ids) {
        for (int i = 0; positions != null && i < positions.length; i++) {
            sSelection.put(positions[i], ids != null && i < ids.length ? ids[i] : -1L);
        }
    }

    public static synchronized void clearSelection() {
        sSelection.clear();
    }

    public static void clearSelected() {
        clearSelection();
    }

    public static void clearSavedSelection() {
        clearSelection();
    }

    /** The selection becomes exactly these rows. */
    public static synchronized void saveSelection(int[] positions, long[] ids) {
        sSelection.clear();
        selectAll(positions, ids);
    }

    public static void setSelected(int[] positions, long[] ids) {
        saveSelection(positions, ids);
    }

    public static synchronized boolean isChecked(int position) {
        return sSelection.containsKey(position);
    }

    public static boolean isSelected(int position) {
        return isChecked(position);
    }

    public static boolean isItemChecked(int position) {
        return isChecked(position);
    }

    public static synchronized int getSelectedCount() {
        return sSelection.size();
    }

    public static boolean isSelectionEmpty() {
        return getSelectedCount() == 0;
    }

    public static synchronized int[] getSelectedPositions() {
        int[] positions = new int[sSelection.size()];
        int i = 0;
        for (Integer position : sSelection.keySet()) {
            positions[i++] = position;
        }
        return positions;
    }

    public static synchronized long[] getSelectedIds() {
        long[] ids = new long[sSelection.size()];
        int i = 0;
        for (Long id : sSelection.values()) {
            ids[i++] = id;
        }
        return ids;
    }

    public static long[] getSavedSelectionIds() {
        return getSelectedIds();
    }

    public static long[] getSelectedSongIds() {
        return getSelectedIds();
    }

    /** The device id the feedback requests send (SystemUtils.getImei). */
    public static String getImei() {
        return com.zaltatro.common.utils.SystemUtils.getImei(
                com.zaltatro.common.exit.AppContextHolder.getInstance().getContext());
    }

    /** Backup data is to be offered for restoring on this start (read from the settings at start). */
    public static boolean needRestoreBackup;

    // Where the start has got to (0: the splash has let the app in)
    private static int sStartState;

    public static void setStartState(int state) {
        sStartState = state;
    }

    /** The user reached a feature of the app (its id): reported as a KPI record of that action. */
    public static void markFeature(int featureId) {
        com.zaltatro.common.statistics.StatisticsReporter.execute(
                new com.zaltatro.framework.statistics.kpi.KpiEvent(featureId));
    }
}
