/*
 * Shows each enabled audio track as a square labeled icon inside a square radar area, and lets the
 * user drag an icon to place that track's virtual speaker or tap it to mute or unmute the track.
 * Pixel positions and speaker coordinates convert through a shared center and radius, where one
 * radius maps to MAX_RANGE, so setTracks must run once the view has its size. Drags go through
 * ViewDragHelper callbacks, which show a direction tooltip, write the new coordinates into the
 * child's tag entity and MultiTrackManager, and notify a DragListener. Taps go through a
 * GestureDetector. Each child's tag holds its TrackSettingEntity, which every lookup reads.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect.multitrack;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zaltatro.common.eq.entity.TrackSettingEntity;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import java.util.List;

/**
 * A ViewGroup whose children are placed freely by their margins instead of being flowed; the
 * parent it sits in must be a ConstraintLayout because the tooltip is built into it.
 */
public class TrackRadarView extends ViewGroup {
    private static final String TAG="TrackRadarView";

    /**
     * X和Y轴最大取值范围
     */
    public static final float MAX_RANGE = 10;

    /**
     * X和Y轴最小取值范围
     */
    public static final float MIN_RANGE = 0;
    /**
     * Created only in onFinishInflate, together with gestureDetector, so the touch handlers that
     * use them need the view to come from an inflated layout.
     */
    private ViewDragHelper dragHelper;
    private GestureDetector gestureDetector;
    /**
     * Built once by initToolTip on the parent layout; it stays invisible except while a child is
     * being dragged.
     */
    private ToolTipView toolTipView;
    /**
     * Optional; while it is null, drags still work and simply report to no one.
     */
    private DragListener dragListener;
    /**
     * 雷达图中心坐标
     */
    private int centerX;
    /**
     * Radar center in this view's pixels, set by updateCenter together with centerX above.
     */
    private int centerY;
    /**
     * Half the width in pixels; one radius from the center equals MAX_RANGE speaker units, so with
     * radius 300, 150 px equals 5 units.
     */
    private int radius;
    /**
     * Running sum of drag deltas for the current drag, reset to zero when the child is released.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Coordinates of the latest ACTION_DOWN in this view's space, stored by dispatchTouchEvent.
     */
    private float downX;
    private float downY;

    public TrackRadarView(Context context) {
        this(context, null);
    }

    public TrackRadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackRadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Makes the view square when at least one side is EXACTLY: the exact side is copied to the
        // other, or with both exact the smaller wins, e.g. 720 by 1000 gives 720 by 720. If
        // neither side is exact, the incoming specs pass through unchanged.
        int selfWidth = 0;
        int selfHeight = 0;
        //获取测量宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取测量模式
        int widMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //宽度，若宽度设置具体值
        if (widMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            //宽高相等
            selfWidth = widthSize;
            selfHeight = selfWidth + 0;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    selfWidth,
                    MeasureSpec.EXACTLY          //精确模式
            );
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    selfHeight,
                    MeasureSpec.EXACTLY
            );
        } else if (widMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            selfHeight = heightSize;
            selfWidth = selfHeight - 0;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    selfWidth,
                    MeasureSpec.EXACTLY
            );
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    selfHeight,
                    MeasureSpec.EXACTLY
            );
        } else if (widMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            selfWidth = Math.min(widthSize, heightSize);
            selfHeight = selfWidth + 0;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    selfWidth,
                    MeasureSpec.EXACTLY
            );
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    selfHeight,
                    MeasureSpec.EXACTLY
            );
        }
        // Each child is measured against the squared specs minus padding and its margins; track
        // views carry a fixed 50dp size in their params, so they come out at exactly that size.
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            //获取层级参数
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            //进行子view测量
            childView.measure(
                    getChildMeasureSpec(
                            widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin,
                            layoutParams.width
                    ),
                    getChildMeasureSpec(
                            heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom() + layoutParams.topMargin + layoutParams.bottomMargin,
                            layoutParams.height
                    )
            );
        }
        // Records this view's own size from the rewritten specs; the children were already
        // measured above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Turned off so a child icon is still drawn where it reaches past this view's bounds.
        setClipChildren(false);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets ViewDragHelper take over the event stream once it sees a drag start on a capturable
        // child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both helpers see every event; returning true keeps the rest of the gesture coming here
        // even when the press landed on empty space.
        dragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // When a press lands on a TextView child, the parent is told not to intercept, so an
            // enclosing scroll container does not take over the drag; the request is cleared again
            // on release or cancel.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                View topChild = dragHelper.findTopChildUnder((int) downX, (int) downY);
                if (topChild instanceof TextView) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Drives track drags: it captures only tagged children, clamps positions inside the padded
     * area, and converts each move into speaker coordinates that it stores.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only children carrying a TrackSettingEntity tag can be dragged.
            return child.getTag() instanceof TrackSettingEntity;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (KGLog.DEBUG){
                KGLog.d(TAG,"clampViewPositionHorizontal: left="+left+", dx="+dx+", top="+child.getTop());
            }
            // Both bounds use the left padding, so the allowed span is symmetric; e.g. width 600,
            // child 150 and left padding 20 keep left within 20 to 430.
            final int leftBound = getPaddingLeft();
            final int rightBound = getWidth() - child.getWidth() - leftBound;
            final int newLeft = Math.min(Math.max(left, leftBound), rightBound);
            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if(KGLog.DEBUG){
                KGLog.d(TAG,"clampViewPositionVertical: top="+top+", dy="+dy+", left="+child.getLeft());
            }
            // Same rule vertically, with the top padding used at both ends.
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - child.getHeight() - topBound;
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);
            return newTop;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if(KGLog.DEBUG){
                KGLog.d(TAG,"onViewPositionChanged: left="+left+", top="+top+", dx="+dx+", dy="+dy);
            }
            // Accumulates the deltas of this drag until onViewReleased clears them.
            offsetX+=dx;
            offsetY+=dy;
            //实时定位提示
            final int centerX = left + changedView.getWidth() / 2;
            final int centerY = top + changedView.getHeight() / 2;

            int angle = getSpeakerAngle(centerX, centerY);
            float[] position = getSpeakerPosition(centerX, centerY);
            // Distance is in speaker units, e.g. position (3, 4) gives 5, and it decides whether
            // the tooltip says center.
            double distance = Math.sqrt(Math.pow(position[0], 2) + Math.pow(position[1], 2));
            showLocationTips(changedView, angle, distance);

            //保存位置
            saveSpeakerPosition(changedView, changedView.getLeft(), changedView.getTop());

            if (dragListener != null) {
                dragListener.onDragPositionChanged(changedView, left, top, dx, dy);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Hides the direction tooltip shown during the drag and resets the drag sums before
            // the listener is told.
            toolTipView.setVisibility(View.INVISIBLE);
            offsetX = 0;
            offsetY = 0;
            TrackSettingEntity trackSettingEntity = (TrackSettingEntity) releasedChild.getTag();
            if (trackSettingEntity == null) {
                return;
            }
            if (dragListener != null) {
                dragListener.onDragReleased(releasedChild);
            }
        }
    }

    /**
     * Handles taps only; dragging is left to ViewDragHelper.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Its result becomes the return value of gestureDetector.onTouchEvent, which
            // onTouchEvent ignores; it is true only when a child lies under the finger.
            float touchX = e.getX();
            float touchY = e.getY();
            View touchView = findChildAt(touchX, touchY);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onDown: touchView=" + touchView);
            }
            return touchView != null;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            View touchView = findChildAt(x, y);
            if (touchView == null) {
                return false;
            }
            TrackSettingEntity trackSettingEntity = (TrackSettingEntity) touchView.getTag();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onSingleTapConfirmed: touchView=" + touchView + ", name=" + trackSettingEntity.getName() + ", location=" + trackSettingEntity.getLocation());
            }
            // isMute is the requested new state, the opposite of the current one.
            boolean isMute = !trackSettingEntity.isMute();
            //至少需要有2个开启
            if (isMute && !hasMultipleActiveTracks()) {
                ToastUtil.makeText(getContext(), "至少需开启一个音轨").show();
                return false;
            }
            // Local state changes only if MultiTrackManager accepts the new mute state; on false,
            // the view and the entity keep their old values.
            boolean setMute = MultiTrackManager.getInstance().setViperMultiTrackMute(trackSettingEntity.getLocation(), isMute);
            if (!setMute) {
                return false;
            }
            trackSettingEntity.setMute(isMute);
            // The activated flag drives the icon and text color state lists, so an active track
            // shows the colored icon and the brighter label.
            touchView.setActivated(!isMute);
            // A fresh delegate reports the view as checkable, with its checked state read from the
            // activated flag.
            touchView.setAccessibilityDelegate(new AccessibilityDelegate(){
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(true);
                    info.setChecked(touchView.isActivated());
                }
            });
            return true;
        }
    }

    /**
     * Returns the direction from the radar center in whole degrees, counterclockwise from the
     * right, within -180 to 180. y is negated because screen y grows downward, so a point straight
     * above the center gives 90 and one straight below gives -90; the cast truncates toward zero.
     */
    private int getSpeakerAngle(float x, float y) {
        int angle = (int) (Math.atan2(-(y - centerY), (x - centerX)) * 360 / (2 * Math.PI));
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSpeakerAngle: angle=" + angle);
        }
        return angle;
    }

    private float[] getSpeakerPosition(float x, float y) {
        float[] position = new float[2];
        float dx = x - centerX;
        float dy = -(y - centerY);
        // Scales pixel offsets so one radius equals MAX_RANGE, e.g. radius 300 and a point 150 px
        // right of and 60 px above the center give (5, 2); radius must already be set by
        // updateCenter.
        position[0] = dx * MAX_RANGE / radius;
        position[1] = dy * MAX_RANGE / radius;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSpeakerPosition: display=[" + x + ", " + y + "]speaker=[" + position[0] + ", " + position[1] + "]");
        }
        return position;
    }

    /**
     * Picks a text size from the number of Chinese characters in the name: null or fewer than
     * three gives 13, three or four gives 12, five or more gives 11; other characters don't count.
     */
    private int getNameTextSize(String track) {
        if(track ==null){
            return 13;
        }
        int count = 0;
        for (int i = 0 ;i< track.length();i++){
            if(StringUtils.isChinese(track.charAt(i))){
                count++;
            }
        }
        if(count == 0){
            return 13;
        }
        if(count>=5){
            return 11;
        } else if(count >=3){
            return 12;
        }
        return 13;
    }

    private void initToolTip() {
        // Builds the tooltip only once, so later setTracks calls reuse it.
        if (toolTipView != null) {
            return;
        }
        // The tooltip is attached to the parent, which must be a ConstraintLayout or the cast
        // fails; showLocationTips replaces its text on each move.
        toolTipView = new ToolTipView.Builder(getContext())
                .setTitle(null, false)
                .setContent("", null)
                .setArrowPosition(3)
                .setHeight(SystemUtils.dip2px(26))
                .setMinWidth(SystemUtils.dip2px(60))
                .setGravity(Gravity.CENTER)
                .setCornerRadius(SystemUtils.dip2px(15))
                .setBackground(R.drawable.viper_tooltip_common_bg, getContext().getResources().getColor(R.color.black))
                .setTextStyle(1, 12, getContext().getResources().getColor(R.color.white))
                .build((ConstraintLayout) getParent())
        ;
        //设置默认关闭
        toolTipView.setVisibility(View.INVISIBLE);
    }


    private View findChildAt(float touchX, float touchY) {
        int childCount = getChildCount();
        // Scans from the last child down because later children are drawn on top, so with
        // overlapping icons the visible one wins. Hit rects are in this view's coordinates, the
        // same space as the touch point.
        for (int index = childCount - 1; index >= 0; index--) {
            View child = getChildAt(index);
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains((int) touchX, (int) touchY)) {
                return child;
            }
        }
        return null;
    }

    /**
     * 根据音轨名称取图标，未知名称取默认图标
     */
    private int getTrackIconRes(String trackLabelName, boolean enable) {
        // Maps each of the five known track labels to a colored or gray icon by enable; any other
        // label gets the generic icon.
        int res;
        switch (trackLabelName) {
            case "人声":
                res = enable ? R.drawable.track_radar_item_voice : R.drawable.track_radar_item_voice_gray;
                break;
            case "贝斯":
                res = enable ? R.drawable.track_radar_item_bass : R.drawable.track_radar_item_bass_gray;
                break;
            case "吉他":
                res = enable ? R.drawable.track_radar_item_guitar : R.drawable.track_radar_item_guitar_gray;
                break;
            case "鼓声":
                res = enable ? R.drawable.track_radar_item_drums : R.drawable.track_radar_item_drums_gray;
                break;
            case "钢琴":
                res = enable ? R.drawable.track_radar_item_piano : R.drawable.track_radar_item_piano_gray;
                break;
            default:
                res = enable ? R.drawable.track_radar_item_other : R.drawable.track_radar_item_other_gray;
                break;
        }
        return res;
    }

    /**
     * 按边距布局子view
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit where their margins say. Drags and setTrackPosition move views by offsets
        // without changing the margins, so a new layout pass puts a child back at its margin
        // position.
        int childCount = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // GONE children are skipped and keep their previous bounds.
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                int viewWidth = child.getMeasuredWidth();
                int viewHeight = child.getMeasuredHeight();
                int x = paddingLeft + layoutParams.leftMargin;
                int y = paddingTop + layoutParams.topMargin;
                child.layout(
                        x,
                        y,
                        x + viewWidth,
                        y + viewHeight
                );
            }
        }
    }


    /**
     * Moves the track with the given location to speaker coordinates (x, y) and stores them in its
     * entity, without telling MultiTrackManager. The child is shifted so its 50dp box is centered
     * on the display point: e.g. center (300, 300), radius 300 and x = y = 5 give (450, 150), and
     * with a 150 px box the left edge becomes 375 and the top 75. An unknown location does
     * nothing.
     */
    public void setTrackPosition(@IntRange(from = Integer.MIN_VALUE, to = Integer.MAX_VALUE) int location, @FloatRange(from = Double.MIN_VALUE, to = Double.MAX_VALUE) float x, @FloatRange(from = Double.MIN_VALUE, to = Double.MAX_VALUE) float y) {
        View childByLocation = findChildByLocation(location);
        if (childByLocation == null) {
            return;
        }
        TrackSettingEntity trackSettingEntity = (TrackSettingEntity) childByLocation.getTag();
        trackSettingEntity.setX(x);
        trackSettingEntity.setY(y);
        float[] displayPosition = getDisplayPosition(trackSettingEntity);
        int viewSize = SystemUtils.dip2px(50);
        int tempX = (int) (displayPosition[0] - viewSize / 2);
        int tempY = (int) (displayPosition[1] - viewSize / 2);
        int dx = tempX - childByLocation.getLeft();
        int dy = tempY - childByLocation.getTop();
        ViewCompat.offsetLeftAndRight(childByLocation, dx);
        ViewCompat.offsetTopAndBottom(childByLocation, dy);
    }

    /**
     * Returns the first child whose tag's location matches, or null; every child is expected to
     * carry a TrackSettingEntity tag.
     */
    private View findChildByLocation(@IntRange(from = Integer.MIN_VALUE, to = Integer.MAX_VALUE) int location) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            TrackSettingEntity trackSettingEntity = (TrackSettingEntity) childAt.getTag();
            if (trackSettingEntity.getLocation() == location) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Inverse of getSpeakerPosition: units are scaled back by radius / MAX_RANGE and y is negated
     * again, so speaker (0, 10) lands one radius above the center.
     */
    private float[] getDisplayPosition(TrackSettingEntity trackSettingEntity) {
        float speakerX = trackSettingEntity.getX();
        float speakerY = trackSettingEntity.getY();
        float positionX = speakerX * radius / MAX_RANGE;
        float positionY = -speakerY * radius / MAX_RANGE;
        float[] position = new float[2];
        position[0] = centerX + positionX;
        position[1] = centerY + positionY;
        if(KGLog.DEBUG){
            KGLog.d(TAG,"getDisplayPosition: trackName="+trackSettingEntity.getName()+", location="+trackSettingEntity.getLocation()+", speaker=[" + speakerX + ", " + speakerY + "], display=[" + position[0] + ", " + position[1] + "]");
        }
        return position;
    }


    /**
     * 应用音轨类型图标，根据选中状态选择不同的图标
     *
     * @param nameView  TextView
     * @param trackName String
     */
    private void applyTrackIcon(TextView nameView, String trackName) {
        // 创建StateListDrawable实现图标切换
        StateListDrawable drawable = new StateListDrawable();
        // The activated entry must come first because a StateListDrawable uses the first matching
        // state; the empty set is the fallback for inactive tracks.
        drawable.addState(new int[]{android.R.attr.state_activated},
                getResources().getDrawable(getTrackIconRes(trackName, true)));
        drawable.addState(new int[]{},
                getResources().getDrawable(getTrackIconRes(trackName, false)));
        nameView.setCompoundDrawablePadding(0);
        nameView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        // setCompoundDrawables draws with the bounds given here, a 20dp square above the text.
        drawable.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp_20),
                getResources().getDimensionPixelSize(R.dimen.dp_20));
        nameView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置音轨名称标签样式
     *
     * @param nameView  TextView
     * @param trackName String
     */
    private void styleTrackLabel(TextView nameView, String trackName) {
        // Uses the same first-match order as the icon: activated labels get 70% white, all others
        // 40%.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        {android.R.attr.state_activated}, // 选中状态
                        {} // 非选中状态
                },
                new int[]{
                        getResources().getColor(R.color.white_70alpha),  // 选中时白色70%
                        getResources().getColor(R.color.white_40alpha)   // 非选中时白色40%
                }
        );

        nameView.setText(trackName);
        nameView.setTextColor(colorStateList);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void updateCenter() {
        // Reads the current size, so it yields zeros before the first layout. radius uses the
        // width, which matches the height when onMeasure has made the view square.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = getWidth() / 2;
    }

    /**
     * 保存音轨位置用于响应变化
     *
     * @param view View
     * @param x    int
     * @param y    int
     */
    private void saveSpeakerPosition(View view, int x, int y) {
        // Half the width is used for both axes, which gives the center because track views are
        // square.
        float[] position = getSpeakerPosition(x + view.getWidth() / 2, y + view.getWidth() / 2);
        TrackSettingEntity trackSettingEntity = (TrackSettingEntity) view.getTag();
        trackSettingEntity.setX(position[0]);
        trackSettingEntity.setY(position[1]);
        // The new coordinates go both to the entity and to MultiTrackManager under the track's
        // location.
        MultiTrackManager.getInstance().setViperMultiTrackSpeakerLocation(trackSettingEntity.getLocation(), position[0], position[1]);
    }

    /**
     * 显示音轨方位提示
     *
     * @param view     View
     * @param angle    int
     * @param distance double
     */
    private void showLocationTips(View view, int angle, double distance) {
        String center = "正中心";
        String location;
        // Within 2.5 units, a quarter of MAX_RANGE, the label is dead center whatever the angle.
        if (distance <= 2.5) {
            location = center;
        } else {
            // Sectors in degrees: -5 to 5 is directly right, 5 to 85 front right, 85 to 95 front,
            // 95 to 175 front left, -175 to -95 back left, -95 to -85 behind, -85 to -5 back
            // right, and anything beyond ±175 directly left. E.g. angle 45 at distance 4 reads
            // front right.
            if (angle <= 5 && angle >= -5) {
                location ="正右方";
            } else if (angle > 5 && angle < 85) {
                location = "右前方";
            } else if (angle >= 85 && angle <= 95) {
                location = "正前方";
            } else if (angle > 95 && angle < 175) {
                location = "左前方";
            } else if (angle < 175 && angle > -175) {
                if(angle > -175 && angle < -95){
                    location = "左后方";
                } else if(angle >= -95 && angle <= -85){
                    location = "正后方";
                } else {
                    location = "右后方";
                }
            } else {
                location = "正左方";
            }
        }
        if(KGLog.DEBUG){
            KGLog.d(TAG,"showLocationTips: angle=" + angle + ", " + location + ", distance=" + distance);
        }
        //显示提示
        toolTipView.setContent(location);
        toolTipView.show(view,0);
        toolTipView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加音轨View到指定位置
     *
     * @param trackView TextView
     */
    private void addViewAtPosition(TextView trackView) {
        TrackSettingEntity trackSettingEntity = (TrackSettingEntity) trackView.getTag();
        float[] position = getDisplayPosition(trackSettingEntity);
        // Sets the margins so the 50dp square is centered on the display point; onLayout later
        // places the child from these margins.
        int viewSize = SystemUtils.dip2px(50);
        MarginLayoutParams layoutParams = new MarginLayoutParams(viewSize, viewSize);
        layoutParams.leftMargin = (int) (position[0] - viewSize / 2);
        layoutParams.topMargin = (int) (position[1] - viewSize / 2);
        addView(trackView, layoutParams);
    }

    /**
     * 创建音轨View
     *
     * @param trackSettingEntity TrackSettingEntity
     */
    private void createTrackView(TrackSettingEntity trackSettingEntity) {
        // Disabled tracks get no view, so they can't be dragged, tapped or found by location.
        if (!trackSettingEntity.isEnable()) {
            return;
        }
        TextView textView = new TextView(getContext());
        boolean active = !trackSettingEntity.isMute();
        textView.setActivated(active);
        textView.setFocusable(true);
        // Reports the view as a checkable control whose checked state follows the activated flag,
        // which a tap toggles.
        textView.setAccessibilityDelegate(new AccessibilityDelegate(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(textView.isActivated());
            }
        });
        textView.setBackgroundResource(R.drawable.viper_multitrack_tracktype_bg_actived);

        applyTrackIcon(textView, trackSettingEntity.getName());
        styleTrackLabel(textView, trackSettingEntity.getName());
        // The tag must be set before addViewAtPosition, which reads the entity from it.
        textView.setTag(trackSettingEntity);
        addViewAtPosition(textView);
    }

    /**
     * 清理所有音轨View
     */
    public void clearViews() {
        removeAllViews();
    }

    /**
     * 开启的音轨数大于1
     *
     * @return boolean
     */
    private boolean hasMultipleActiveTracks() {
        // Counts only visible children whose entity is not muted, and reports true from two
        // upward.
        int childCount = getChildCount();
        int activeCount = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                TrackSettingEntity trackSettingEntity = (TrackSettingEntity) child.getTag();
                if (!trackSettingEntity.isMute()) {
                    activeCount += 1;
                }
            }
        }
        return activeCount > 1;
    }

    /**
     * 添加音轨列表
     *
     * @param trackList 音轨列表
     */
    public void setTracks(List<TrackSettingEntity> trackList) {
        // The center and radius are refreshed first because createTrackView converts each entity's
        // coordinates with them; calling this before the view has a size piles every track at the
        // top-left corner.
        updateCenter();
        // Old views are removed, so calling setTracks again replaces the set instead of adding to
        // it.
        clearViews();
        for (TrackSettingEntity track : trackList) {
            createTrackView(track);
        }
        // Created after the views, and only on the first call.
        initToolTip();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Receives every movement step with the new left and top and the deltas, then one release call
     * when the drag ends.
     */
    public interface DragListener {
        void onDragReleased(View v);

        void onDragPositionChanged(View v, int left, int top, int dx, int dy);
    }
}
