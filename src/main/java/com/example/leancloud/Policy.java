/*
 * showRuleDialog colors and links two bracketed titles inside the given text, then shows an
 * AlertDialog whose buttons and links all report to one RuleListener: the negative button as
 * rule(false), the positive as rule(true), the first title as oneClick and the second as twoClick.
 * The single shared instance holds no state, so any activity can use it.
 */
package com.example.leancloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/** The agreement and policy dialog: only its buttons close it, and 《服务协议》 and 《隐私政策》 are links. */
public class Policy {

    private static final Policy instance = new Policy();

    public static Policy getInstance() {
        return instance;
    }

    public void showRuleDialog(Activity activity, String title, String text, int colorRes, String negative, String positive, final RuleListener listener) {
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(activity, colorRes);
        setLink(spannable, "《服务协议》", color, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.oneClick();
            }
        });
        setLink(spannable, "《隐私政策》", color, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.twoClick();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(spannable)
                .setCancelable(false)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rule(false);
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rule(true);
                    }
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLink(SpannableString spannable, String link, int color, ClickableSpan span) {
        // The text must contain each title, and only its first occurrence is linked: for 《服务协议》 (6
        // characters) found at index 10, the span covers 10 to 16.
        int start = spannable.toString().indexOf(link);
        int end = start + link.length();
        // Exclusive-exclusive bounds keep text inserted at either edge outside both the link and
        // its color.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface RuleListener {
        void rule(boolean agree);

        void oneClick();

        void twoClick();
    }
}
