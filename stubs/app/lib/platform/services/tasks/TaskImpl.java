// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: a Task that completes once; success listeners run on their executor.
package app.lib.platform.services.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskImpl extends Task {
    private boolean complete;
    private Object result;
    private Exception error;
    private final List<Object[]> waiting = new ArrayList<>();

    @Override
    public synchronized boolean isSuccessful() {
        return complete && error == null;
    }

    @Override
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return error;
    }

    public void setResult(Object value) {
        List<Object[]> listeners;
        synchronized (this) {
            complete = true;
            result = value;
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] pair : listeners) {
            run((Executor) pair[0], (SuccessListener) pair[1], value);
        }
    }

    public synchronized void setException(Exception exception) {
        complete = true;
        error = exception;
        waiting.clear();
    }

    @Override
    public Task addOnSuccessListener(Executor executor, SuccessListener listener) {
        boolean now;
        Object value;
        synchronized (this) {
            now = complete;
            value = result;
            if (!complete) {
                waiting.add(new Object[]{executor, listener});
            }
        }
        if (now && error == null) {
            run(executor, listener, value);
        }
        return this;
    }

    private static void run(Executor executor, final SuccessListener listener, final Object value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
    }
}
