// Stand-in for Google Play services' GCM Network Manager (com.google.android.gms.gcm), which is
// not served: a scheduled task starts its service at once, which runs it off the main thread.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private PeriodicTask(Builder builder) {
        super(builder);
    }

    /** The task runs once when scheduled; it is not repeated. */
    public static class Builder extends Task.Builder<Builder> {

        public Builder setPeriod(long periodSeconds) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
