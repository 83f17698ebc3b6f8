/*
 * Nests a holder pairing a play position with a buffer size, read only through getters.
 */
package com.zaltatro.framework.download;

public interface IPlayBufferQuery {
	
	static class PlayBufferInfo {
        long playPosition;    //歌曲播放位置
        long playBufferSize;
        public long getPlayPosition() {
			return playPosition;
		}
		public long getPlayBufferSize() {
			return playBufferSize;
		}
    }
}
