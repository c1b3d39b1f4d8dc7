/*
 * Keeps one shared Toast so that a new message replaces the previous one. Each showToast overload
 * first cancels the current toast, then builds a new one from the application context, so the
 * static field holds no Activity. clearToast can also be called on its own to dismiss a message
 * early.
 */
package com.example.leancloud;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shared by all overloads, and null whenever no toast is current.
     */
    private static Toast mToast;
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static void showToast(Context context, String msg) {
        // Cancels and drops the current toast, so a fresh one is built.
        clearToast();
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * res is a string resource id.
     */
    public static void showToast(Context context, int res) {
        clearToast();
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(res);
        }
        mToast.show();
    }

    public static void showToast(Context context, String msg, int duration) {
        clearToast();
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static void showToast(Context context, String msg, int duration, int gravity, int xOffset, int yOffset) {
        clearToast();
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            mToast.setText(msg);
        }
        // Gravity is set on every call because the toast is newly built. For example,
        // Gravity.CENTER with offsets 0 and 0 centres it.
        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.show();
    }

    public static void clearToast(){
        if(mToast != null){
            mToast.cancel();
            // Setting the field to null makes the next showToast build a new Toast instead of
            // reusing a cancelled one.
            mToast = null;
        }
    }
}
