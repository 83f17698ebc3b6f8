/*
 * Streams PCM audio pulled from a native source into an Android AudioTrack. A native handle, _cid,
 * is created from the player's id; it supplies buffers through nextBuffers and is told about the
 * end through onComplete. play starts two threads: one fades the volume in, and one copies buffers
 * into the track. Control methods clear _onFill and then lock and unlock _runLock, which the fill
 * thread holds for its whole loop, so they return only after that thread has left. _playerLock
 * guards creating, releasing and using _trackplayer across threads, and initPlayer must run before
 * play.
 */
package com.zaltatro.common.player.audioplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPluginAudioTrack
{

	/** The track player. */
	private AudioTrack _trackplayer = null;
	
	/**缓区大小 */
	private int _bufferSizeInBytes = 0;
	
	
	/**
	 * Holds one native buffer. initPlayer sizes it to one second of PCM, and unInitPlayer sets it
	 * to null, which also stops the fill loop.
	 */
	private byte[] _buffer = null;
	
	/**取出buffer后，buffer中的数据大小*/
	private int _bufferLen_has = 0;
	
	/**buffer已经写入到trackplayer的数据大小*/
	private int _bufferLen_write = 0;

	/**
	 * Largest byte count passed to one AudioTrack.write call: one second of data, raised to the
	 * track's minimum buffer size if that is larger.
	 */
	private int _writeOneLen = 0;
	
	/**
	 * Bytes the track has accepted since the last init or flush; currentTime uses it when the head
	 * position reads 0.
	 */
	private long _writeTotalLen = 0;
	/**
	 * Bytes per second of PCM, e.g. 44100 Hz × 2 channels × 2 bytes = 176400.
	 */
	private int _unitLen = 0;
	private long _cid = 0;
	
	/**
	 * Set after the first -1 from nextBuffers, so only one buffer of silence is written before
	 * completion.
	 */
	private boolean _isBufferEnd = false;
	
	/**
	 * Run flag for both worker threads; pause, stop and unInitPlayer clear it.
	 */
	private boolean _onFill = false;;
	
	private Lock _runLock = null;
	private Lock _playerLock = null;
	
	
	private int _sampleRate = 0;
	private int _channel = 0;
	private int _sampleSize = 0;
	
	float _volume = 1.0f;
	float _volumeBalance = 0.0f;
	long _lastVolumeTime = 0;
	/**
	 * Volume last applied to the track; the fade thread raises it toward _volume.
	 */
	float _curVolume = 0;
	
	
	public AudioPluginAudioTrack(AudioPlayer player)
	{
		_cid = n_create(player.cplayerid());
		_trackplayer = null;
		_runLock = new ReentrantLock();
		_playerLock = new ReentrantLock();
	}
	
	@Override
	protected void finalize() 
	{
		// Stops playback before the native handle is released.
		stop();
		destory();
	}

	public void runFil()
	{	
		// fade the volume in step by step up to the target volume
		new Thread(new Runnable(){
				public void run(){
					// Raises the volume by 0.1 every 100 ms, capped at _volume, so a fade from 0
					// to 1.0 takes ten steps, about one second.
					while(_onFill && _curVolume < _volume){
						float f1 = (float)(_curVolume + 0.1);
						if(f1 > _volume)f1 = _volume;
						setTrackPlayerVolume(f1);
						try {
							Thread.sleep(100);
						} catch (Exception e) {}
					}
				}
			}).start();
		new Thread(new Runnable(){
			public void run(){
				int writeLen = 0;
				boolean comleted = false;
				// Held for the whole loop so that control methods can wait for this thread to exit
				// by locking and unlocking it.
				_runLock.lock();
				while(_onFill && _buffer != null)
				{
					// Fetches a new native buffer only after the current one is fully written.
					if(_bufferLen_has == _bufferLen_write)
					{
						_bufferLen_has = nextBuffers(_buffer);
						if(_bufferLen_has == -1)
						{
							// at the end of the data, write one buffer of silence once
							if(!_isBufferEnd)
							{
								_isBufferEnd = true;
								_bufferLen_has = _buffer.length;
								byte[] bufferNew = new byte[_buffer.length];
								// Copying from a fresh array zero-fills _buffer, so the track gets
								// one buffer of silence. The next -1 leaves _bufferLen_has at -1,
								// which ends the loop.
								System.arraycopy(bufferNew, 0, _buffer, 0, _bufferLen_has);
								
							}
						}
						else
						{
							_isBufferEnd = false;
						}
						_bufferLen_write = 0;
					}
					
					
					if(_bufferLen_has > 0)
					{
						writeLen = _bufferLen_has - _bufferLen_write;
						// Writes at most _writeOneLen bytes per call and advances by the amount
						// the track accepted.
						if(writeLen > _writeOneLen)writeLen = _writeOneLen;
						writeLen = _trackplayer.write(_buffer, _bufferLen_write, writeLen);
						if(writeLen > 0){
							_bufferLen_write += writeLen;
							_writeTotalLen += writeLen;
						}
						else
						{
							// A write that returns 0 or less drops the rest of the buffer, so the
							// next pass fetches a new one.
							_bufferLen_has = 0;
							_bufferLen_write = 0;
						}
					}
					else
					{
						// Reached when nextBuffers returns 0, or a second -1, while still filling,
						// and the loop ends as completed. If _onFill is false, the loop condition
						// ends it instead, without completion.
						if(_onFill)
						{
							comleted = true;
							_bufferLen_has = 0;
							break;
						}
					}
				}
				_runLock.unlock();
				// onComplete runs after _runLock is released, so the native callback does not run
				// under that lock.
				if(comleted)
				{
					onComplete();
				}
			}
		}).start();
	}
	
	
	/**
	 * Releases the track player and resets the buffers.
	 * 
	 * @return 0
	 */
	public int unInitPlayer(){
		
		_onFill = false;
		// Waits for the fill thread to leave its loop before the track is released.
		_runLock.lock();
		_runLock.unlock();
		
		_playerLock.lock();
		if(_trackplayer != null){
			_trackplayer.release();
			_trackplayer= null;
		}
		_playerLock.unlock();
		
		_bufferSizeInBytes = 0;
		if(_buffer != null){
			_buffer = null;
		}
		_bufferLen_has = 0;
		_bufferLen_write = 0;
		_writeTotalLen = 0;
		return 0;
	}
	

	/**
	 * Creates the track player.
	 * 
	 * @param sampleRateInHz the sample rate
	 * @param channelConfig the channel count
	 * @param audioFormat the sample size in bits
	 * @return 0 on success, -1 if the sample size is 0
	 */
	public int initPlayer(int sampleRateInHz, int channelConfig,
			int audioFormat){
		
		unInitPlayer();
		
		int pcmBufferSecond = 1;
		// A zero sample size would make _unitLen 0, so it is rejected; by this point the old track
		// has already been released.
		if(audioFormat == 0) return -1;
		
		
		_sampleRate = sampleRateInHz;
		_channel = channelConfig;
		_sampleSize = audioFormat;
		_unitLen = sampleRateInHz * channelConfig * (audioFormat/8);
		_bufferSizeInBytes = _unitLen * pcmBufferSecond;
		
		
		_writeOneLen = _bufferSizeInBytes;
		// The track is always 16-bit PCM, whatever audioFormat says. A channel count of 2 selects
		// stereo, and any other value selects mono.
		int minSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if(_writeOneLen < minSize)_writeOneLen = minSize;
		_buffer = new byte[_bufferSizeInBytes];
		
		int channelFormat = AudioFormat.CHANNEL_OUT_MONO;
		switch(channelConfig)
		{
		case 2:channelFormat = AudioFormat.CHANNEL_OUT_STEREO;
		break;
		}
		int _bufferSize = _bufferSizeInBytes;
		
		_playerLock.lock();
		_trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelFormat,
				AudioFormat.ENCODING_PCM_16BIT, _bufferSize,
                AudioTrack.MODE_STREAM);
		
		_playerLock.unlock();
		// Starts silent so that the fade thread in runFil ramps up to _volume.
		setTrackPlayerVolume(0);
		return 0;
	}
	
	
	/**
	 * Start.
	 * 
	 * @return 0 when started, 1 when already playing, -1 without a track player
	 */
	public int play(){
		
		if(_trackplayer == null)
		{
			return -1;
		}
		else
		{
			// Returns 1 only when the track is both playing and filling; a paused track is
			// restarted.
			if(_trackplayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && _onFill)
				return 1;
		}
		
		_onFill = true;
		// Waits until no earlier fill thread holds _runLock before starting new threads.
		_runLock.lock();
		_runLock.unlock();
		_trackplayer.play();
		runFil();
		
		return 0;
	}
	
	
	/**
	 * Pause.
	 * 
	 * @return 0
	 */
	public int pause(){
		if(_trackplayer != null){
			_onFill = false;
			_trackplayer.pause();
			_runLock.lock();
			_runLock.unlock();
		}
		
		return 0;
	}
	
	/**
	 * Stop.
	 * 
	 * @return 0
	 */
	public int stop(){
		if(_trackplayer != null){
			_onFill = false;
			// Zeroes the volume so the next play fades in again.
			setTrackPlayerVolume(0);
			_trackplayer.stop();
			_runLock.lock();
			_runLock.unlock();
		}
		return 0;
	}
	
	/**
	 * Flush.
	 * 
	 * @return 0
	 */
	public int flush(){
		stop();
		if(_trackplayer != null){
		}
		// Recreates the track with the saved format, which discards queued audio, then resets the
		// counters.
		initPlayer(_sampleRate, _channel, _sampleSize);
		setTrackPlayerVolume(0);
		_bufferLen_has = 0;
		_bufferLen_write = 0;
		_writeTotalLen = 0;
		return 0;
	}
	
	
	public void setVolume(float volume)
	{
		_volume = volume;
		setTrackPlayerVolume();
	}
	public float volume()
	{
		return _volume;
	}
	
	public void setVolumeBalance(float volumeBalance)
	{
		_volumeBalance = volumeBalance;
		setTrackPlayerVolume();
	}
	public float volumeBalance()
	{
		return _volumeBalance;
	}
	
	
	private void setTrackPlayerVolume()
	{
		setTrackPlayerVolume(_volume);
	}
	private void setTrackPlayerVolume(float volume)
	{
		// Storing _curVolume lets the fade thread continue from this level.
		_curVolume = volume;
		_playerLock.lock();
		if(_trackplayer != null)
		{
			// A balance below 0 lowers the right channel and above 0 lowers the left: volume 0.8
			// with balance -0.5 gives left 0.8 and right 0.4.
			if(_volumeBalance == 0)
			{
				_trackplayer.setStereoVolume(volume, volume);
			}
			else if(_volumeBalance < 0)
			{
				_trackplayer.setStereoVolume(volume, volume * (1 + _volumeBalance));
			}
			else
			{
				_trackplayer.setStereoVolume((1 - _volumeBalance) * volume, volume);
			}
		}
		_playerLock.unlock();
	}
	
	public long currentTime()
	{
		long timems = 0;
		_playerLock.lock();
		int sampleRate = _sampleRate;
		if(sampleRate != 0 && _trackplayer != null){
			try {
				// Divides frames played by frames per millisecond: 88200 frames at 44100 Hz give
				// 2000 ms.
				timems = (long)(_trackplayer.getPlaybackHeadPosition() / (sampleRate/1000.0));
			} catch (Exception e) {
				timems = 0;
			}
		}
		
		// fall back to the amount of data written minus the buffered part
		if(timems == 0)
		{
			int unitlen = _unitLen;
			long plays = _writeTotalLen;
			// Treats one buffer of bytes as still queued: 352800 written, minus 176400 buffered,
			// at 176400 per second gives 1000 ms.
			plays = plays - (long)_bufferSizeInBytes;
			if (plays > 0 && unitlen != 0) {
				timems = (1000L * plays / (long)unitlen);
			}
		}
		_playerLock.unlock();
		return timems;
	}
	
	public int nextBuffers(byte[] buffer)
	{
		// runFil treats a return of -1 as the end of data and a return of 0 as completion.
		return n_nextPlayBuffer(_cid, buffer, buffer.length);
	}
	public void onComplete()
	{
		n_onComplete(_cid);
	}
	
	
	
	public void destory()
	{
		// Releases the native handle only once; later calls see _cid as 0.
		if(_cid != 0)
		{
			n_destory(_cid);
			_cid = 0;
		}
	}
	
	public long cid()
	{
		return _cid;
	}
	
	private native long n_create(long player_cid);
	private native byte[] n_nextPlayBuffer(long cid,int len);
	private native int n_nextPlayBuffer(long cid, byte[] buf, int len);
	private native void n_destory(long cid);
	private native void n_onComplete(long cid);

}
