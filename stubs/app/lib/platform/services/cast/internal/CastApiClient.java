// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the Cast API client; calls run here, in this process.
package app.lib.platform.services.cast.internal;

import android.content.Context;

import app.lib.platform.services.common.api.calls.ApiCall;
import app.lib.platform.services.tasks.Task;
import app.lib.platform.services.tasks.TaskImpl;

public class CastApiClient {
    public final Context context;
    /** Status dictionaries by name: status code to app-side code. */
    public final java.util.Map<String, java.util.Map<Integer, Integer>> dictionaries = new java.util.HashMap<>();

    public CastApiClient(Context context) {
        this.context = context;
    }

    /** Runs the call; method 0 reads, 1 writes. */
    public Task execute(int method, ApiCall call) {
        TaskImpl task = new TaskImpl();
        call.runner.run(task);
        return task;
    }
}
