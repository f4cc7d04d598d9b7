package com.talsarix.mobileapps.utils;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Common View Layout Params -- because creating them every time is sort of a pain
 */
public class DVUViewUtils {
    //Layout params for an Activity that are Full Screen
    public static final FrameLayout.LayoutParams FULL_SCREEN_FRAME_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    //Layout params for an Activity that are Full Screen
    public static final RelativeLayout.LayoutParams FULL_SCREEN_RELATIVE_PARAMS =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

}
