/*
 * Lists the available display commands, each marked with its saved on/off preference, so the user
 * can choose which ones to show. Preferences are read once in onCreate and keyed by each command's
 * code name. onParameterChangeListener swaps in an edited list and sets a changed flag. The add
 * button saves the list only if that flag is set, then returns RESULT_OK with the flag to the
 * caller.
 */
package com.veldatia.carpm.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.ParamRecyclerViewAdapter;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.obdCommands.ParamCommand;
import com.veldatia.carpm.obdCommands.TotalDisplayCommands;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParameterActivity extends AppCompatActivity {

    /**
     * Holds one entry per display command; it is replaced, not merged, when a change comes in.
     */
    List<ParamCommand> mParamCommands;
    private SessionManager sessionManager;
    /**
     * Decides whether the button writes preferences and tells the caller whether to reload.
     */
    private boolean isParamChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        GlobalApplication.getSingleton().trackScreenView(ParameterActivity.class.getSimpleName());

        sessionManager = new SessionManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_add_parameters));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView mParamsList = findViewById(R.id.parameter_list);
        Button addParameterButton = findViewById(R.id.button_add_param);

        // Saved preferences, keyed by command code name.
        HashMap<String, Boolean> paramPrefs = sessionManager.getParamsPrefs();

        List<ObdCommand> obdCommands = TotalDisplayCommands.getCommands();

        mParamCommands = new ArrayList<>();

        for (ObdCommand obdCommand : obdCommands) {
            ParamCommand paramCommand = new ParamCommand();
            paramCommand.setCommandName(obdCommand.getName());
            paramCommand.setCommandCodeName(obdCommand.getCodeName());
            // Each command's saved preference is looked up by its code name.
            paramCommand.setCommandPref(paramPrefs.get(obdCommand.getCodeName()));

            mParamCommands.add(paramCommand);
        }

        // Reset after the list is built, so loading the saved state does not count as a change.
        isParamChanged = false;

        ParamRecyclerViewAdapter paramRecyclerViewAdapter = new ParamRecyclerViewAdapter(this, mParamCommands);
        mParamsList.setAdapter(paramRecyclerViewAdapter);

        addParameterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isParamChanged) {
                    // Skipped when nothing changed, so an unchanged screen never rewrites
                    // preferences.
                    sessionManager.updateParams(mParamCommands);
                }

                Intent intent = new Intent();
                intent.putExtra(getString(R.string.key_params_change), isParamChanged);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up also returns RESULT_OK, but saves nothing and puts no changed flag in the
                // intent.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                eventHandled = true;
                break;
        }

        // Menu items other than home return false without calling the superclass.
        return eventHandled;

    }

    /**
     * Any call marks the list as changed, even if the new values match the saved ones.
     */
    public void onParameterChangeListener(List<ParamCommand> paramCommandList) {
        mParamCommands = paramCommandList;
        isParamChanged = true;
    }

}
