/*
 * A ViewPager that also forwards touch events to an overlay view and a touch listener. Both touch
 * handlers use the targets directly, so setTouchTargets must be called before the first touch
 * arrives.
 */
package com.pelmelio.earth.settings.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The targets see the event before the pager's own handling, which decides the return
        // value. The listener receives a null view.
        touchOverlay.onTouchEvent(ev);
        touchListener.onTouch(null, ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Events are forwarded here only while the pager does not intercept them; once it
        // intercepts, later events reach the targets through onTouchEvent instead.
        boolean result = super.onInterceptTouchEvent(ev);
        if (!result) {
            touchOverlay.onTouchEvent(ev);
            touchListener.onTouch(null, ev);
        }
        return result;
    }

    View touchOverlay;
    View.OnTouchListener touchListener;
    // touch events seen by the pager are also forwarded to these targets
    public void setTouchTargets(View overlay, View.OnTouchListener listener) {
        touchOverlay = overlay;
        touchListener = listener;
    }
}
