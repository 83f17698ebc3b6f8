package com.zaltatro.android.dbupdate.task;

/**
 * A piece of database upkeep that runs in the background after the start.
 */
public interface DbUpdateTask {
    void execute();
}
