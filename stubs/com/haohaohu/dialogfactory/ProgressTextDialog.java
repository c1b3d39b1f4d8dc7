/*
 * build turns width, height and progress size from dp into pixels by the display density, so 40 at
 * density 2.0 gives 80; a size never set stays 0.
 */
package com.haohaohu.dialogfactory;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for DialogFactory's ProgressTextDialog: a progress bar over a text; sizes in dp, text in sp. */
public class ProgressTextDialog extends Dialog {

    private ProgressTextDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String text;
        private int width;
        private int height;
        private int textSize;
        private int progressSize;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setProgressSize(int progressSize) {
            this.progressSize = progressSize;
            return this;
        }

        public ProgressTextDialog build() {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int size = (int) (progressSize * density);
            layout.addView(new ProgressBar(context), size, size);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(textSize);
            layout.addView(textView);
            ProgressTextDialog dialog = new ProgressTextDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
            return dialog;
        }
    }
}
