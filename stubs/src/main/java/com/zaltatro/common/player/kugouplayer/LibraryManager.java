// Stand-in for the native engine's library loader. The engine classes here are Java stand-ins,
// so there is no library to load and loading always succeeds.
package com.zaltatro.common.player.kugouplayer;

public class LibraryManager {

    public static boolean loadLibrary() {
        return true;
    }
}
