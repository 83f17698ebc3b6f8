/*
 * Plays video by decoding it with MediaCodec on a background thread and rendering straight to this
 * SurfaceView's Surface. surfaceCreated stores the Surface, and start needs that Surface. start
 * stops any previous thread, then builds a RenderThread whose createDecoder configures the codec
 * and starts the thread. The thread pulls packets and timestamps from the PlayController and holds
 * each decoded frame until the controller's master clock reaches it. CodecParser rewrites AVC's
 * length-prefixed NAL units and avcC extradata into start-code form for the codec. flush and stop
 * talk to the thread through flags it polls, and stop waits until the thread has released the
 * codec.
 */
package com.zaltatro.common.player.liveplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "VideoView";
	
	/**
	 * Holds per-stream state: mIsAVC and mNALLengthSize are set while building the format and are
	 * then used by fillToBuffer for every packet.
	 */
	private class CodecParser {
		public MediaFormat getVideoFormat(String mime, int width, int height, byte[] extradata) {
    		MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
    		// compareTo returns 0 only for an exact match, so only "video/avc" switches to AVC
    		// handling.
    		if (mime.compareTo("video/avc") == 0) {
    			mIsAVC = true;
    		}
    		if (extradata != null && extradata.length > 0) {
    			if (mIsAVC) {
    				addCodecSpecificDataAVC(format, extradata);
    			} else {
    				addCodecSpecificDataDefault(format, extradata);
    			}
    		}
    		return format;
		}
		
		/**
		 * Returns the number of bytes written into buffer, or 0 for a null or empty packet. For
		 * AVC, each length-prefixed NAL becomes the start code plus its payload. For example, with
		 * a 4-byte length, 00 00 00 03 AA BB CC becomes 00 00 00 01 AA BB CC and returns 7. Other
		 * codecs are copied unchanged.
		 */
		public int fillToBuffer(ByteBuffer buffer, byte[] videopacket) {
			int length = videopacket != null ? videopacket.length : 0;
	        if (length != 0) {
				((Buffer) buffer).clear();
				
				int written = 0;
	        	if (mIsAVC) {
					int nalsize = 0;
					int offset = 0;
					while (offset < length) {
						// If no length size was parsed from extradata (0), or the length field
						// runs past the packet end, parsing stops. Bytes already written are kept
						// and counted.
						boolean malformed = mNALLengthSize == 0 || offset + mNALLengthSize > length;
						if (!malformed) {
							nalsize = parseNALSize(videopacket, offset);
							offset += mNALLengthSize;
							// A negative size can come from a 4-byte length with its top bit set,
							// and is rejected here along with sizes longer than the remaining
							// bytes.
							malformed = nalsize < 0 || nalsize > length - offset;
						}
						
						if (malformed) {
							Log.e("AVC","Video is malformed");
							break;
						}
							
						// Zero-length NAL units add nothing. The offset has already moved past
						// their length field, so the loop still advances.
						if (nalsize != 0) {
							buffer.put(mNALStartCode);
							buffer.put(videopacket, offset, nalsize);
							offset += nalsize;
							// The 4 counts the start code that replaced the length prefix.
							written += nalsize + 4;
						}
					}
					
	        	} else {
					buffer.put(videopacket);
					written += videopacket.length;
	        	}
	        	return written;
	        }
	        return 0;
		}
		
		private void addCodecSpecificDataDefault(MediaFormat format, byte[] extradata) {
			ByteBuffer extrabuffer = ByteBuffer.allocate(extradata.length);
			extrabuffer.put(extradata);
			((Buffer) extrabuffer).position(0);
			format.setByteBuffer("csd-0", extrabuffer);
		}
		
		private void addCodecSpecificDataAndNAL(MediaFormat format, int index, byte[] extradata, int offset, int size) {
			ByteBuffer sps = ByteBuffer.allocate(4 + size);
			sps.put(mNALStartCode);
			sps.put(extradata, offset, size);
			((Buffer) sps).position(0);
			format.setByteBuffer("csd-" + index, sps);
		}
		
		/**
		 * Parses an avcC record. Byte 0 must be 1, and three bytes are skipped. The low 2 bits of
		 * the next byte plus 1 give the NAL length size: 0xFF gives 4. The low 5 bits of the byte
		 * after that count the SPS entries. Each entry has a 2-byte big-endian length and becomes
		 * csd-0, csd-1 and so on, with the start code prepended. PPS entries follow under the next
		 * index numbers. A record shorter than 7 bytes is ignored.
		 */
		private void addCodecSpecificDataAVC(MediaFormat format, byte[] extradata) {
			int index = 0;
			int offset = 0;
			int remaining = extradata.length;

			if (remaining < 7 || extradata[offset++] != 1) {
				return;
			}
			
			offset += 3;
			mNALLengthSize = 1 + (extradata[offset++] & 3);
			// Accounts for the six header bytes read so far, including the SPS count byte.
			remaining -= 6;
			
			int multiplier = (extradata[offset++] & 0x1f);
			for (int i = 0; i < multiplier && remaining >= 2; i++) {
				int size = (byte2Int(extradata[offset++]) << 8) | byte2Int(extradata[offset++]); 
				remaining -= 2;
				// A length longer than what remains stops the parse; entries already added stay in
				// the format.
				if (size > remaining) {
					break;
				}

				addCodecSpecificDataAndNAL(format, index++, extradata, offset, size);
				offset += size;
				remaining -= size;
			}
			
			if (remaining < 1) {
				return;
			}
			
			multiplier = extradata[offset++];
			remaining--;
			for (int i = 0; i < multiplier && remaining >= 2; i++) {
				int size = (byte2Int(extradata[offset++]) << 8) | byte2Int(extradata[offset++]); 
				remaining -= 2;
				if (size > remaining) {
					break;
				}

				addCodecSpecificDataAndNAL(format, index++, extradata, offset, size);
				offset += size;
				remaining -= size;
			}
		}
		
		private int byte2Int(byte b) {
			return b & 0xff;
		}
		
		/**
		 * Reads a big-endian length of mNALLengthSize bytes; any other size returns 0.
		 */
		private int parseNALSize(byte[] data, int offset) {
			int size = 0;
			switch (mNALLengthSize) {
			case 1:
				size = byte2Int(data[offset]);
				break;
			case 2:
				size = (byte2Int(data[offset]) << 8) | byte2Int(data[offset+1]);
				break;
			case 3:
				size = (byte2Int(data[offset]) << 16) | 
					(byte2Int(data[offset+1]) << 8) |
					byte2Int(data[offset+2]);
				break;
			case 4:
				size = (byte2Int(data[offset]) << 24) | 
					(byte2Int(data[offset+1]) << 16) | 
					(byte2Int(data[offset+2]) << 8) |
					byte2Int(data[offset+3]);
				break;
			}
			return size;
		}
		
		private boolean mIsAVC = false;
		private int mNALLengthSize = 0;
		private byte[] mNALStartCode = {0, 0, 0, 1};
	}
    
	private class RenderThread extends Thread {
		
		public RenderThread(Surface surface) {
			mSurface = surface;
		}
		
		/**
		 * Maps the controller's video type to a MIME type. Returns false for an unknown type, or
		 * when the codec cannot be created (the exception is swallowed and mDecoder stays null).
		 * On success it configures the codec with the format and this thread's Surface, starts the
		 * codec and then the thread, whose run loop relies on mDecoder being set.
		 */
		public boolean createDecoder(PlayController controller) {
			int type = controller.getVideoType();
			String mime = null;
			if (type == PlayController.KPLAYER_VIDEO_AVC) {
				mime = "video/avc";
			} else if (type == PlayController.KPLAYER_VIDEO_MPEG) {
				mime = "video/mp4v-es";
			}
			
			if (mime != null) {
				try {
					mDecoder = MediaCodec.createDecoderByType(mime);
				} catch (Exception e){}
				mParser = new CodecParser();
			} else {
				return false;
			}

			mController = controller;
			if (mDecoder != null) {
				// Building the format also sets mNALLengthSize, which fillToBuffer needs before
				// run feeds any packet.
				MediaFormat format = mParser.getVideoFormat(mime, controller.getVideoWidth(), 
						controller.getVideoHeight(), controller.getVideoExtradata());
				mDecoder.configure(format, mSurface, null, 0);
				mDecoder.start();
				start();
				return true;
			}
			return false;
		}
		
		/**
		 * Handled at the top of the next loop iteration, and also ends any wait for the master
		 * clock.
		 */
		public void flush() {
			mFlushRequest = true;
		}
		
		public void run() {
			ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			long mCurrentPTS = 0;
			byte[] pendingPacket = null;
			while (!Thread.interrupted()) {
				if (mFlushRequest) {
					mDecoder.flush();
					mFlushRequest = false;
					pendingPacket = null;
				}
				
				// A packet that found no free input buffer is retried on the next pass instead of
				// fetching a new one; a flush discards it.
				byte[] videopacket = pendingPacket != null ? pendingPacket : mController.getVideoFrame();
				pendingPacket = null;
				if (videopacket != null && videopacket.length > 0) {
					// MediaCodec timeouts are in microseconds, so each wait is 10 ms.
					int index = mDecoder.dequeueInputBuffer(1000 * 10);
					if (index >= 0) {
						ByteBuffer buffer = inputBuffers[index];
						int length = mParser.fillToBuffer(buffer, videopacket);
						if (length > 0) {
							long pts = mController.getVideoFramePts();
							mCurrentPTS = pts;
							Log.e("abc", "length:" + length + " mCurrentPTS:" + mCurrentPTS);
							// The millisecond pts is scaled to microseconds, and every input is
							// flagged as a key frame.
							mDecoder.queueInputBuffer(index, 0, length, 1000 * pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
						} else {
							// An input buffer that got no data is still queued, empty, so its
							// index goes back to the codec.
							mDecoder.queueInputBuffer(index, 0, 0, 0, 0);
						}
					} else {
						pendingPacket = videopacket;
					}
				}

				int outindex = mDecoder.dequeueOutputBuffer(info, 1000 * 10);
				switch (outindex) {
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					Log.d(TAG, "New format " + mDecoder.getOutputFormat());
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					break;
				default:
					// hold the frame until the master clock reaches its timestamp
					while (info.presentationTimeUs / 1000 > mController.masterClock()) {
						try { 
							sleep (10);
						} catch (InterruptedException e) {
							Log.e(TAG, "sleep out");
							e.printStackTrace();
							break ;
						}
						if (mFlushRequest) {
							break;
						}
					}
					mDecoder.releaseOutputBuffer(outindex, true);
					break;
				}
				
				// stop sets this before interrupting, so the loop ends here even when the
				// interrupt was consumed by sleep.
				if (mAbortRequest) {
					break;
				}
			}
			Log.d(TAG, "stop hard ware decoder");
			mDecoder.stop();
			mDecoder.release();
			mDecoder = null;
			// Clearing the flag after the codec is released is what lets stop() return.
			mAbortRequest = false;
		}
		
		private MediaCodec mDecoder = null;
		private Surface mSurface = null;
		private PlayController mController = null;
		private CodecParser mParser = null;
		private boolean mFlushRequest = false;
		/**
		 * Public so that VideoView.stop can set it and then poll for run clearing it.
		 */
		public boolean mAbortRequest = false;
	}
	
	private RenderThread mRenderThread = null;
	
	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}
	
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}
	
	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// start fails until this Surface is available and again after surfaceDestroyed clears it.
		mSurface = holder.getSurface();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurface = null;
	}
	
	public boolean start(PlayController controller) {
		if (mSurface == null) {
			Log.i(TAG, "surface has not create, or may be destroyed");
			return false;
		} 
		
		// Ensures only one decoder thread renders to the Surface.
		stop();
		
		mRenderThread = new RenderThread(mSurface);
		// If createDecoder fails, the thread is never started, so a later stop finds it not alive
		// and only drops the reference.
		return mRenderThread != null ? mRenderThread.createDecoder(controller) : false;
	}
	
	public void flush() {
		if (mRenderThread != null) {
			mRenderThread.flush();
		}
	}
	
	/**
	 * Sets the abort flag, interrupts the thread, then waits in 10 ms steps until run clears the
	 * flag, which happens only after the codec has been stopped and released. A thread that was
	 * never started or has already finished is just dropped.
	 */
	public void stop() {
		if (mRenderThread != null && mRenderThread.isAlive()) {
			synchronized (this) {
				mRenderThread.mAbortRequest = true;
				mRenderThread.interrupt();
				while (mRenderThread.mAbortRequest) {
					try {
						this.wait(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		mRenderThread = null;
	}

	private Surface mSurface = null;
}
