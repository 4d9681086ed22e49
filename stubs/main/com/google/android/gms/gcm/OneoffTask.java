// Stand-in for Google Play services' GCM Network Manager (com.google.android.gms.gcm), which is
// not served: a scheduled task starts its service at once, which runs it off the main thread.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    private OneoffTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends Task.Builder<Builder> {

        /** Not waited for: the task runs when scheduled. */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
