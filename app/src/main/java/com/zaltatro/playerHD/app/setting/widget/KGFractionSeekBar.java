/*
 * Draws a slider split into fractionCount equal slots, one per fractionValues entry, whose thumb
 * snaps to a slot centre on release. onMeasure derives the slot width and the thumb's travel
 * limits. onDraw tiles a background line, labels each slot whose value is in markedValues, tiles a
 * progress line up to the thumb, dots the reached markers, and draws the thumb with a value bubble
 * while the finger is down. Both position helpers turn SeekBar progress into a thumb x and also
 * set fractionIndex, the 1-based slot that drawing and the listener read. On release the snapped
 * slot index goes to OnFractionChangeListener.
 */
package com.zaltatro.playerHD.app.setting.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class KGFractionSeekBar extends SeekBar
{

	private Paint	fractionPaint;
	private Paint	labelPaint;

	private Bitmap	thumbBitmap;

	private Bitmap	bubbleBitmap;

	private Bitmap	markerBitmap;

	private Bitmap	backgroundLineBitmap;

	private Bitmap	fractionDotBitmap;

	private Bitmap	progressLineBitmap;

	private int		fractionCount;

	/**
	 * Width of one slot in pixels; the centre of the 1-based slot i sits at i * segmentWidth -
	 * segmentWidth / 2, and every bitmap is centred there by subtracting half its width.
	 */
	private float	segmentWidth;

	private float	lineY;

	private float	markerY;

	/**
	 * Value of each slot, indexed by slot number minus one; getRealNumber treats the first and
	 * last entries as the ends of the scale.
	 */
	private int[]	fractionValues;

	/**
	 * While not -1, onDraw pins the thumb to this slot; ACTION_DOWN resets it to -1, which makes
	 * onDraw use thumbPosition instead.
	 */
	private int		touchIndex;

	/**
	 * Values that get a marker bitmap and a text label in onDraw, matched against fractionValues
	 * by containsValue.
	 */
	private int[]	markedValues;

	float			thumbPosition;

	/**
	 * 1-based slot under the thumb, written as a side effect by both position helpers and passed
	 * to the listener on release.
	 */
	private int		fractionIndex;

	private float	maxThumbX;

	private float	minThumbX;

	/**
	 * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while false onDraw follows raw
	 * progress and shows the bubble, once true it draws the snapped position.
	 */
	private boolean	touchReleased;

	private Rect	textBounds;

	private float	textOffsetY;

	private float	textSize;

	/**
	 * Reused for every marker label so onDraw does not allocate a builder per slot.
	 */
	private StringBuilder	labelBuilder;

	private OnFractionChangeListener	changeListener;

	/**
	 * Added to every x coordinate in onDraw, shifting the whole drawing sideways.
	 */
	private float	offsetX;

	protected KGFractionSeekBar()
	{
		super( null );
	}
	
	/**
	 * Linear scan that stops at the first match; an empty array gives false.
	 */
	private boolean containsValue( int[] array , int target )
	{
		boolean iscontains = false;
		for( int i = 0; i < array.length; i++ )
		{
			if( array[i] == target )
			{
				iscontains = true;
				break;
			}
		}
		return iscontains;
	}

	protected synchronized void onMeasure( int w , int h )
	{
		super.onMeasure( w , h );
		
		// The division is between ints before the float assignment, so leftover pixels are
		// dropped: 605 px of content over 6 slots gives 100, not 100.83.
		this.segmentWidth = ( this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() )
				/ this.fractionCount;
		// Vertical centring; lineY and markerY are the top edges of the line tiles and the
		// markers.
		this.lineY = ( this.getMeasuredHeight() - backgroundLineBitmap.getHeight() ) / 2;
		this.markerY = ( this.getMeasuredHeight() - markerBitmap.getHeight() ) / 2;
		// Thumb left edge when centred on slot 1: segmentWidth 100 and a 40 px thumb give 100 - 70
		// = 30, so the thumb spans 30..70 around the centre 50; maxThumbX is the same for the last
		// slot, 600 - 70 = 530 with six slots.
		this.minThumbX = this.segmentWidth - ( this.segmentWidth + this.thumbBitmap.getWidth() ) / 2;
		this.maxThumbX = this.fractionCount * this.segmentWidth - ( this.segmentWidth + this.thumbBitmap.getWidth() ) / 2;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// SeekBar still moves the progress from the touch; this method only tracks the press
		// state, and returning true keeps the rest of the gesture coming here.
		super.onTouchEvent( event );
		switch( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
		{
			this.touchReleased = false;
			this.touchIndex = -1;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			this.touchReleased = true;
			// Snaps to a slot and updates fractionIndex before the listener reads it.
			this.getThumbPositionOnKeyUp();
			if( changeListener != null )
				this.changeListener.onFractionChanged( this.fractionIndex );
			this.invalidate();
			break;
		}
		}
		return true;
	}

	@Override
	protected synchronized void onDraw( Canvas canvas )
	{
		float x;
		int i;
		String label;
		float fx;

		if( this.backgroundLineBitmap != null )
		{
			// Ceiling of the span from the first to the last slot centre over the tile width:
			// segmentWidth 100, six slots and 30 px tiles give (500 + 29) / 30 = 17 tiles,
			// starting at the first slot centre.
			int cnt = (int) ( ( this.segmentWidth * ( this.fractionCount - 1 ) + backgroundLineBitmap.getWidth() - 1 ) / backgroundLineBitmap
					.getWidth() );
			for( i = 0; i < cnt; i++ )
			{
				x = this.segmentWidth / 2 + this.backgroundLineBitmap.getWidth() * i;
				canvas.drawBitmap( this.backgroundLineBitmap , this.offsetX + x , this.lineY , null );
			}
		}
		
		// Slots are 1-based here, so a slot's value is fractionValues[i - 1]; only values also in
		// markedValues get a marker and a label.
		for( i = 1; i <= this.fractionCount; i++ )
		{
			if( containsValue( this.markedValues , this.fractionValues[i - 1] ) )
			{
				x = i * segmentWidth - ( this.segmentWidth + this.markerBitmap.getWidth() ) / 2;
				canvas.drawBitmap( this.markerBitmap , this.offsetX + x , this.markerY , this.fractionPaint );
				this.labelBuilder.delete( 0 , this.labelBuilder.length() );
				// The label is the value plus a fixed suffix, rebuilt in the shared builder and
				// measured into textBounds to place it below the marker.
				this.labelBuilder.append( this.fractionValues[i - 1] ).append( "分钟" );
				label = this.labelBuilder.toString();
				this.fractionPaint.setTextSize( this.textSize );
				this.fractionPaint.getTextBounds( label , 0 , label.length() , this.textBounds );
				fx = i * segmentWidth - ( this.segmentWidth + this.textBounds.width() + this.markerBitmap.getWidth() ) / 2;
				canvas.drawText( label ,
						this.offsetX + fx ,
						this.markerY + this.textBounds.height() + this.textOffsetY + 10 ,
						this.fractionPaint );
			}
		}
		// Picks the thumb x and, through the helper's side effect, the fractionIndex that the
		// progress line and dots below rely on.
		if( !touchReleased )
			thumbPosition = getThumbPosition();

		else
			thumbPosition = getThumbPositionOnKeyUp();

		if( this.touchIndex != -1 )
		{
			this.fractionIndex = this.touchIndex;
		}
		if( this.progressLineBitmap != null )
		{
			// While dragging, tiles run up to the thumb centre: thumbPosition 230, segmentWidth
			// 100, a 40 px thumb and 30 px tiles give (230 - 50 + 20) / 30 = 6 tiles; after
			// release the count is the ceiling of the span up to the snapped slot centre.
			if( !touchReleased )
			{
				// 表示滑块前进的最大像素位置
				x = this.thumbPosition
						- this.segmentWidth
						/ 2
						+ this.thumbBitmap.getWidth()
						/ 2;
				i = (int) ( ( x ) / this.progressLineBitmap.getWidth() );
			}
			else
			{
				i = (int) ( ( this.segmentWidth * ( this.fractionIndex - 1 ) + this.progressLineBitmap.getWidth() - 1 ) / this.progressLineBitmap
						.getWidth() );
			}

			for( int j = 0; j < i; j++ )
			{
				x = this.segmentWidth / 2 + this.progressLineBitmap.getWidth() * j;
				canvas.drawBitmap( this.progressLineBitmap , this.offsetX + x , this.lineY , null );
			}
		}

		// Dot bitmaps cover the markers of every slot from 1 up to fractionIndex.
		for( int idx = 1; idx <= this.fractionIndex; idx++ )
		{
			if( containsValue( this.markedValues , this.fractionValues[idx - 1] ) )
			{
				x = idx * segmentWidth - ( this.segmentWidth + this.fractionDotBitmap.getWidth() ) / 2;
				canvas.drawBitmap( this.fractionDotBitmap , this.offsetX + x , this.markerY , this.fractionPaint );
			}
		}
		int realNumber = getRealNumber();
		if( this.thumbBitmap != null )
		{
			if( this.touchIndex != -1 )
			{
				// A pinned touchIndex centres the thumb on that slot instead of drawing it at
				// thumbPosition.
				canvas.drawBitmap( thumbBitmap , this.touchIndex * segmentWidth
						- ( this.segmentWidth + this.thumbBitmap.getWidth() ) / 2
						+ this.offsetX , ( getHeight() - this.thumbBitmap.getHeight() ) / 2 , this.fractionPaint );
				if( !touchReleased )
				{
					// The bubble is centred horizontally over the thumb and sits right above it;
					// the value text goes inside it only while the finger is down.
					canvas.drawBitmap( bubbleBitmap , this.touchIndex * segmentWidth
							- ( this.segmentWidth + this.thumbBitmap.getWidth() ) / 2
							- this.bubbleBitmap.getWidth()
							/ 2
							+ this.thumbBitmap.getWidth()
							/ 2
							+ this.offsetX , ( getHeight() - this.thumbBitmap.getHeight() ) / 2
							- this.bubbleBitmap.getHeight() , this.fractionPaint );
					canvas.drawText( String.valueOf( realNumber ) , this.touchIndex * segmentWidth
							- ( this.segmentWidth + this.thumbBitmap.getWidth() ) / 2
							+ this.thumbBitmap.getWidth()
							/ 2
							+ this.offsetX , ( getHeight() - this.thumbBitmap.getHeight() ) / 2
							- this.bubbleBitmap.getHeight() / 2 + 3 , this.labelPaint );
				}
			}
			else
			{
				canvas.drawBitmap( this.thumbBitmap , this.thumbPosition
						+ this.offsetX ,
						( getHeight() - this.thumbBitmap.getHeight() ) / 2 ,
						this.fractionPaint );
				if( !touchReleased )
				{
					canvas.drawBitmap( this.bubbleBitmap , this.thumbPosition
							- bubbleBitmap.getWidth() / 2
							+ thumbBitmap.getWidth() / 2
							+ this.offsetX ,
							( getHeight() - this.thumbBitmap.getHeight() ) / 2
									- this.bubbleBitmap.getHeight() ,
							this.fractionPaint );
					canvas.drawText( String.valueOf( realNumber ) , this.thumbPosition
							+ thumbBitmap.getWidth() / 2
							+ this.offsetX ,
							( getHeight() - this.thumbBitmap.getHeight() ) / 2
									- this.bubbleBitmap.getHeight() / 2 + 3 ,
							this.labelPaint );
				}
			}
		}
	}

	/**
	 * Chooses one of two neighbouring slot values for the bubble. It snaps first to set
	 * fractionIndex, maps progress / max linearly onto fractionValues[0]..last, and compares that
	 * position with the midpoint of the snapped slot's value and the next one. Example: values 5,
	 * 15, 30, 45, 60, 90 and progress 50 of 100 give 5 + 85 * 0.5 = 47.5; with fractionIndex 4 the
	 * midpoint of 45 and 60 is 52.5, so 45 is shown. Relies on fractionIndex being at least 1.
	 */
	private int getRealNumber()
	{
		// 得到当前的阀值
		int realNumber = 0;
		this.getThumbPositionOnKeyUp();

		float radio = ( 0.0F + getProgress() ) / getMax();
		float position = fractionValues[0] + ( fractionValues[fractionCount - 1] - fractionValues[0] ) * radio;
		if( fractionIndex < fractionCount - 1 )
		{
			if( position * 2 >= fractionValues[fractionIndex - 1] + fractionValues[fractionIndex] )
				realNumber = fractionValues[fractionIndex];
			else
				realNumber = fractionValues[fractionIndex - 1];
		}
		else
		{
			// On the last two slots the choice uses a fixed threshold of 94 on the interpolated
			// position instead of a midpoint.
			if( position < 94 )
			{
				realNumber = fractionValues[fractionCount - 2];
			}
			else
				realNumber = fractionValues[fractionCount - 1];
		}
		return realNumber;
	}

	@Override
	public void setThumbOffset( int thumbOffset )
	{
		super.setThumbOffset( thumbOffset );
	}

	// 当拇指还未释放时候的位置
	// 这里需要理解 progress 是进度，然后所占的比率是getWidth()和 getMax()
	private float getThumbPosition()
	{
		float result;

		// progress * width / max is all int arithmetic, so it truncates before the clamp: progress
		// 37, width 600 and max 100 give 222.
		result = getProgress() * getWidth() / getMax();

		if( result <= this.minThumbX )
			result = this.minThumbX;
		if( result >= this.maxThumbX )
			result = this.maxThumbX;
		// 进行数据的强制性转换，注意是int
		for( int i = this.fractionCount; i >= 1; i-- )
			if( ( (int) result ) >= ( (int) ( i * this.segmentWidth ) )
					- ( this.segmentWidth + this.fractionDotBitmap.getWidth() ) / 2 )
			{
				this.fractionIndex = i;
				break;
			}
		return result;
	}

	// 松开后滑块对齐到刻度的位置
	private float getThumbPositionOnKeyUp()
	{
		float result = getProgress() * getWidth() / getMax();
		int idx;
		if( result <= this.minThumbX )
			result = this.minThumbX;
		if( result >= this.maxThumbX )
			result = this.maxThumbX;
		// Picks the first slot whose threshold idx * segmentWidth - thumbWidth / 2 exceeds result
		// and returns the thumb x centred on it: segmentWidth 100 and a 40 px thumb give
		// thresholds 80, 180, 280, so result 150 snaps to slot 2 at 200 - 70 = 130.
		for( idx = 1; idx <= this.fractionCount; idx++ )
			if( result < ( this.segmentWidth * idx - this.thumbBitmap.getWidth() / 2 ) )
			{
				result = idx * this.segmentWidth - ( this.segmentWidth + this.thumbBitmap.getWidth() ) / 2;
				this.fractionIndex = idx;
				break;
			}
		return result;
	}

	public void setOnKGFractionSeekBarChangeListener( OnFractionChangeListener listener )
	{
		this.changeListener = listener;
	}

	/**
	 * Returns the field itself, not a copy, so changes made through it are seen by onDraw.
	 */
	public int[] getFractionIntArray()
	{
		return this.fractionValues;
	}

	/**
	 * Receives fractionIndex, the 1-based slot snapped to on release, not the slot's value.
	 */
	public interface OnFractionChangeListener
	{
		void onFractionChanged( int fraction );
	}
}
