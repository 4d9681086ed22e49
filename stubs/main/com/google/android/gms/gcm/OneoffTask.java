// Stand-in for Google Play services' GCM Network Manager (com.google.android.gms.gcm), which is
// not served: a scheduled task starts its service at once, which runs it off the main thread.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    private OneoffTask(Builder builder) {
        super(builder.service, builder.tag, builder.extras);
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private Bundle extras;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /** Not waited for: the task runs when scheduled. */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        /** Not waited for: the task runs when scheduled. */
        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        /** Not waited for: the task runs when scheduled. */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
