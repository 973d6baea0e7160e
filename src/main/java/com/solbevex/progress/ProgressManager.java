/*
 * Singleton that maps request URLs to progress listeners. Its network interceptor wraps each
 * response body whose URL has listeners in a ProgressResponseBody, handing it a copy of the list.
 * When that body ends, those listeners are removed. Listeners must be added before the response
 * arrives; notifyOnErorr drops every listener of a URL and notifies each one.
 */
package com.solbevex.progress;

import com.solbevex.progress.body.ProgressResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 按 url 管理下载进度监听，经 {@link #with(OkHttpClient.Builder)} 加到 OkHttp 上
 */
public final class ProgressManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile ProgressManager instance;

    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> wrapResponseBody(chain.proceed(chain.request())));
    }

    /**
     * The key is the full URL string, query included, and must equal what OkHttp reports for the
     * request.
     */
    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> list = responseListeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            responseListeners.put(url, list);
        }
        list.add(listener);
    }

    public synchronized void notifyOnErorr(String url, Exception e) {
        List<ProgressListener> list = responseListeners.get(url);
        if (list == null) {
            return;
        }
        // 每个监听只对应一次下载，出错后移除
        responseListeners.remove(url);
        for (ProgressListener listener : list) {
            // The id passed is the current time, not a ProgressInfo id.
            listener.onError(System.currentTimeMillis(), e);
        }
    }

    private synchronized void removeResponseListeners(String url, List<ProgressListener> done) {
        List<ProgressListener> list = responseListeners.get(url);
        if (list != null) {
            // Only the listeners handed to the finished body are removed; ones added for the same
            // URL since then stay.
            list.removeAll(done);
            if (list.isEmpty()) {
                responseListeners.remove(url);
            }
        }
    }

    private Response wrapResponseBody(Response response) {
        if (response == null || response.body() == null) {
            return response;
        }
        String url = response.request().url().toString();
        List<ProgressListener> list;
        synchronized (this) {
            list = responseListeners.get(url);
            if (list == null) {
                return response;
            }
            // A copy, so listeners added during the download don't change the list the body
            // iterates.
            list = new ArrayList<>(list);
        }
        final List<ProgressListener> done = list;
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), list, () -> removeResponseListeners(url, done)))
                .build();
    }
}
