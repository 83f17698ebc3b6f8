/*
 * Java side of a native media player that also records, merges and converts. loadLibs loads the
 * native libraries that every native method here depends on. The constructor probes which
 * AudioRecord configurations the device rejects and passes that bitmask to native_setup. Events
 * sent through postEventFromNative are queued on a Handler bound to the constructing thread's
 * looper, or the main looper if that thread has none, so listener callbacks run on that thread.
 * EventHandler routes each event code to the matching listener. For prepared and playback-complete
 * events it starts or stops playback itself when no listener is set, and after a prepared event it
 * also starts the attached VideoView decoder.
 */
package com.zaltatro.common.player.liveplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Map;

public class PlayController {
	public interface OnPreparedListener {
		void onPrepared(PlayController mp);
	}
	
	public interface OnStartRecordListener {
		void onStartRecord(PlayController mp);
	}
	
	public interface OnCompletionListener {
		void onCompletion(PlayController mp);
	}
	
	public interface OnErrorListener {
		void onError(PlayController mp, int what, int extra);
	}
	
	public interface OnInfoListener {
		void onInfo(PlayController mp, int what, int extra);
	}
	
	public interface OnStartConvertListener {
		void onStartConvert(PlayController mp);
	}
	
	public interface OnConvertCompletionListener {
		void onCompletion(PlayController mp);
	}
	
    /**
     * Video type codes; VideoView maps AVC to "video/avc" and MPEG to "video/mp4v-es", and creates
     * no decoder for any other value.
     */
    public static final int KPLAYER_VIDEO_UNKNOWN = 0;
    public static final int KPLAYER_VIDEO_AVC = 1;
    public static final int KPLAYER_VIDEO_MPEG = 2;
    
	public static final int KPLAYER_FORMAT_AUTO = 0;
	public static final int KPLAYER_FORMAT_M4A = 1;
	public static final int KPLAYER_FORMAT_FLV = 2;
	
	public static final int KPLAYER_STATUS_IDLE = 0;
	public static final int KPLAYER_STATUS_PREPARING = 1;
	public static final int KPLAYER_STATUS_PREPARED = 2;
	public static final int KPLAYER_STATUS_PLAYING = 3;
	public static final int KPLAYER_STATUS_PAUSE = 4;
	public static final int KPLAYER_STATUS_ERROR = 5;
	public static final int KPLAYER_STATUS_STOP = 6;
	
	public static final int KPLAYER_R_STATUS_IDLE = 0;
	public static final int KPLAYER_R_STATUS_PREPARING = 1;
	public static final int KPLAYER_R_STATUS_RECORDING = 2;
	public static final int KPLAYER_R_STATUS_PAUSE = 3;
	public static final int KPLAYER_R_STATUS_STOP = 4;
	private static final String TAG = "KugouPlayer";	
	public static final int KPLAYER_ERROR_NONE = 0;
	public static final int KPLAYER_ERROR_NO_SUCH_FILE = 1;
	public static final int KPLAYER_ERROR_BROKEN_FILE = 2;
	public static final int KPLAYER_ERROR_CONNECT_FAILED = 3;
	public static final int KPLAYER_ERROR_NOSTREAM = 4;
	public static final int KPLAYER_ERROR_UNKNOWN = 5;
	public static final int KPLAYER_INFO_BUFFERING_START = 0;
	public static final int KPLAYER_INFO_BUFFERING_END = 1;
    public static final int KPLAYER_CMD_RECEIVE_AUDIO_ONLY = 0;
    public static final int KPLAYER_CMD_RECEIVE_AUDIO_VIDEO = 1;
    public static final int KPLAYER_CMD_PLAY_MUTE = 2;
    public static final int KPLAYER_CMD_PLAY_UNMUTE = 3;
	
	/**
	 * Tries System.loadLibrary for each of the four libraries and then native_init. If any step
	 * throws UnsatisfiedLinkError, it repeats the whole sequence by absolute path under
	 * NetworkUtil.getLibraryDir(). Returns true only if one of the two attempts runs through
	 * native_init without that error.
	 */
	public static boolean loadLibs() {
		boolean ret = false;
		try {
			System.loadLibrary("fdk-aac");
			System.loadLibrary("rtmp");
			System.loadLibrary("ffmpeg");
			System.loadLibrary("liveplayer");
			// native_init is itself native, so it can only run after all four libraries have
			// loaded.
			native_init();
			ret = true;
		} catch (UnsatisfiedLinkError e){
			// fall back to loading the libraries from the app's own library directory
			try {
				NetworkUtil.loadLibraryFile(NetworkUtil.getLibraryDir() + "libfdk-aac.so");
				NetworkUtil.loadLibraryFile(NetworkUtil.getLibraryDir() + "librtmp.so");
				NetworkUtil.loadLibraryFile(NetworkUtil.getLibraryDir() + "libffmpeg.so");
				NetworkUtil.loadLibraryFile(NetworkUtil.getLibraryDir() + "libliveplayer.so");
				native_init();
				ret = true;
			} catch (UnsatisfiedLinkError e1){
				ret = false;
			}
		}
		return ret;
	}
    
    /**
     * With no looper at all, mEventHandler stays null and postEventFromNative drops every event.
     */
    public PlayController() {
    	Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    	
		// One bit per AudioRecord configuration that getMinBufferSize rejects with a negative
		// value: bits 0 and 1 are 44100 Hz stereo and mono, bits 2 and 3 are 22050 Hz, bits 4 and
		// 5 are 16000 Hz. For example, if only 16000 Hz stereo is rejected, error is 1<<4 = 16.
		int error = 0;
		if (AudioRecord.getMinBufferSize(44100, 
			AudioFormat.CHANNEL_IN_STEREO, 
			AudioFormat.ENCODING_PCM_16BIT) < 0) {
			error |= 1<<0;
		}
		if (AudioRecord.getMinBufferSize(44100, 
			AudioFormat.CHANNEL_IN_MONO, 
			AudioFormat.ENCODING_PCM_16BIT) < 0) {
			error |= 1<<1;	
		}
		if (AudioRecord.getMinBufferSize(22050, 
			AudioFormat.CHANNEL_IN_STEREO, 
			AudioFormat.ENCODING_PCM_16BIT) < 0) {
			error |= 1<<2;
		}
		if (AudioRecord.getMinBufferSize(22050, 
			AudioFormat.CHANNEL_IN_MONO, 
			AudioFormat.ENCODING_PCM_16BIT) < 0) {
			error |= 1<<3;	
		}
		if (AudioRecord.getMinBufferSize(16000, 
			AudioFormat.CHANNEL_IN_STEREO, 
			AudioFormat.ENCODING_PCM_16BIT) < 0) {
			error |= 1<<4;
		}
		if (AudioRecord.getMinBufferSize(16000, 
			AudioFormat.CHANNEL_IN_MONO, 
			AudioFormat.ENCODING_PCM_16BIT) < 0) {
			error |= 1<<5;	
		}
		native_setup(this, error);
	}
	
    /**
     * Joins the entries into header-style lines, "key: value\r\n" each, in the map's iteration
     * order. For example, {"Host"="a"} becomes "Host: a\r\n", and an empty map yields "". The
     * result goes to the native String overload.
     */
    public void setUnicomProxy(Map<String, String> domain_value) {
    	StringBuffer proxy = new StringBuffer();
		for (Map.Entry<String, String> entry : domain_value.entrySet()) {
			proxy.append(entry.getKey());
			proxy.append(": ");
			proxy.append(entry.getValue());
			proxy.append("\r\n");
		}
    	
    	setUnicomProxy(proxy.toString());
    }
    
	/**
	 * Turns (what, arg1, arg2) into a Message on the target player's handler, so it is handled
	 * later on that handler's looper thread rather than on the calling thread. The event is
	 * dropped if the player or its handler is null.
	 */
	private static void postEventFromNative(Object playcontroller,
											int what, int arg1, int arg2) {
		PlayController pc = (PlayController)playcontroller;
		if (pc != null && pc.mEventHandler != null) {
			Message m = pc.mEventHandler.obtainMessage(what, arg1, arg2);
			pc.mEventHandler.sendMessage(m);
		 }
	}
	
    /**
     * Inner class, so it reads the outer player's listener fields and mVideoView directly.
     */
    private class EventHandler extends Handler {
        private PlayController mPlayController;

        public EventHandler(PlayController pc, Looper looper) {
            super(looper);
            mPlayController = pc;
        }

        @Override
        public void handleMessage(Message msg) {
            // A zero mNativeContext means there is no native player to act on, so queued events
            // are dropped with a warning.
            if (mPlayController.mNativeContext == 0) {
                 Log.w(TAG, "player went away with unhandled events");
                return;
            }
            switch(msg.what) {
			// The duration is cached in seconds before any listener runs, so getPlayPosition can
			// clamp against it. Without a prepared listener, playback starts automatically. In
			// both cases the VideoView decoder is started.
			case KPLAYER_PREPARED:
				mDuration = mPlayController.getPlayDuration();
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mPlayController);
				} else {
					startPlay();
				}
				
				if (mVideoView != null) {
					mVideoView.start(mPlayController);
				}
				break;
			// The listener is only notified; startRecording runs whether or not a listener is set.
			case KPLAYER_STARTRECORD:
				if (mOnStartRecordListener != null) {
					mOnStartRecordListener.onStartRecord(mPlayController);
				}
				startRecording();
				break;
			// A completion listener replaces the default stopPlay, so with a listener set,
			// playback is not stopped here.
			case KPLAYER_PLAYBACK_COMPLETE:
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mPlayController);
				} else {
					stopPlay();
				}
				break;
			// Flushing the hardware decoder drops frames queued from before the seek.
			case KPLAYER_SEEKCOMPLETION:
				Log.d(TAG, "seek completion");
				if (mVideoView != null) {
					mVideoView.flush();
				}
				break;
			case KPLAYER_ERROR:
				// arg1 carries one of the KPLAYER_ERROR_* codes passed to onError as what; arg2 is
				// logged in hex.
				Log.e(TAG, "Error ("+msg.arg1+","+ Integer.toHexString(msg.arg2) +")");
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(mPlayController, msg.arg1, msg.arg2);
				}
				break;
			case KPLAYER_INFO:
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mPlayController, msg.arg1, msg.arg2);
				}
				break;
			case KPLAYER_STARTCONVERT:
				if (mOnStartConvertListener != null) {
					mOnStartConvertListener.onStartConvert(mPlayController);
				}
				break;
			// stopConvert always runs after the listener returns.
			case KPLAYER_CONVERT_COMPLETE:
				if (mOnConvertCompletionListener != null) {
					mOnConvertCompletionListener.onCompletion(mPlayController);
				}
				stopConvert();
				break;
            default:
                Log.e(TAG, "Unknown message type " + msg.what);
                return;
            }
        }
    }
	
	/**
	 * Event codes used as Message.what; they must match the codes passed to postEventFromNative.
	 */
	private static final int KPLAYER_NOP = 0;
	private static final int KPLAYER_PREPARED = 1;
	private static final int KPLAYER_STARTRECORD = 2;
	private static final int KPLAYER_PLAYBACK_COMPLETE = 3;
	private static final int KPLAYER_SEEKCOMPLETION = 4;
	private static final int KPLAYER_ERROR = 5;
	private static final int KPLAYER_INFO = 6;
	private static final int KPLAYER_STARTCONVERT = 7;
	private static final int KPLAYER_CONVERT_COMPLETE = 8;
	
	private EventHandler mEventHandler = null;
	private VideoView mVideoView = null;
	
    private OnPreparedListener mOnPreparedListener;
    private OnStartRecordListener mOnStartRecordListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnStartConvertListener mOnStartConvertListener;
    private OnConvertCompletionListener mOnConvertCompletionListener;
    
	/**
	 * Duration in whole seconds, set on the prepared event and reset to 0 by stopPlay; 0 turns off
	 * position clamping.
	 */
	private int mDuration;
	/**
	 * Read by EventHandler to tell whether native state exists; 0 means it does not.
	 */
	private long	mNativeContext;			// accessed by native methods

    /**
     * Sets the callback to be invoked when the media source is ready for playback.
     *
     * @param listener the callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener listener)
    {
        mOnPreparedListener = listener;
    }
    
    public void setOnStartRecordListener(OnStartRecordListener listener) {
		mOnStartRecordListener = listener;
	}

    public void setOnCompletionListener(OnCompletionListener listener)
    {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener)
    {
        mOnErrorListener = listener;
    }

	public void setOnInfoListener(OnInfoListener mOnInfoListener) {
		this.mOnInfoListener = mOnInfoListener;
	}

	public void setOnStartConvertListener(OnStartConvertListener listener)
	{
	    mOnStartConvertListener = listener;
	}

	public void setOnConvertCompletionListener(OnConvertCompletionListener listener)
	{
	    mOnConvertCompletionListener = listener;
	}

    public int getPlayPosition()
	{
		// Rounds to the nearest second: 1499 ms gives 1999/1000 = 1, and 1500 ms gives 2. Once a
		// duration is known, the result is capped at it, so 180600 ms with a 180 s duration rounds
		// to 181 and returns 180.
		int pos = (int) ((getPlayPositionMs() + 500) / 1000);
		if (mDuration != 0 && pos > mDuration)
			pos = mDuration;
		return pos;
	}
	
	public int getPlayRealPosition()
	{
		// Truncates instead of rounding, and is not capped at mDuration.
		return (int) ((getPlayRealPositionMs()) / 1000);
	}
	
    public int getPlayDuration()
	{		
		// Truncates, so 59999 ms reports 59.
		return (int) ((getPlayDurationMs()) / 1000);
	}
    
    /**
     * Selects hardware decoding (1); prepared events will then start this VideoView's MediaCodec
     * thread.
     */
    public void setDisplay(VideoView vv) {
    	mVideoView = vv;
    	setVideoHardware(1);
    }
    
    /**
     * Clearing mVideoView means prepared, seek and stop events no longer drive a VideoView, and
     * hardware decoding is turned off (0).
     */
    public void setDisplay(GLSurfaceView vv) {
    	mVideoView = null;
    	setVideoHardware(0);
    }
	
	/**
	 * The VideoView decoder thread pulls frames and the master clock from this player, so it is
	 * stopped and joined before the native stop runs.
	 */
	public void stopPlay()
	{
		mDuration = 0;
		if (mVideoView != null) {
			mVideoView.stop();
		}
		
		_stopPlay();		
	}
    
	/**
	 * Current playback clock in milliseconds; VideoView holds each decoded frame until this
	 * reaches the frame's timestamp.
	 */
	native long masterClock();
	public native void startPlay();
	public native void render();
    public native void setDisplay(Object surface);
    public native void pausePlay();
    public native void release();
    
	public native void seekTo(int msec);

    public native void setVoiceMoveStep(int size);	
	public native int getPlayStatus();
	public native long getPlayPositionMs();
	public native long getPlayRealPositionMs();
	public native long getPlayDurationMs();	
	public native int getVideoWidth();
	public native int getVideoHeight();
	public native void setPlaySource(String source);
	
	public native void setRTMPTimeout(int timeout);
	public native void setPlayVolume(int rate);
	public native float getPlayVolumeRate();
	public native void setHeadsetMode(int mode);
	public native long getVideoFramePts();
	public native byte[] getVideoFrame();
	public native void setVideoHardware(int enable);
	public native int getVideoType();
	public native byte[] getVideoExtradata();
	
	public native void startRecord(String accompanimentSource, long starttime,
		long duration, String outputPath, int bitrate);
	/**
	 * Records with no accompaniment source and a start time and duration of 0.
	 */
	public void startRecord(String outputPath, int bitrate)
	{
		startRecord(null, 0, 0, outputPath, bitrate);
	}
	
	/**
	 * Same as the full form, with a start time and duration of 0.
	 */
	public void startRecord(String accompanimentSource, String outputPath, int bitrate)
	{
		startRecord(accompanimentSource, 0, 0, outputPath, bitrate);
	}
	
    public native void setRecordVolume(int rate);
    public native void setRecordVolumeRate(float accompanimentRate, float recordRate);
    public native float getRecordVolumeRate();
    public native void stopRecord();
    public native int getRecordStatus();
    public native void pauseRecord();
    public native void resumeRecord();
    /**
     * Takes FileSegment entries, each a path with start and end milliseconds.
     */
    public native void mergeFile(String dst, ArrayList<FileSegment> freps);
    public native int getRecordPitch();
    
    public native void startConvert(String url, String path, int format);
    public void startConvert(String url, String path) {
    	// Format 0 is KPLAYER_FORMAT_AUTO.
    	startConvert(url, path, 0);
    }
    public native long getConvertPositionMs();
    public native long getConvertDurationMs();
    public native int getConvertStatus();
    public native void stopConvert();
    
    public native void sendCommand(int command);
    
    public native void setUnicomProxy(String proxy);
    
    /**
     * Calls release when the object is garbage-collected.
     */
    protected void finalize() {
    	release();
    }
    
    public native void setProxyServer(String host, int port);
    
    public native void setArea(int top, int left, int width, int height);
    private native final void _stopPlay();
    private static final native void native_init();
    private native final void native_setup(Object playcontroller, int error);
    /**
     * Called by EventHandler on every start-record event, after the listener is notified.
     */
    private native final void startRecording();
}
