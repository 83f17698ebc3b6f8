package com.zaltatro.ultimatetv.widgets.pitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pitch line of a KTV song. The target notes (triples of start ms, duration ms and pitch) scroll
 * from right to left past a vertical mid line; the singer's current pitch is drawn at the mid
 * line, and a note is drawn in the hit colour while the singer is on it. Between the player's
 * time updates the line moves on by the clock while playing. It also holds the hit mark views
 * (ktv_song_point_view) that KtvScoreController animates.
 */
public class SongPointView extends FrameLayout {
    /** Song time shown left of the mid line, and in all. */
    private static final long SPAN_BEFORE_MS = 1500;
    private static final long SPAN_MS = 5000;
    /** Pitch difference still counted as on the note. */
    private static final int HIT_TOLERANCE = 2;

    private int[] pitchArray;
    private int minPitch;
    private int maxPitch;
    private long songTimeMs;
    private long syncUptimeMs;
    private boolean playing;
    private int sungPitch;
    private boolean rectShown;
    private int totalScore;
    private String scoreLevel;

    private int showMode;
    private boolean drawScore = true;
    private int roundHeight = 12;
    private int midLineWidth = 2;
    private int midLineColor = 0x1AFFFFFF;
    private float pitchHeightMultiple = 1f;
    private int pitchLineColor = 0x66FFFFFF;
    private int hitPitchLineColor = 0xFFFFDB27;
    private int bgColor;
    private boolean diffBg;
    private int bgStartColor;
    private int bgEndColor;
    private int circleColor1;
    private int circleColor2;
    private Drawable arrow;
    private Drawable arrowHint;
    private final List<Drawable> affects = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SongPointView(Context context) {
        this(context, null);
    }

    public SongPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.ktv_song_point_view, this, true);
    }

    /** Reads the pitch data: whole numbers, three per note (start ms, duration ms, pitch). */
    public void initPitchContent(String content) {
        List<Integer> values = new ArrayList<>();
        if (content != null) {
            for (String s : content.trim().split("[^0-9-]+")) {
                if (!s.isEmpty() && !s.equals("-")) {
                    values.add(Integer.parseInt(s));
                }
            }
        }
        int count = values.size() / 3 * 3;
        if (count == 0) {
            pitchArray = null;
            invalidate();
            return;
        }
        int[] array = new int[count];
        minPitch = Integer.MAX_VALUE;
        maxPitch = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            array[i] = values.get(i);
            if (i % 3 == 2) {
                minPitch = Math.min(minPitch, array[i]);
                maxPitch = Math.max(maxPitch, array[i]);
            }
        }
        pitchArray = array;
        invalidate();
    }

    public int[] getPitchArray() {
        return pitchArray;
    }

    /** Start of the first note, or -1 without pitch data. */
    public int getPitchBeginTime() {
        return pitchArray == null ? -1 : pitchArray[0];
    }

    /** End of the last note, or -1 without pitch data. */
    public int getPitchEndTime() {
        if (pitchArray == null) {
            return -1;
        }
        int end = -1;
        for (int i = 0; i + 2 < pitchArray.length; i += 3) {
            end = Math.max(end, pitchArray[i] + pitchArray[i + 1]);
        }
        return end;
    }

    public void play() {
        syncUptimeMs = SystemClock.uptimeMillis();
        playing = true;
        postInvalidateOnAnimation();
    }

    public void pause() {
        songTimeMs = currentTimeMs();
        playing = false;
        invalidate();
    }

    public void resume() {
        if (!playing) {
            play();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Forgets the song: notes, time, sung pitch and score. */
    public void resetData() {
        pitchArray = null;
        songTimeMs = 0;
        sungPitch = 0;
        totalScore = 0;
        scoreLevel = null;
        playing = false;
        invalidate();
    }

    public void destroy() {
        resetData();
        rectShown = false;
    }

    /** Draws the box (background and mid line) before any pitch data has come. */
    public void showRect() {
        rectShown = true;
        invalidate();
    }

    /** The player's song time and the pitch the singer holds now (0: none). */
    public void setCurrentSongTimeAndPitch(long timeMs, int pitch) {
        songTimeMs = timeMs;
        syncUptimeMs = SystemClock.uptimeMillis();
        sungPitch = pitch;
        invalidate();
    }

    public void setTotalScore(int score, String level, boolean animate) {
        totalScore = score;
        scoreLevel = level;
        if (drawScore) {
            invalidate();
        }
    }

    /** x of the mid line: a third into the view. */
    public float getMidLineX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * SPAN_BEFORE_MS / (float) SPAN_MS;
    }

    /** 1 draws the singer's pitch mark at the mid line; 0 only the notes. */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
        invalidate();
    }

    public void setDrawScore(boolean drawScore) {
        this.drawScore = drawScore;
        invalidate();
    }

    /** Height of a note bar (its ends are round). */
    public void setRoundHeight(int roundHeight) {
        this.roundHeight = roundHeight;
        invalidate();
    }

    public void setMidLineWidth(int midLineWidth) {
        this.midLineWidth = midLineWidth;
        invalidate();
    }

    public void setMidLineColor(int midLineColor) {
        this.midLineColor = midLineColor;
        invalidate();
    }

    /** Vertical step between neighbouring pitches, in note bar heights. */
    public void setPitchHeightMultiple(float pitchHeightMultiple) {
        this.pitchHeightMultiple = pitchHeightMultiple;
        invalidate();
    }

    public void setPitchLineColor(int pitchLineColor) {
        this.pitchLineColor = pitchLineColor;
        invalidate();
    }

    public void setHitPitchLineColor(int hitPitchLineColor) {
        this.hitPitchLineColor = hitPitchLineColor;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /** A left-to-right gradient background instead of the plain colour. */
    public void setDiffBg(boolean diffBg, int startColor, int endColor) {
        this.diffBg = diffBg;
        this.bgStartColor = startColor;
        this.bgEndColor = endColor;
        invalidate();
    }

    /** Rings drawn round the singer's mark while on a note. */
    public void setCircleColor1(int color) {
        this.circleColor1 = color;
    }

    public void setCircleColor2(int color) {
        this.circleColor2 = color;
    }

    /** The singer's mark. */
    public void setArrowRes(int resId) {
        arrow = resId == 0 ? null : getResources().getDrawable(resId, null);
        invalidate();
    }

    /** Light behind the mark while on a note. */
    public void setArrowHintAffectRes(int resId) {
        arrowHint = resId == 0 ? null : getResources().getDrawable(resId, null);
    }

    /** Images shown in turn beside the mark while on a note (0: none). */
    public void setAffectRes(int res1, int res2, int res3) {
        affects.clear();
        for (int res : new int[]{res1, res2, res3}) {
            if (res != 0) {
                affects.add(getResources().getDrawable(res, null));
            }
        }
    }

    private long currentTimeMs() {
        return playing ? songTimeMs + SystemClock.uptimeMillis() - syncUptimeMs : songTimeMs;
    }

    private float pitchY(int pitch) {
        float centerY = getHeight() / 2f;
        float step = roundHeight * pitchHeightMultiple;
        float y = centerY - (pitch - (minPitch + maxPitch) / 2f) * step;
        float half = roundHeight / 2f;
        return Math.max(getPaddingTop() + half, Math.min(getHeight() - getPaddingBottom() - half, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pitchArray == null && !rectShown) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        if (diffBg) {
            paint.setShader(new LinearGradient(0, 0, w, 0, bgStartColor, bgEndColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
        } else if (bgColor != 0) {
            paint.setColor(bgColor);
            canvas.drawRect(0, 0, w, h, paint);
        }
        float midX = getMidLineX();
        paint.setColor(midLineColor);
        canvas.drawRect(midX - midLineWidth / 2f, 0, midX + midLineWidth / 2f, h, paint);

        boolean onNote = false;
        float markY = -1;
        long now = currentTimeMs();
        if (pitchArray != null && w > 0) {
            float pxPerMs = (w - getPaddingLeft() - getPaddingRight()) / (float) SPAN_MS;
            float half = roundHeight / 2f;
            for (int i = 0; i + 2 < pitchArray.length; i += 3) {
                int start = pitchArray[i];
                int end = start + pitchArray[i + 1];
                if (end < now - SPAN_BEFORE_MS || start > now + SPAN_MS - SPAN_BEFORE_MS) {
                    continue;
                }
                float y = pitchY(pitchArray[i + 2]);
                boolean current = start <= now && now < end;
                boolean hit = current && sungPitch > 0 && Math.abs(sungPitch - pitchArray[i + 2]) <= HIT_TOLERANCE;
                if (hit) {
                    onNote = true;
                    markY = y;
                }
                rect.set(midX + (start - now) * pxPerMs, y - half, midX + (end - now) * pxPerMs, y + half);
                paint.setColor(hit ? hitPitchLineColor : pitchLineColor);
                canvas.drawRoundRect(rect, half, half, paint);
            }
            if (markY < 0 && sungPitch > 0) {
                markY = pitchY(sungPitch);
            }
        }

        if (showMode == 1 && markY >= 0) {
            if (onNote) {
                if (circleColor2 != 0) {
                    paint.setColor(circleColor2);
                    canvas.drawCircle(midX, markY, roundHeight * 1.5f, paint);
                }
                if (circleColor1 != 0) {
                    paint.setColor(circleColor1);
                    canvas.drawCircle(midX, markY, roundHeight * 0.8f, paint);
                }
                drawCentered(canvas, arrowHint, midX, markY);
                if (!affects.isEmpty()) {
                    Drawable affect = affects.get((int) (now / 300 % affects.size()));
                    drawCentered(canvas, affect, midX + roundHeight * 2, markY - roundHeight * 2);
                }
            }
            drawCentered(canvas, arrow, midX, markY);
        }

        if (drawScore && totalScore > 0) {
            paint.setColor(hitPitchLineColor);
            paint.setTextSize(h / 5f);
            paint.setTextAlign(Paint.Align.RIGHT);
            String text = totalScore + (scoreLevel == null ? "" : " " + scoreLevel);
            canvas.drawText(text, w - getPaddingRight() - roundHeight, paint.getTextSize() + getPaddingTop(), paint);
        }

        if (playing) {
            postInvalidateOnAnimation();
        }
    }

    private static void drawCentered(Canvas canvas, Drawable d, float x, float y) {
        if (d == null) {
            return;
        }
        int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
        int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
        d.setBounds((int) (x - dw / 2f), (int) (y - dh / 2f), (int) (x + dw / 2f), (int) (y + dh / 2f));
        d.draw(canvas);
    }
}
