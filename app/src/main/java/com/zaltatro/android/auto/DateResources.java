package com.zaltatro.android.auto;

import com.zaltatro.playerHD.R;

/**
 * Fixed tables of the home and player pages: month labels and day-digit images of the daily
 * recommendation card, and the lyric text sizes (pixels) the lyric size setting picks from.
 */
public class DateResources {

    /** Indexed by Calendar.MONTH (0 = January). */
    public static final String[] MONTHS = {
            "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"
    };

    /** Image of each digit 0-9 of the day of month. */
    public static final int[] DAY_DIGITS = {
            R.drawable.daily_rec_day_0, R.drawable.daily_rec_day_1, R.drawable.daily_rec_day_2,
            R.drawable.daily_rec_day_3, R.drawable.daily_rec_day_4, R.drawable.daily_rec_day_5,
            R.drawable.daily_rec_day_6, R.drawable.daily_rec_day_7, R.drawable.daily_rec_day_8,
            R.drawable.daily_rec_day_9
    };

    /** Small, regular, large, extra large; index 1 is the default. */
    public static final int[] lyricTextSizes = {26, 30, 36, 42};
}
