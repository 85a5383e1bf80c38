// Stand-in for xUtils 2 (com.lidroid.xutils): HttpHandler, the handle of one running request made by HttpUtils.
// State goes WAITING -> STARTED -> LOADING -> SUCCESS / FAILURE / CANCELLED; it changes on the main thread,
// just before the callback hears of it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

    public enum State { WAITING, STARTED, LOADING, CANCELLED, SUCCESS, FAILURE }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the transfer (the partial file is kept) and reports onCancelled; does nothing once finished. */
    public void cancel() {
        if (cancelled || state == State.SUCCESS || state == State.FAILURE) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    /** Runs call on the main thread after setting newState; dropped once the request was cancelled. */
    void report(final State newState, final Runnable call) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                state = newState;
                call.run();
            }
        });
    }
}
