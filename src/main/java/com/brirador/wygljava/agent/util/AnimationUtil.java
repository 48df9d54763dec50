package com.brirador.wygljava.agent.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the drop-down title menus. The out animation keeps its end position so the
 * menu stays hidden until it is dismissed (500 ms later).
 */
public class AnimationUtil {
    private static final long DURATION = 500;

    /**
     * Slides in from fromYDelta px above to its place.
     */
    public static Animation createInAnimation(Context context, int fromYDelta) {
        Animation animation = new TranslateAnimation(0, 0, fromYDelta, 0);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * Slides out from its place to fromYDelta px above.
     */
    public static Animation createOutAnimation(Context context, int fromYDelta) {
        Animation animation = new TranslateAnimation(0, 0, 0, fromYDelta);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
