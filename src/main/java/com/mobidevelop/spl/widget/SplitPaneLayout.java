/*
 * The split-pane layout of the map screen (activity_map: the map above or beside the POI list),
 * in the split-pane-layout library's package. Written for this app, because the served library
 * (1.0.0) has no paneSizeMin; it reads the attributes declared in res/values/spl_attrs.xml
 * through com.mobidevelop.spl.R.
 */
package com.mobidevelop.spl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.mobidevelop.spl.R;

/**
 * A ViewGroup with exactly two child panes and a splitter bar between them.
 *
 * <p>With orientation {@code horizontal} the panes sit side by side (pane 1 on the left); with
 * {@code vertical} pane 1 is on top. The splitter position is the offset, from the start of the
 * content area, at which the splitter begins, so it equals the size of pane 1. As a percentage it
 * is that offset divided by the space left once the splitter is taken away (50% gives two equal
 * panes). A movable splitter can be dragged; a touch counts as on the splitter when it is within
 * splitterTouchSlop of it. Each pane keeps at least paneSizeMin pixels when there is room for
 * that.
 */
public class SplitPaneLayout extends ViewGroup {
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    /** Used when the spl_default_splitter_size resource cannot be read. */
    private static final float FALLBACK_SPLITTER_SIZE_DP = 12f;
    private static final int DEFAULT_SPLITTER_COLOR = 0xFF9E9E9E;
    private static final int DEFAULT_DRAGGING_COLOR = 0xFF616161;

    private int orientation = ORIENTATION_HORIZONTAL;
    private int splitterSize;
    private boolean splitterMovable = true;
    private int paneSizeMin;
    private int splitterTouchSlop;
    private Drawable splitterDrawable;
    private Drawable splitterDraggingDrawable;

    /** When true the position follows {@link #positionPercent}; else {@link #position} is fixed. */
    private boolean positionIsPercent = true;
    private float positionPercent = 0.5f;
    private int position = -1;
    /** Space along the orientation (content size less padding) at the last measure, or -1. */
    private int lastSpace = -1;

    private final Rect splitterRect = new Rect();
    private boolean dragging;
    private float dragStartTouch;
    private int dragStartPosition;

    public SplitPaneLayout(Context context) {
        this(context, null);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources res = context.getResources();
        int defaultSplitterSize;
        try {
            defaultSplitterSize = res.getDimensionPixelSize(R.dimen.spl_default_splitter_size);
        } catch (Resources.NotFoundException e) {
            defaultSplitterSize = Math.round(
                    FALLBACK_SPLITTER_SIZE_DP * res.getDisplayMetrics().density);
        }
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SplitPaneLayout, defStyleAttr, 0);
        try {
            orientation = a.getInt(R.styleable.SplitPaneLayout_orientation, ORIENTATION_HORIZONTAL);
            paneSizeMin = Math.max(0,
                    a.getDimensionPixelSize(R.styleable.SplitPaneLayout_paneSizeMin, 0));
            splitterDrawable = a.getDrawable(R.styleable.SplitPaneLayout_splitterBackground);
            splitterDraggingDrawable =
                    a.getDrawable(R.styleable.SplitPaneLayout_splitterDraggingBackground);
            splitterMovable = a.getBoolean(R.styleable.SplitPaneLayout_splitterMovable, true);
            splitterSize = Math.max(0, a.getDimensionPixelSize(
                    R.styleable.SplitPaneLayout_splitterSize, defaultSplitterSize));
            splitterTouchSlop = Math.max(0, a.getDimensionPixelSize(
                    R.styleable.SplitPaneLayout_splitterTouchSlop,
                    ViewConfiguration.get(context).getScaledTouchSlop()));

            TypedValue value = a.peekValue(R.styleable.SplitPaneLayout_splitterPosition);
            if (value != null && value.type == TypedValue.TYPE_FRACTION) {
                positionIsPercent = true;
                positionPercent = clampPercent(value.getFraction(1f, 1f));
            } else if (value != null && value.type == TypedValue.TYPE_DIMENSION) {
                positionIsPercent = false;
                position = Math.max(0, TypedValue.complexToDimensionPixelSize(
                        value.data, res.getDisplayMetrics()));
            }
        } finally {
            a.recycle();
        }
        if (splitterDrawable == null) {
            splitterDrawable = new ColorDrawable(DEFAULT_SPLITTER_COLOR);
        }
        if (splitterDraggingDrawable == null) {
            splitterDraggingDrawable = new ColorDrawable(DEFAULT_DRAGGING_COLOR);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Public API

    /** The smallest size in pixels either pane may be given when the splitter moves. */
    public void setPaneSizeMin(int paneSizeMin) {
        this.paneSizeMin = Math.max(0, paneSizeMin);
        if (lastSpace >= 0) {
            applyPosition(position);
        }
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------------------------------------
    // Layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        checkChildCount();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int contentW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        lastSpace = isHorizontal() ? contentW : contentH;
        if (positionIsPercent) {
            applyPosition(Math.round(positionPercent * available(lastSpace)));
        } else {
            applyPosition(position);
        }

        int pane1 = position;
        int pane2 = Math.max(0, available(lastSpace) - position);
        if (isHorizontal()) {
            measurePane(0, pane1, contentH);
            measurePane(1, pane2, contentH);
        } else {
            measurePane(0, contentW, pane1);
            measurePane(1, contentW, pane2);
        }
    }

    private void measurePane(int index, int w, int h) {
        getChildAt(index).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        checkChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = Math.max(left, r - l - getPaddingRight());
        int bottom = Math.max(top, b - t - getPaddingBottom());
        if (isHorizontal()) {
            splitterRect.set(left + position, top, left + position + splitterSize, bottom);
            getChildAt(0).layout(left, top, splitterRect.left, bottom);
            getChildAt(1).layout(splitterRect.right, top, right, bottom);
        } else {
            splitterRect.set(left, top + position, right, top + position + splitterSize);
            getChildAt(0).layout(left, top, right, splitterRect.top);
            getChildAt(1).layout(left, splitterRect.bottom, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = dragging ? splitterDraggingDrawable : splitterDrawable;
        if (d != null && !splitterRect.isEmpty()) {
            d.setBounds(splitterRect);
            d.draw(canvas);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dragging

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch within the slop zone may land over a pane; take it before the pane does.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && canDrag()
                && isOnSplitter(ev.getX(), ev.getY())) {
            return true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (canDrag() && isOnSplitter(ev.getX(), ev.getY())) {
                    dragging = true;
                    dragStartTouch = coordinate(ev);
                    dragStartPosition = position;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTo(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragTo(ev);
                    endDrag();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void dragTo(MotionEvent ev) {
        int target = dragStartPosition + Math.round(coordinate(ev) - dragStartTouch);
        int before = position;
        applyPosition(target);
        if (positionIsPercent) {
            int avail = available(lastSpace);
            positionPercent = avail > 0 ? (float) position / avail : positionPercent;
        }
        if (position != before) {
            requestLayout();
        }
        invalidate();
    }

    private void endDrag() {
        dragging = false;
        invalidate();
    }

    private boolean canDrag() {
        return splitterMovable && isEnabled() && lastSpace >= 0 && getChildCount() == 2;
    }

    private boolean isOnSplitter(float x, float y) {
        if (isHorizontal()) {
            return x >= splitterRect.left - splitterTouchSlop
                    && x <= splitterRect.right + splitterTouchSlop
                    && y >= splitterRect.top && y <= splitterRect.bottom;
        }
        return y >= splitterRect.top - splitterTouchSlop
                && y <= splitterRect.bottom + splitterTouchSlop
                && x >= splitterRect.left && x <= splitterRect.right;
    }

    private float coordinate(MotionEvent ev) {
        return isHorizontal() ? ev.getX() : ev.getY();
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private boolean isHorizontal() {
        return orientation != ORIENTATION_VERTICAL;
    }

    /** Space along the orientation once the splitter is taken away. */
    private int available(int space) {
        return Math.max(0, space - splitterSize);
    }

    /**
     * Sets {@link #position} to {@code target} clamped so each pane keeps paneSizeMin; when both
     * minimums do not fit, the splitter goes to the middle. Needs a measured size.
     */
    private void applyPosition(int target) {
        int avail = available(lastSpace);
        int min = paneSizeMin;
        int max = avail - paneSizeMin;
        if (max < min) {
            position = avail / 2;
        } else {
            position = Math.max(min, Math.min(max, target));
        }
    }

    private static float clampPercent(float percent) {
        if (Float.isNaN(percent)) {
            return 0.5f;
        }
        return Math.max(0f, Math.min(1f, percent));
    }

    private void checkChildCount() {
        if (getChildCount() != 2) {
            throw new IllegalStateException(
                    "SplitPaneLayout must have exactly two child views, not " + getChildCount());
        }
    }
}
