// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: TaskApiCall (a call to run against the API client).
package app.lib.platform.services.common.api.calls;

import app.lib.platform.services.common.ApiFeature;
import app.lib.platform.services.tasks.TaskImpl;

public class ApiCall {
    /** Does the work of the call and completes its task. */
    public interface Runner {
        void run(TaskImpl task);
    }

    public final Runner runner;
    public final ApiFeature[] features;
    public final boolean autoResolveMissingFeatures;

    ApiCall(Runner runner, ApiFeature[] features, boolean autoResolveMissingFeatures) {
        this.runner = runner;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Runner runner;
        public ApiFeature[] features;
        public boolean autoResolveMissingFeatures = true;

        public ApiCall build() {
            if (runner == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new ApiCall(runner, features, autoResolveMissingFeatures);
        }
    }
}
