// Stand-in for Play services' Task (obfuscated; not served): completes once with a result or an
// error; listeners hear it on the main looper.
package e.f.b.b.l;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class h<T> {
    private boolean complete;
    private T result;
    private Exception error;
    private final List<c<T>> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized boolean isComplete() {
        return complete;
    }

    /** isSuccessful */
    public synchronized boolean k() {
        return complete && error == null;
    }

    /**
     * Before completion this gives null, where Play services' Task throws IllegalStateException; a
     * failed task throws IllegalStateException here, where the real one throws
     * RuntimeExecutionException.
     */
    public synchronized T getResult() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return result;
    }

    public synchronized Exception getException() {
        return error;
    }

    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    private void finish(T value, Exception exception) {
        List<c<T>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            error = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (c<T> listener : waiting) {
            post(listener, null);
        }
    }

    /** addOnCompleteListener; the listener is dropped if the activity is finishing by then. */
    public h<T> addOnCompleteListener(Activity activity, c<T> listener) {
        boolean now;
        synchronized (this) {
            now = complete;
            if (!now) {
                listeners.add(listener);
            }
        }
        if (now) {
            post(listener, activity);
        }
        return this;
    }

    private void post(final c<T> listener, final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isFinishing()) {
                    listener.a(h.this);
                }
            }
        });
    }
}
