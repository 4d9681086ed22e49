package com.veldatia.carpm.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.helper.SessionManager;

/**
 * The launcher: sends a signed-out user to sign in, a user with no car yet to add the first one,
 * and everyone else to the main screen, then finishes.
 */
public class ConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.getSingleton().trackScreenView(ConnectionActivity.class.getSimpleName());

        SessionManager sessionManager = new SessionManager(this);
        Intent intent;
        if (!sessionManager.getKeyIsLogin()) {
            intent = new Intent(this, LoginActivity.class);
        } else if (!sessionManager.getKeyIsGarage()) {
            intent = new Intent(this, AddCarActivity.class);
            intent.putExtra(getString(R.string.key_initial_car), 1);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
