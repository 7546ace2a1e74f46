// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: Task.
package app.lib.platform.services.tasks;

import java.util.concurrent.Executor;

public abstract class Task {
    public abstract Task addOnSuccessListener(Executor executor, SuccessListener listener);
}
