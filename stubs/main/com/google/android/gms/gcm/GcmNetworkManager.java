// Stand-in for Google Play services' GCM Network Manager (com.google.android.gms.gcm), which is
// not served: a scheduled task starts its service at once, which runs it off the main thread.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    /**
     * Starts the task's service with its tag and extras now; the execution window, period and
     * network or charging needs are not waited for.
     */
    public void schedule(Task task) {
        context.startService(new Intent(context, task.service)
                .putExtra(GcmTaskService.EXTRA_TAG, task.tag)
                .putExtra(GcmTaskService.EXTRA_EXTRAS, task.extras));
    }
}
