// Stand-in for the Facebook SDK's GraphRequest (the Graph API can't be had here): each request is
// answered by GraphApi from the JSON data file that the system property graph.data names, off
// the main thread, and its callback runs on the main looper, as the SDK does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GraphRequest {
    private static final String TAG = "GraphRequest";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.graphPath = graphPath;
        // The parameters are copied, as the SDK does: a caller may change its Bundle afterwards.
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final String path = graphPath;
        final Bundle params = new Bundle(parameters);
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = GraphApi.answer(System.getProperty("graph.data"), path, params);
                if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS)) {
                    Log.d(TAG, "GET " + path + " " + params + " -> " + response.getRawResponse());
                }
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompleted(response);
                        }
                    });
                }
            }
        });
    }
}
