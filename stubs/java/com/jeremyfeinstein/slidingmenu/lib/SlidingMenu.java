// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (no registry
// serves it): a frame holding a menu behind and the content above it. showMenu() slides the content
// aside (all but the behind offset) to show the menu, showContent() slides it back. A tap on the
// uncovered content closes the menu; with a touch mode other than TOUCHMODE_NONE a sideways swipe
// on the content (from its edge in TOUCHMODE_MARGIN) opens it. attachToActivity moves the screen's
// content (SLIDING_CONTENT) or the whole window (SLIDING_WINDOW) into the frame.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private float downX, downY;
    private boolean dragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        menu = view;
        if (view != null) {
            behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public View getMenu() {
        return menu;
    }

    public void setContent(View view) {
        above.removeAllViews();
        if (view != null) {
            above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How much of the content stays in sight while the menu shows, in pixels. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public void setBehindOffsetRes(int dimenRes) {
        setBehindOffset(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup host;
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        above.removeAllViews();
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * The content jumps aside at once and the open listener runs straight after, unlike the
     * library, whose showMenu() slides the content over with an animation.
     */
    public void showMenu() {
        if (!menuShowing) {
            menuShowing = true;
            behind.setVisibility(VISIBLE);
            slide();
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    /**
     * The content likewise snaps back at once here, where the library animates the close.
     */
    public void showContent() {
        if (menuShowing) {
            menuShowing = false;
            slide();
            behind.setVisibility(INVISIBLE);
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slide() {
        above.setTranslationX(menuShowing ? (mode == RIGHT ? -menuWidth() : menuWidth()) : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        behind.getLayoutParams().width = Math.max(0, width - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        slide();
    }

    private boolean onUncoveredContent(float x) {
        float contentLeft = above.getTranslationX();
        return x >= contentLeft && x < contentLeft + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // With the menu open, a touch on the uncovered content is taken only as a tap that
                // closes it; the library also lets the user drag the content back.
                return menuShowing && onUncoveredContent(downX);
            case MotionEvent.ACTION_MOVE:
                if (!menuShowing && touchModeAbove != TOUCHMODE_NONE) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    boolean towardsMenu = mode == RIGHT ? dx < -slop : dx > slop;
                    float edge = getResources().getDisplayMetrics().density * 48;
                    boolean fromEdge = mode == RIGHT ? downX > getWidth() - edge : downX < edge;
                    // Here a swipe only marks a drag and the content does not follow the finger,
                    // unlike the library, which moves the content with the finger during the
                    // swipe.
                    if (towardsMenu && Math.abs(dx) > Math.abs(dy)
                            && (touchModeAbove == TOUCHMODE_FULLSCREEN || fromEdge)) {
                        dragging = true;
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            onInterceptTouchEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (dragging) {
                dragging = false;
                // Any swipe marked as a drag opens the menu when the finger lifts, however short
                // it was; the library decides from how far and how fast the content was dragged.
                showMenu();
            } else if (menuShowing && onUncoveredContent(event.getX())) {
                showContent();
            }
        }
        return true;
    }
}
