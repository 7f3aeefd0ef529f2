/*
 * Wraps one shared OkHttpClient and a single-thread executor that start() creates and stop()
 * discards. getRequest and postRequest both go through the synchronized request method, which
 * either rejects the call at once or queues a task. The task executes the call and reports exactly
 * one of onSuccess or onFailure.
 */
package com.talderia.shooter;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs HTTP requests one at a time on a worker thread between start() and stop(). The callback
 * runs on the worker thread; requests made while stopped get onFailure at once.
 */
public class HttpWebSystem {

    /**
     * One client serves every request, so its connection pool is reused across calls.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Null means stopped. It is read and written only inside synchronized methods, so start, stop
     * and request see a consistent value.
     */
    private ExecutorService mWorker = null;

    public synchronized void start(){
        // Calling start twice keeps the existing executor instead of creating a second one.
        if(mWorker == null) mWorker = Executors.newSingleThreadExecutor();
    }

    /**
     * Requests already queued still run.
     */
    public synchronized void stop(){
        if(mWorker != null){
            mWorker.shutdown();
            // The field is cleared under the same lock that request holds, so request never
            // submits to an executor that has been shut down.
            mWorker = null;
        }
    }

    public void getRequest(String url, IHttpCallBack callback){
        request(url, null, callback);
    }

    /**
     * Sends params as a form body; a null value is sent as "".
     */
    public void postRequest(String url, HashMap params, IHttpCallBack callback){
        // Params are sent as form fields, so a map holding "id" to 5 and "name" to null sends id=5
        // and name= (empty).
        FormBody.Builder form = new FormBody.Builder();
        if(params != null){
            for(Object key : params.keySet()){
                Object value = params.get(key);
                // Keys and values of any type are turned into text with String.valueOf.
                form.add(String.valueOf(key), value == null ? "" : String.valueOf(value));
            }
        }
        request(url, form.build(), callback);
    }

    /**
     * Synchronized so that the null check and execute happen as one step relative to stop().
     */
    private synchronized void request(final String url, final RequestBody body, final IHttpCallBack callback){
        if(mWorker == null){
            // On this path the callback runs on the caller's thread, synchronously, while this
            // object's lock is held.
            callback.onFailure("HttpWebSystem is stopped");
            return;
        }
        // With one worker thread, queued requests run strictly in the order they were submitted.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    Request.Builder builder = new Request.Builder().url(url);
                    // A null body means GET; any body, even an empty form, makes the request a
                    // POST.
                    if(body != null) builder.post(body);
                    // try-with-resources closes the response and its body stream whether or not
                    // reading succeeds.
                    try (Response response = mClient.newCall(builder.build()).execute()) {
                        String text = response.body() == null ? "" : response.body().string();
                        // A non-2xx status becomes an error such as "HTTP 404: " followed by the
                        // body text.
                        if(response.isSuccessful()) result = text;
                        else error = "HTTP " + response.code() + ": " + text;
                    }
                }catch (Exception ex){
                    // Any network, URL or read failure is reported as the exception's toString
                    // text.
                    error = String.valueOf(ex);
                }
                // Exactly one of error and result is set by this point, so each request produces
                // one callback.
                if(error == null) callback.onSuccess(result);
                else callback.onFailure(error);
            }
        });
    }
}
