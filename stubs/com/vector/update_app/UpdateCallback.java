/*
 * noNewApp, onBefore and onAfter do nothing unless overridden, so an unchanged callback shows
 * nothing when there is no update.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the update library's UpdateCallback: the steps of UpdateAppManager.checkNewApp. */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    /** 升级 opens the download url; a constraint update has no 取消. */
    protected void hasNewApp(final UpdateAppBean updateApp, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.newVersion + "版本？")
                .setMessage(updateApp.updateLog)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateApp.apkFileUrl)));
                    }
                });
        if (!updateApp.constraint) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    protected void noNewApp(String error) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }
}
