package com.zaltario.adroithttplibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Request lists and callbacks are shared by the calling threads, the single HttpExec worker and
 * the main-thread posts. Their changes, the worker's check for an empty queue and the start of a
 * worker all lock the manager.
 */
public class HttpManager {

    public final static String DEBUG_TAG = "HttpManager";

    private boolean cancelAll;
    private boolean debug;

    private static HttpManager instance;

    // -> singleton class

    // private constructor to avoid client applications to use constructor
    private HttpManager(){}

    // get a singleton object
    public static synchronized HttpManager getInstance(Context context){
        // The context passed on the first call is the one kept for the life of the process.
        if (instance == null)
            instance = new HttpManager(context);
        return instance;
    }

    // <- singleton class

    // enable debug logging
    public void enableDebug(){
        debug = true;
    }

    public boolean isDebug(){
        return debug;
    }

    // instance variables
    private HttpExec httpExec;
    private Context context;
    private AdroitHttpDBSource adroitHttpDBSource;
    // list of http request to be executed
    private ArrayList<HttpRequest> alHttpReq;
    // callbacks to be called on different event for an HttpRequest
    private SparseArray<HttpCallback> alHttpCallback;

    // creates the database source and the empty request/callback lists
    public HttpManager(Context context){
        this.context = context;
        this.adroitHttpDBSource = new AdroitHttpDBSource(context);
        this.alHttpReq = new ArrayList<HttpRequest>();
        this.alHttpCallback = new SparseArray<HttpCallback>();
    }

    // add a new HttpRequest to background queue to be executed and notify the callback
    public HttpRequest executeHttpRequestInBackground(final HttpRequest request, final HttpCallback callback){
        // Logging reads request.getMethod() and getUrl(), so a null request fails here before
        // anything is queued.
        if (debug)
            Log.d(DEBUG_TAG, "HttpClient executeHttpRequestInBackground : " + request.getMethod() + ":" + request.getUrl());
        synchronized (this) {
            this.alHttpReq.add(request);
            // A callback is keyed by request id. A second request with the same id replaces the
            // first one's callback, and the first completion then removes it for both.
            this.alHttpCallback.put(request.getId(), callback);
            // start the background thread if the
            // 1) not running
            // 2) already finished its work
            if (httpExec == null || httpExec.isAlive() == false || httpExec.finished) {
                if (debug)
                    Log.d(DEBUG_TAG, "HttpClient executeHttpRequestInBackground httpExec.isAlive():");
                httpExec = new HttpExec();
                httpExec.start();
            }
        }
        return request;
    }

    // execute this request on the calling thread
    public HttpResponse executeHttpRequest(final HttpRequest request) throws Exception{
        final HttpClient httpClient = new HttpClient();
        // Runs on the caller's thread without adroitHttpDBSource.open(); getDatabase opens the
        // database when it is not open.
        return httpClient.getServerResponse(this, request, this.adroitHttpDBSource.getDatabase());
    }

    // associate a callback to HttpRequest
    public synchronized void setHttpCallbackForHttpRequest(int id, HttpCallback callback){
        alHttpCallback.put(id, callback);
    }

    // get associated callback for an HttpRequest
    public synchronized HttpCallback getHttpCallbackForHttpRequest(int id){
        return alHttpCallback.get(id);
    }

    // to cancel ongoing operation in background queue
    public boolean isCancelAll(){
        return cancelAll;
    }

    // do not call this method on main thread
    public void cancelAll(boolean cancelCallback){
        cancelAll = true;
        // The loop walks the list under the lock. The worker pauses on cancelAll, but a request it
        // is already running keeps going.
        synchronized(this) {
            for (int i = 0; i < alHttpReq.size(); i++) { // cancel all pending in current queue
                alHttpReq.get(i).setCancel(true, cancelCallback);
                // call the cancel callback whether the background operation is cancelled or not( if this flag is set )
                callRequestCancelCallback(alHttpReq.get(i));
            }
            // clear all request from background queue
            alHttpReq.clear();
        }
        // The flag is reset right after clearing, so the worker sees an empty queue and exits its
        // loop.
        cancelAll = false;
    }

    // do not call this method on main thread
    public boolean clearCache(){
        try {
            // Opens, deletes and closes the database itself. It can close the connection the
            // background worker is using.
            adroitHttpDBSource.open();
            HttpCache httpCache = new HttpCache();
            httpCache.deleteAllFromDatabase(adroitHttpDBSource.getDatabase());
            adroitHttpDBSource.close();
            return true;
        }
        catch(Exception e){
            e.printStackTrace();
            adroitHttpDBSource.close();
            return false;
        }
    }

    public void callRequestStartCallback(final HttpRequest request){
        if (debug)
            Log.v(DEBUG_TAG, "HttpClient -- callRequestStartCallback -- " + request.getId());
        // get the registered callback for this particular request
        final HttpCallback callback = getHttpCallbackForHttpRequest(request.getId());
        if (callback != null) {
            // post a message to call onStart in ui thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpStart(request.getId(), request);
                }
            });
        }
    }

    public synchronized void callRequestSuccessCallback(final HttpRequest request, final HttpResponse response){
        if (debug)
            Log.v(DEBUG_TAG, "HttpClient -- callRequestSuccessCallback -- " + request.getId());
        // get the registered callback for this particular request
        final HttpCallback callback = getHttpCallbackForHttpRequest(request.getId());
        if (callback != null) {
            // The mapping is removed before the Runnable is posted, so a request with the same id
            // started from the callback keeps its own mapping. The callback was captured earlier,
            // so it is still delivered.
            alHttpCallback.remove(request.getId());
            // post a message to call onSuccess in ui thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpSuccess(request.getId(), request, response);
                }
            });
        }
    }

    public synchronized void callRequestErrorCallback(final HttpRequest request, final Exception e){
        if (debug)
            Log.v(DEBUG_TAG, "HttpClient -- callRequestErrorCallback -- " + request.getId());
        // get the registered callback for this particular request
        final HttpCallback callback = getHttpCallbackForHttpRequest(request.getId());
        if (callback != null) {
            alHttpCallback.remove(request.getId());
            // post a message to call onError in ui thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpError(request.getId(), request, e);
                }
            });
        }
    }

    public synchronized void callRequestCancelCallback(final HttpRequest request){
        if (debug)
            Log.v(DEBUG_TAG, "HttpClient -- callRequestCancelCallback -- " + request.getId());
        // get the registered callback for this particular request
        final HttpCallback callback = getHttpCallbackForHttpRequest(request.getId());
        // Both a registered callback and request.isCancelCallback() are required. Otherwise the
        // cancel is silent and the mapping stays in place.
        if ((callback != null) && (request.isCancelCallback())) {
            // post a message to call onCancel in ui thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onHttpCancelled(request.getId(), request);
                }
            });
            alHttpCallback.remove(request.getId());
        }
    }

    // background thread allowing only one thread to execute HttpClient
    // start this thread only when you have at least one object to work on
    private class HttpExec extends Thread {
        // set under the manager lock once this worker found the queue empty and takes no more requests
        private boolean finished;

        public void run() {
            if(debug)
                Log.d(DEBUG_TAG, "HttpClient run cancelAll : " + cancelAll);
            try {
                adroitHttpDBSource.open();
                // The database is opened once for the whole drain and closed in finally. A request
                // that throws gets the error callback and is removed, and the loop goes on with
                // the rest of the queue.
                while (true) { // process queued requests until the queue is empty
                    // Checked under the lock that the adds take, so a request queued after this
                    // worker found the queue empty starts a new worker.
                    synchronized (HttpManager.this) {
                        if (alHttpReq.size() == 0) {
                            finished = true;
                            break;
                        }
                    }
                    // While cancelAll is true this loop goes round without sleeping until
                    // cancelAll() clears the queue.
                    if (!cancelAll) { // skip processing while cancelAll is running
                        HttpRequest request = alHttpReq.get(0);
                        try {
                            HttpClient httpClient = new HttpClient();
                            httpClient.getServerResponse(HttpManager.this, request, adroitHttpDBSource.getDatabase());
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            callRequestErrorCallback(request, e);
                        }
                        synchronized(HttpManager.this){
                            // Removing by identity after the call keeps the request at index 0
                            // while it is being processed.
                            alHttpReq.remove(request);
                        }
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            finally {
                if(debug)
                    Log.v(DEBUG_TAG, "HttpClient -- HttpExec -- run-- finally close the database");
                adroitHttpDBSource.close();
            }
        }
    }
}
