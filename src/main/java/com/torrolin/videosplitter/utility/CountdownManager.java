/*
 * Broadcasts the trial countdown to registered listeners. start reads the remaining time from
 * InstallTimeUtil and runs a CountDownTimer; each tick is formatted with
 * InstallTimeUtil.formatCountdown and handed to every listener, and "0d 0h 0m 0s" is sent on
 * finish. The running flag blocks a second start until the current timer finishes. getInstance
 * gives the shared instance that CountdownUi registers with.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class CountdownManager {

    private static CountdownManager instance;
    private CountDownTimer timer;
    public final long tickInterval = 1000;  // for tick
    private boolean running = false;

    private final List<CountdownListener> listeners = new ArrayList<>();

    public interface CountdownListener {
        void onTextChanged(String formatted);
    }

    public CountdownManager() {}

    public static CountdownManager getInstance() {
        if (instance == null) {
            instance = new CountdownManager();
        }
        return instance;
    }

    public void addListener(CountdownListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start(Context context) {
        if (running) return;

        // Initial remaining time
        long remaining = InstallTimeUtil.getRemainingMillis(context);
        // An expired trial creates no timer, so listeners get no text at all from this call, not
        // even the zero text that onFinish sends.
        if (remaining <= 0) return;

        timer = new CountDownTimer(remaining, tickInterval) {
            public void onTick(long millis) {
                String formatted = InstallTimeUtil.formatCountdown(millis);
                for (CountdownListener l : listeners) {
                    l.onTextChanged(formatted);
                }
            }

            public void onFinish() {
                for (CountdownListener l : listeners) {
                    l.onTextChanged("0d 0h 0m 0s");
                }
                running = false;
            }
        };

        timer.start();
        running = true;
    }
}
