package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.Task): the pending result of background
 * work. Listeners run on the main looper, also when added after the work has finished.
 */
public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    private Task() {
    }

    /**
     * Runs callable on a new background thread; its result or exception completes the task.
     */
    public static <T> Task<T> callInBackground(final Callable<T> callable) {
        final Task<T> task = new Task<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(callable.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        }, "hmf-task").start();
        return task;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            deliverSuccess(listener);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            deliverFailure(listener);
        }
        return this;
    }

    private void finish(TResult value, Exception error) {
        List<OnSuccessListener<TResult>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            result = value;
            exception = error;
            complete = true;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (error == null) {
            for (OnSuccessListener<TResult> l : successes) {
                deliverSuccess(l);
            }
        } else {
            for (OnFailureListener l : failures) {
                deliverFailure(l);
            }
        }
    }

    private void deliverSuccess(final OnSuccessListener<TResult> listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private void deliverFailure(final OnFailureListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(exception);
            }
        });
    }
}
