/*
 * Sets up the FAQ screen in portrait, records the screen view, and closes itself when the action
 * bar's Home item is tapped.
 */
package com.veldatia.carpm.pages;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;

/**
 * Frequently asked questions and their answers, from string resources, with Up navigation.
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // The screen stays in portrait even when the device is rotated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalApplication.getSingleton().trackScreenView(FaqActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow. Finishing returns to the screen below, and any other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
