// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: a Task that completes once; success listeners run on their executor.
package app.lib.platform.services.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskImpl extends Task {
    private boolean complete;
    private Object result;
    private final List<Object[]> waiting = new ArrayList<>();

    public void setResult(Object value) {
        List<Object[]> listeners;
        synchronized (this) {
            // A second setResult overwrites the result and runs the listeners again, where a Play
            // services Task throws on being completed twice.
            complete = true;
            result = value;
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] pair : listeners) {
            run((Executor) pair[0], (SuccessListener) pair[1], value);
        }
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
        if (now) {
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
