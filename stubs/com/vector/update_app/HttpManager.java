package com.vector.update_app;

/** Stand-in for the update library's HttpManager: how the app fetches the update url. */
public interface HttpManager {

    void asyncGet(String url, Callback callBack);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
