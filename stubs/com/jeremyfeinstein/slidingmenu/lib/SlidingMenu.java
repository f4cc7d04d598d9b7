// Stand-in for the SlidingMenu library, which is not served here: a view laid over the
// activity's content that shows a menu at the left or right edge, at the behind width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final FrameLayout behind;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context, int side) {
        super(context);
        behind = new FrameLayout(context);
        behind.setClickable(true);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                side == LEFT ? Gravity.START : Gravity.END));
        // Dims the content beside the menu; a tap there closes the menu.
        setBackgroundColor(Color.argb(102, 0, 0, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showContent();
            }
        });
        setVisibility(GONE);
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindWidthRes(int resId) {
        behind.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    public void attachToActivity(Activity activity) {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A menu whose sliding is disabled is closed and stays closed.
     */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled) {
            showContent();
        }
    }

    public void showMenu() {
        if (slidingEnabled) {
            setVisibility(VISIBLE);
        }
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }
}
