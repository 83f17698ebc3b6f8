/*
 * Inflates a lyric-line row made of a dashed line and a text view, tints the dashed line, and
 * keeps a reference to the text view and its layout params so callers can then set its text,
 * gravity, width and left padding.
 */
package com.zaltatro.android.sharelyric;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.widget.DashedLineView;
import com.zaltatro.playerHD.R;

public class LyricLineLayout extends LinearLayout {

	private TextView lyricTextView;
	private ViewGroup.LayoutParams layoutParams;

	public LyricLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.lyric_line_toshare_layout, this);
		DashedLineView dashLine = (DashedLineView) findViewById(R.id.dashed_line);
		dashLine.setColor(getResources().getColor(R.color.share_lyric_letter_line_color));
		lyricTextView = (TextView) findViewById(R.id.lyric_line);
		// The params object is cached here so setTextWidth can change this same instance and
		// re-apply it later.
		layoutParams = lyricTextView.getLayoutParams();
	}

	public LyricLineLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setText(String words) {
		lyricTextView.setText(words);
	}

	public TextView getTextView() {
		return lyricTextView;
	}

	public void setTextGravity(int gravity) {
		lyricTextView.setGravity(gravity);
	}

	public void setTextWidth(int width) {
		layoutParams.width = width;
		// Re-applying the changed params is what makes the view request a new layout with the new
		// width.
		lyricTextView.setLayoutParams(layoutParams);
	}

	public void setTextPaddingLeft(int padding) {
		// Only the left padding changes; the other three sides are read back so they stay as they
		// are.
		lyricTextView.setPadding(padding, lyricTextView.getPaddingTop(), lyricTextView.getPaddingRight(), lyricTextView.getPaddingBottom());
	}

}
