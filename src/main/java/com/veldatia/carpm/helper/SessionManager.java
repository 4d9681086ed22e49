/*
 * Stores the signed-in user's session, garage and trip flags, chosen display parameters and
 * driving score in Android SharedPreferences, with the messaging token kept in a separate file.
 * The constructor opens two files, and the login, garage, param and score handles all point at the
 * same one, so their keys share one namespace. Each setter writes through a long-lived Editor and
 * commits at once, so the value is on disk when it returns. setParams seeds the parameter flags,
 * updateParams overwrites them from ParamCommand choices, and getParams and getParamsPrefs read
 * them back against TotalDisplayCommands.
 */
package com.veldatia.carpm.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldatia.carpm.obdCommands.DefaultDisplayCommands;
import com.veldatia.carpm.obdCommands.OtherDisplayCommands;
import com.veldatia.carpm.obdCommands.ParamCommand;
import com.veldatia.carpm.obdCommands.TotalDisplayCommands;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionManager {
    // Shared Preferences
    private SharedPreferences
            fcmTokenPrefs,
            loginPrefs,
            garagePrefs,
            paramPrefs,
            scorePrefs;

    private  SharedPreferences.Editor
            fcmTokenEditor,
            loginEditor,
            garageEditor,
            paramEditor,
            scoreEditor;

    private Context mContext;
    // Shared preferences file name
    private static final String FCM_PREF_NAME = "FcmSessionPref";
    /**
     * The login, garage, param and score handles all use this file; only the token lives in
     * FCM_PREF_NAME, so wipeUser can empty this file while the token survives.
     */
    private static final String PREF_NAME = "SessionPref";

    private final int PRIVATE_MODE = 0;

    // All Shared Preferences Keys
    private static final String KEY_IS_LOGIN = "is_logged_in", KEY_IS_GARAGE = "is_garage_exist", KEY_IS_TRIPS = "is_trips_exists";

    // User id
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_CAR_MODEL_ID = "user_car_model_id";

    // Name, email address
    private static final String KEY_NAME = "name", KEY_FCM_TOKEN = "fcm_token", KEY_EMAIL = "email", KEY_AUTH_TOKEN = "authentication_token", KEY_PRODUCT_ID = "product_id";

    static private final String KEY_DRIVING_SCORE = "driving_score", KEY_DRIVING_TIME = "total_driving_time";

    // Constructor
    public SessionManager(Context context){
        this.mContext = context;
        this.fcmTokenPrefs = mContext.getSharedPreferences(FCM_PREF_NAME, PRIVATE_MODE);
        this.loginPrefs = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.garagePrefs = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.paramPrefs = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.scorePrefs = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        // The editors live as long as this object, and anything put on one waits until that
        // editor's next commit.
        this.fcmTokenEditor = fcmTokenPrefs.edit();
        this.loginEditor = loginPrefs.edit();
        this.garageEditor = garagePrefs.edit();
        this.paramEditor = paramPrefs.edit();
        this.scoreEditor = scorePrefs.edit();
    }

    /**
     * id and productId are unboxed by putInt, so a null for either throws NullPointerException and
     * this call commits nothing.
     */
    public void createLoginSession(Integer id, String name, String email, String authentication_token, Integer productId) {
        loginEditor.putBoolean(KEY_IS_LOGIN, true);

        loginEditor.putInt(KEY_USER_ID, id);
        loginEditor.putString(KEY_NAME, name);
        loginEditor.putString(KEY_EMAIL, email);
        loginEditor.putString(KEY_AUTH_TOKEN, authentication_token);
        loginEditor.putInt(KEY_PRODUCT_ID, productId);
        loginEditor.commit();
    }

    /**
     * clear() on an Editor drops every key in its file, and all four editors share one file, so
     * the first commit already empties it and the other three commit an empty file. Parameter
     * flags go too, so getParams returns an empty list until setParams runs again.
     */
    public void wipeUser() {
        loginEditor.clear();
        garageEditor.clear();
        paramEditor.clear();
        scoreEditor.clear();

        loginEditor.commit();
        garageEditor.commit();
        paramEditor.commit();
        scoreEditor.commit();
    }

    /**
     * The getters return 0, null or false when a key was never written or after wipeUser, so a
     * stored 0 cannot be told apart from a missing id.
     */
    public Integer getKeyUserId() {
        return loginPrefs.getInt(KEY_USER_ID, 0);
    }

    public String getKeyName() {
        return loginPrefs.getString(KEY_NAME, null);
    }

    public String getKeyEmail() {
        return loginPrefs.getString(KEY_EMAIL, null);
    }

    public String getKeyAuthToken() {
        return loginPrefs.getString(KEY_AUTH_TOKEN, null);
    }

    public Integer getKeyProductId() {
        return loginPrefs.getInt(KEY_PRODUCT_ID, 0);
    }

    public boolean getKeyIsLogin() {
        return loginPrefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setKeyIsGarage(boolean isGarage) {
        garageEditor.putBoolean(KEY_IS_GARAGE, isGarage);
        garageEditor.commit();
    }

    public boolean getKeyIsGarage() {
        return garagePrefs.getBoolean(KEY_IS_GARAGE, false);
    }

    public void setKeyUserCarModelId(int userCarModelId) {
        garageEditor.putInt(KEY_USER_CAR_MODEL_ID, userCarModelId);
        garageEditor.commit();
    }


    public Integer getKeyUserCarModelId() {
        return garagePrefs.getInt(KEY_USER_CAR_MODEL_ID, 0);
    }

    public void setKeyIsTrips(boolean isTrips) {
        loginEditor.putBoolean(KEY_IS_TRIPS, isTrips);
        loginEditor.commit();
    }

    public boolean getKeyIsTrips() {
        return loginPrefs.getBoolean(KEY_IS_TRIPS, false);
    }

    /**
     * Each default code name is stored as true and each other one as false, all in one commit. A
     * name in both lists would end as false because the second loop writes last; keys in neither
     * list are left as they were.
     */
    public void setParams () {
        ArrayList<String> defaultCommandCodeNames = DefaultDisplayCommands.getCommandCodeNames(mContext);
        for (String commandCodeNames : defaultCommandCodeNames) {
            paramEditor.putBoolean(commandCodeNames, true);
        }

        ArrayList<String> otherCommandCodeNames = OtherDisplayCommands.getCommandCodeNames(mContext);
        for (String commandCodeNames : otherCommandCodeNames) {
            paramEditor.putBoolean(commandCodeNames, false);
        }

        paramEditor.commit();
    }

    /**
     * Maps every command's getCodeName() to its stored flag, false when absent; two commands with
     * the same code name would leave one map entry.
     */
    public HashMap<String, Boolean> getParamsPrefs () {
        HashMap<String, Boolean> commandPrefs = new HashMap<>();
        ArrayList<ObdCommand> totalCommands = TotalDisplayCommands.getCommands();
        for (ObdCommand obdCommand: totalCommands) {
            commandPrefs.put(obdCommand.getCodeName(), paramPrefs.getBoolean(obdCommand.getCodeName(), false));
        }
        return commandPrefs;
    }

    /**
     * Keeps only the commands whose flag is stored as true, in TotalDisplayCommands order.
     */
    public List<ObdCommand> getParams () {
        List<ObdCommand> obdCommands = new ArrayList<>();
        List<ObdCommand> totalCommands = TotalDisplayCommands.getCommands();
        for (ObdCommand obdCommand: totalCommands) {
            if (paramPrefs.getBoolean(obdCommand.getCodeName(), false)) {
                obdCommands.add(obdCommand);
            }
        }
        return obdCommands;
    }

    /**
     * Each choice is stored under its code name and all are committed together; an empty list
     * still commits and changes nothing.
     */
    public void updateParams(List<ParamCommand> paramCommands) {
        for (ParamCommand paramCommand : paramCommands) {
            paramEditor.putBoolean(paramCommand.getCommandCodeName(), paramCommand.isCommandPref());
        }
        paramEditor.commit();
    }

    /**
     * score and time are unboxed, so a null for either throws NullPointerException.
     */
    public void setScorePrefs(Float score, Integer time) {
        scoreEditor.putFloat(KEY_DRIVING_SCORE, score);
        scoreEditor.putInt(KEY_DRIVING_TIME, time);
        scoreEditor.commit();
    }

    public Float getKeyDrivingScore() {
        return scorePrefs.getFloat(KEY_DRIVING_SCORE, 0);
    }

    public Integer getKeyDrivingTime() {
        return scorePrefs.getInt(KEY_DRIVING_TIME, 0);
    }

    public String getKeyFcmToken() {
        return fcmTokenPrefs.getString(KEY_FCM_TOKEN, null);
    }

    public void setKeyFcmToken(String token) {
        fcmTokenEditor.putString(KEY_FCM_TOKEN, token);
        fcmTokenEditor.commit();
    }
}
