/*
 * Floating user-center button that lives in its own window over an activity. Construction inflates
 * the layout, sizes a square from the screen density, adds itself through the WindowManager near
 * the top-right corner and starts hidden. Callers then show it, toggle the news dot and call
 * destory to take the window away. A tap opens the user center, clears the dot and hides the
 * button. Once the runnable posted in init has run, each global layout pushes the same window
 * params back to the WindowManager.
 */
package com.allelor.netApi.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.allelor.netApi.HNSDK;
import com.allelor.netApi.R;

public class UserCenterFloatingButton extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Created once in init and reused by every updateViewLayout call; because of the gravity set
     * there, x and y are offsets from the right and top edges.
     */
    private WindowManager.LayoutParams wmParams;
    private WindowManager wm;
    private View hasNews;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BUTTOM = 4;
    private float mTouchStartX;
    private float mTouchStartY;
    private int screenHeight;
    private int screenWidth;
    private int buttonSize;
    private boolean isScroll;
    private float x;
    private float y;
    /**
     * Set by the runnable posted in init; until then onGlobalLayout does nothing.
     */
    private boolean mLayoutComplete = false;

    /**
     * Constructing the button already adds its window to the activity's WindowManager; destory is
     * the way to remove it.
     */
    public UserCenterFloatingButton(Activity act) {
        super(act);
        init(act);
        initEvent();
    }

    private void initEvent() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user center with the button's context, then clears the news dot and
                // hides the button, so it stays hidden until show is called again.
                HNSDK.getInstance().openUserCenter(v.getContext());
                hideNewsNotify();
                hide();
            }
        });
    }

    private void init(Activity act) {
        // setOnClickListener in initEvent makes the view clickable again, so this holds only
        // during the setup below.
        setClickable(false);
        LayoutInflater.from(act).inflate(R.layout.user_center_btn, this);
        wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 320 dpi screen gives 96, used directly as pixels for both window sides and
        // both offsets below.
        buttonSize = buttonSize(metrics.densityDpi);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.TRANSLUCENT;
        // With TOP|RIGHT gravity, x = y = buttonSize places the button one button size in from the
        // right edge and from the top.
        wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Not focusable, so key input stays with the activity window underneath.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = buttonSize;
        wmParams.height = buttonSize;
        wmParams.y = buttonSize;
        wmParams.x = buttonSize;
        wm.addView(this, wmParams);
        // Runs on a later turn of the view's message queue; layouts before then skip
        // updateViewLayout.
        post(new Runnable() {
            @Override
            public void run() {
                mLayoutComplete = true;
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(this);
        hasNews = findViewById(R.id.sc_has_news);
        // Starts GONE; show has to be called to make it appear.
        hide();
    }

    public void showNewsNotify() {
        hasNews.setVisibility(View.VISIBLE);
    }

    public void hideNewsNotify() {
        // INVISIBLE keeps the dot's space in the layout, unlike hide, which uses GONE for the
        // whole button.
        hasNews.setVisibility(View.INVISIBLE);
    }

    public void show() {
        // isShown is true only when this view and all its ancestors are visible and it is
        // attached, so an already visible button is left as it is.
        if (isShown()) return;
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destory() {
        hide();
        // removeViewImmediate detaches the view before returning, so the caller can drop its
        // reference right after.
        wm.removeViewImmediate(this);
    }

    @Override
    public void onGlobalLayout() {
        if (!mLayoutComplete) return;
        // Re-applies wmParams on each layout after the flag is set, keeping the window at the size
        // and offsets chosen in init.
        wm.updateViewLayout(this, wmParams);
    }

    /**
     * Maps density buckets to pixels: up to 120 dpi gives 36, up to 160 gives 48, up to 240 gives
     * 72, up to 320 gives 96; anything higher, such as 480 dpi, falls through to 108.
     */
    private int buttonSize(int densityDpi) {
        if (densityDpi <= 120)
            return 36;
        else if (densityDpi <= 160)
            return 48;
        else if (densityDpi <= 240)
            return 72;
        else if (densityDpi <= 320)
            return 96;
        else
            return 108;
    }
}
