/*
 * Shows a count-up in a TextView. One Runnable reposts itself every second on the Handler, which
 * is bound to the looper of the thread that created the timer.
 */
package com.nortedor.akash.utilities;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

/** Counts the time up in a TextView, every second, from when it is started. */
public class ElapsedTimer {

    private final Handler handler = new Handler();

    public void start(final TextView view) {
        // elapsedRealtime is monotonic and keeps counting during deep sleep, so clock changes
        // don't shift the shown time.
        final long startTime = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setText(DateFormatter.formatElapsed(SystemClock.elapsedRealtime() - startTime));
                handler.postDelayed(this, 1000);
            }
        });
    }
}
