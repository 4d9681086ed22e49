/*
 * Shows a screen whose button opens a chooser of email apps with the recipient and subject already
 * filled in for ordering a scanner. If no email app is installed, a toast reports it, and the
 * toolbar home button closes the screen.
 */
package com.veldatia.carpm.pages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;

public class BuyScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the activity content to activity_buy_scanner.xml layout file
        setContentView(R.layout.activity_buy_scanner);

        // Lock activity in portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Track screen views google analytics
        GlobalApplication.getSingleton().trackScreenView(BuyScannerActivity.class.getSimpleName());

        Button buyScannerButton = findViewById(R.id.button_buy_scanner);

        // Show email client chooser on button click
        buyScannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compose an email to order a scanner
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type restricts the chooser to apps that handle email
                // messages.
                mailIntent.setType("message/rfc822");
                mailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"orders@shop.example"});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "BUY A SCANNER");

                // With no app able to take the intent, the exception is caught and a toast says
                // there is no email client instead of the screen crashing.
                try {
                    startActivity(Intent.createChooser(mailIntent, "Send Mail"));
                } catch (ActivityNotFoundException ae) {
                    ae.printStackTrace();
                    Toast.makeText(BuyScannerActivity.this,
                            R.string.text_no_email_client, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes this activity and returns to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
