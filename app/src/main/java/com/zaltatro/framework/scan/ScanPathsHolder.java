package com.zaltatro.framework.scan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Mount points the scan must treat specially, read from /proc/mounts:
 * index 0 = repeated mounts (a second path onto a device already mounted, so its files would be
 * scanned twice); index 1 = USB disk mounts. Every path ends with '/'.
 */
public class ScanPathsHolder {

    private static final String MOUNTS_FILE = "/proc/mounts";

    public static ArrayList<HashSet<String>> getInstance() {
        return getMountPaths();
    }

    public static ArrayList<HashSet<String>> getMountPaths() {
        HashSet<String> repeatMounts = new HashSet<String>();
        HashSet<String> usbMounts = new HashSet<String>();
        HashMap<String, String> firstMountOfDevice = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MOUNTS_FILE));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                String device = parts[0];
                String mountPoint = parts[1];
                if (!isStorageMount(mountPoint)) {
                    continue;
                }
                String path = mountPoint.endsWith("/") ? mountPoint : mountPoint + "/";
                if (firstMountOfDevice.containsKey(device)) {
                    repeatMounts.add(path);
                } else {
                    firstMountOfDevice.put(device, path);
                }
                String lower = mountPoint.toLowerCase(Locale.US);
                if (lower.contains("usb") || lower.contains("udisk")) {
                    usbMounts.add(path);
                }
            }
        } catch (IOException e) {
            // no mount table: nothing to treat specially
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        ArrayList<HashSet<String>> lists = new ArrayList<HashSet<String>>(2);
        lists.add(repeatMounts);
        lists.add(usbMounts);
        return lists;
    }

    // Mount points where user storage lives
    private static boolean isStorageMount(String mountPoint) {
        return mountPoint.startsWith("/mnt/") || mountPoint.startsWith("/storage/") || mountPoint.startsWith("/sdcard");
    }
}
