/*
 * A TextView that shows a random code of length characters and checks typed input against it
 * without regard to case. generateCaptcha must run before verifyText, because captchaText is null
 * until the first generation. setNumOnly chooses between digits only and digits plus uppercase
 * letters for the next generation.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

public class KGCaptcha extends TextView{
	private int length = 4;
	private String captchaText; // contain the generated captcha text for comparing
	private String alphanumericChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private String upperAlphanumericChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String digitChars = "0123456789";
	private boolean numOnly;
	
	public KGCaptcha(Context context) {
		super(context);
	}

	public KGCaptcha(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KGCaptcha(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void generateCaptcha() {
		StringBuilder captch = new StringBuilder();
		int index;
		char[] CaptchaArray;

		// The character set is picked at each call, so setNumOnly takes effect on the next
		// generateCaptcha, not on the text already shown.
		if(!numOnly) CaptchaArray = upperAlphanumericChars.toCharArray();
		else CaptchaArray = digitChars.toCharArray();

		// A fresh Random is made per call, so each code is drawn independently of earlier ones.
		Random rand = new Random();
		
		for(int i = 0; i < length; i++) {
			index = rand.nextInt(CaptchaArray.length);	// Always non-negative
			if(index >= 0 && index < CaptchaArray.length){
				captch.append(CaptchaArray[index]);
            }else{
				captch.append(CaptchaArray[index]);
            }			
		}
		
		captchaText = captch.toString();
		setText(captchaText);
	}
	
	public boolean verifyText(String input) {
		// Both sides are lowercased, so "a7kq" matches a shown "A7KQ". A null input throws
		// NullPointerException, as does a call before any generateCaptcha.
		return captchaText.toLowerCase().equals(input.toLowerCase());
	}
	
	public void setNumOnly(boolean one) {
	    numOnly = one;
	}

}
