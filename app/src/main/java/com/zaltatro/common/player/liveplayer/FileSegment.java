/*
 * Holds a file path plus a start and end time in milliseconds, as the element type of the list
 * that PlayController.mergeFile takes; the one-argument constructor leaves both times at 0.
 */
package com.zaltatro.common.player.liveplayer;

public class FileSegment {
	public FileSegment(String string) {
		path = string;
		startms = 0;
		endms = 0;
	}
	public FileSegment(String string, long startms, long endms) {
		path = string;
		this.startms = startms;
		this.endms = endms;
	}
	public String path;
	public long startms;
	public long endms;
}
