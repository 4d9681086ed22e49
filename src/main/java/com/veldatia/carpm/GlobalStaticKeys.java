/*
 * Collects string constants used across the app: tags for the periodic sync and one-off tasks, OBD
 * job state names, and three private connection values reachable only through static getters.
 */
package com.veldatia.carpm;

/**
 * Class to define static keys and constants to be used globally by the App
 */

public class GlobalStaticKeys {

    public static String getRedirectUri() {
        return REDIRECT_URI;
    }

    public static String getUuid() {
        return UUID;
    }
    
    public static String getServerClientId() {
        return SERVER_CLIENT_ID;
    }

    public static final String TASK_TAG_SYNC_PERIODIC = "sync_task_periodic";
    public static final String TASK_TAG_SYNC_ONE_OFF = "sync_task_one_off";
    public static final String TASK_TAG_CAR_MODELS_ONE_OFF = "task_car_models_one_off";
    public static final String TASK_TAG_COEFFICIENTS_ONE_OFF = "task_coefficients_one_off";
    public static final String TASK_TAG_BTR_ONE_OFF = "task_btr_one_off";

    private static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
    /**
     * Kept in the canonical 8-4-4-4-12 hex form that java.util.UUID.fromString parses.
     */
    private static final String UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Seven distinct state strings; any code that compares job states against these depends on the
     * exact spelling.
     */
    public static final String OBD_JOB_STATE_NEW = "NEW";
    public static final String OBD_JOB_STATE_RUNNING = "RUNNING";
    public static final String OBD_JOB_STATE_FINISHED = "FINISHED";
    public static final String OBD_JOB_STATE_EXECUTION_ERROR = "EXECUTION_ERROR";
    public static final String OBD_JOB_STATE_NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String OBD_JOB_STATE_BROKEN_PIPE = "BROKEN_PIPE";
    public static final String OBD_JOB_STATE_NO_DATA = "NO_DATA";
}
