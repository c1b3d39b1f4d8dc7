/*
 * A tick runnable posted on this view reruns every second and shows the count before decrementing
 * it, so start shows 3, 2 and 1, and the fourth run calls the finish action; stop drops any
 * pending tick.
 */
package com.example.leancloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Counts down three seconds, showing the seconds left, then runs the finish action once. */
public class CountdownView extends TextView {

    private int seconds;
    private Action onFinishAction;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds == 0) {
                onFinishAction.onAction();
            } else {
                setText(String.valueOf(seconds--));
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishAction(Action onFinishAction) {
        this.onFinishAction = onFinishAction;
    }

    public void start() {
        // Cancelling first keeps a restart from running two tick chains at once.
        stop();
        seconds = 3;
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
    }
}
