/*
 * The builder keeps only the activity, the HTTP manager and the url; setTargetPath and
 * dismissNotificationProgress change nothing here.
 */
package com.vector.update_app;

import android.app.Activity;

/** Stand-in for the update library's UpdateAppManager: the check, without download or notification. */
public class UpdateAppManager {

    private final Builder builder;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    /** onBefore; GET; parseJson; hasNewApp on "Yes", else (or on an error) noNewApp; onAfter. */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        builder.httpManager.asyncGet(builder.updateUrl, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean updateApp = callback.parseJson(result);
                // Only exactly "Yes" counts as an update; anything else, null included, goes to
                // noNewApp.
                if ("Yes".equals(updateApp.update)) {
                    callback.hasNewApp(updateApp, builder.activity);
                } else {
                    callback.noNewApp("没有新版本");
                }
                callback.onAfter();
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
                callback.onAfter();
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            return this;
        }

        public Builder dismissNotificationProgress() {
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
