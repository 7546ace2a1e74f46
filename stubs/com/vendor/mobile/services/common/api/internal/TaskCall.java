// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: TaskApiCall and its builder.
package com.vendor.mobile.services.common.api.internal;

public class TaskCall {
    public final Runnable action;

    TaskCall(Runnable action) {
        this.action = action;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Runnable action;

        public TaskCall build() {
            if (action == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new TaskCall(action);
        }
    }
}
