package com.veldatia.carpm;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application: holds the one ObdConnection that the screens and the OBD service share.
 */
public class GlobalApplication extends Application {

    private static final String LOG_TAG = GlobalApplication.class.getSimpleName();

    private static GlobalApplication mSingleton;

    private ObdConnection mObdConnection;

    public static GlobalApplication getSingleton() {
        return mSingleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSingleton = this;
    }

    /** Made once, so the running trip, battery voltage and fault codes stay in one place. */
    public synchronized ObdConnection getObdConnection() {
        if (mObdConnection == null) {
            mObdConnection = ObdConnection.getInstance(this);
        }
        return mObdConnection;
    }

    /** Records which screen is shown; no analytics service is reached. */
    public void trackScreenView(String screenName) {
        Log.i(LOG_TAG, "Screen view: " + screenName);
    }
}
