/*
 * Makes a view fire its click listener repeatedly while it is held. A press clicks at once, then a
 * Handler runs a runnable after initialDelay and every intervalMillis after that. Release or
 * cancel removes the runnable.
 */
package com.torrolin.videosplitter.utility;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public class RepeatTouchListener implements View.OnTouchListener {

    private int initialDelay;
    private final int intervalMillis;
    private final View.OnClickListener clickListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this listener, so
     * it must be built on a thread that has one.
     */
    private Handler handler = new Handler();

    private View pressedView;

    public RepeatTouchListener(@SuppressWarnings("SameParameterValue") int initialDelay,
                               int intervalMillis,
                               @NonNull View.OnClickListener clickListener
    ) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialDelay < 0 || intervalMillis < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.intervalMillis = intervalMillis;
        this.clickListener = clickListener;
    }

    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posting before the click measures each interval from the start of a run.
            handler.postDelayed(this, intervalMillis);
            clickListener.onClick(pressedView);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                pressedView = v;
                pressedView.setPressed(true);
                // With initialDelay 400 and intervalMillis 100, clicks come at 0, 400, 500 and 600
                // ms, and so on.
                clickListener.onClick(v);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                // An up or cancel with no preceding down leaves pressedView null here and throws
                // NullPointerException.
                pressedView.setPressed(false);
                pressedView = null;
                return true;
        }

        return false;
    }

}
