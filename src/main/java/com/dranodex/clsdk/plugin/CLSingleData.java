/*
 * Turns lifecycle, duration and ad events into form posts, all through send, which posts on the
 * AsyncTask thread pool without waiting. Until initOnApp has run and PluginHandler.initConfig has
 * loaded the settings, every event is dropped. Each post carries RequestParams' base fields plus
 * event and, when present, value.
 */
package com.dranodex.clsdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.bean.Statistics;
import com.dranodex.clsdk.http.HttpRequest;
import com.dranodex.clsdk.http.RequestParams;

import java.util.Map;

/**
 * Sends the SDK's events to the SDK server's /api/index/event when request_sdk_server is "true".
 */
public class CLSingleData {

    private Application mApplication;

    private CLSingleData() {
    }

    private static class SingletonClassInstance {
        private static final CLSingleData sInstance = new CLSingleData();
    }

    public static CLSingleData getInstance() {
        return SingletonClassInstance.sInstance;
    }

    public void initOnApp(Application application) {
        mApplication = application;
    }

    public void initOnActivity(Activity activity) {
        send("init", null);
    }

    public void onResume(Activity activity) {
        send("resume", null);
    }

    public void onPause(Activity activity) {
        send("pause", null);
    }

    public void onStop(Activity activity) {
        send("stop", null);
    }

    public void onExit(Activity activity) {
        send("exit", null);
    }

    public void appDuration(Activity activity, long duration) {
        send("duration", String.valueOf(duration));
    }

    public void onAdShow(Activity activity, Statistics statistics) {
        send("ad_show", statistics.getAdSpaceId());
    }

    public void onAdClick(Activity activity, Statistics statistics) {
        send("ad_click", statistics.getAdSpaceId());
    }

    private void send(String event, String value) {
        Map<String, String> params = PluginHandler.getInstance().getParams();
        // The check is exact and case-sensitive: "true" enables posting, while "True" does not,
        // unlike is_debug, which PluginHandler parses ignoring case.
        if (mApplication == null || !"true".equals(params.get("request_sdk_server"))) {
            return;
        }
        final String url = params.get("sdk_server_url") + "/api/index/event";
        final Map<String, String> fields = RequestParams.getInstance().build();
        fields.put("event", event);
        // A null value, such as an ad event whose adSpaceId was never set, leaves the value field
        // out entirely.
        if (value != null) {
            fields.put("value", value);
        }
        // The result is ignored and failures are not retried; HttpRequest has already logged them.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest.request("CLSingleData", url, fields);
            }
        });
    }
}
