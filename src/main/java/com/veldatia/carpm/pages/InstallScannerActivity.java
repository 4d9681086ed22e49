/*
 * Shows a fixed portrait screen from its layout, records a screen view with the shared application
 * tracker, and closes when the toolbar's home button is pressed.
 */
package com.veldatia.carpm.pages;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;

public class InstallScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_scanner);
        // set screen orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        GlobalApplication.getSingleton().trackScreenView(InstallScannerActivity.class.getSimpleName()); // set activity name for screen tracking
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mResult;
        // The home button finishes the activity and returns to the previous screen; every other
        // item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();

            mResult = true;
        } else {
            mResult = super.onOptionsItemSelected(item);
        }

        return mResult;
    }
}
