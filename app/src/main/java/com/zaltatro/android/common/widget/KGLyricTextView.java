/*
 * A TextView that draws an array of lyric lines after its normal content, starting at the text
 * baseline and stepping down by lineDistance per line.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class KGLyricTextView extends TextView{
	private String[] lyricLines;
	private Paint lyricPaint;
	private int lineDistance;
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after super.draw, so the lyrics lie on top of the view's own text.
		drawLyrics(canvas);
	}
	
	private void drawLyrics(Canvas canvas){
		// With no lines set, only the normal text is drawn.
		if(lyricLines == null) return;
		for(int i=0; i<lyricLines.length; i++){
			// The array is drawn in reverse: for {"a","b","c"} and distance 40, "c" sits on the
			// baseline, "b" 40 below, "a" 80 below.
			String line = lyricLines[lyricLines.length-i-1];
			canvas.drawText(line, this.getPaddingLeft(), this.getBaseline() + lineDistance*i, lyricPaint);
		}
	}
	
	public void setLyricLines(String[] pLyricLines){
		lyricLines = pLyricLines;
	}
	
	public void setLineDistance(int pLineDistance){
		lineDistance = pLineDistance;
	}

	public KGLyricTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
