/*
 * Handles Firebase instance-ID token refreshes. If the session has both an email and an auth
 * token, the new token is posted synchronously with device details through FcmService; otherwise
 * it is stored in the session for a later send. A post that fails or is refused stores it too.
 */
package com.veldatia.carpm.fcm;

import android.os.Build;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;

import java.io.IOException;

import retrofit2.Call;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String recentToken = FirebaseInstanceId.getInstance().getToken();
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // Both credentials are required because they are passed to RetrofitService.createService
        // for the request.
        if (sessionManager.getKeyEmail() != null && sessionManager.getKeyAuthToken() != null) {
            sendTokenToServer(
                    recentToken,
                    sessionManager.getKeyEmail(),
                    sessionManager.getKeyAuthToken(),
                    sessionManager.getKeyProductId());
        } else {
            sessionManager.setKeyFcmToken(recentToken);
        }
    }

    private void sendTokenToServer(String token, String email, String authToken, Integer productId) {
        PostFcm postFcm = new PostFcm();
        Fcm fcm = new Fcm();
        fcm.setToken(token);
        fcm.setDevice(7);
        fcm.setVersion(20);
        fcm.setProductId(productId);
        // ANDROID_ID from the secure settings is sent as the device identifier alongside the
        // token.
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        fcm.setIdentifier(deviceId);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Joins manufacturer and model with " - " between them; for example, manufacturer M and
        // model X give "M - X".
        String phoneName = String.format("%s%s%s", manufacturer, " - ", model);
        fcm.setPhoneName(phoneName);
        postFcm.setFcm(fcm);

        FcmService fcmService = RetrofitService.createService(FcmService.class, email, authToken);
        Call<Void> call = fcmService.postToken(postFcm);
        // execute() blocks the calling thread. A send that fails or is refused keeps the token in
        // the session, so the next sign-in posts it again.
        try {
            if (call.execute().isSuccessful()) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        new SessionManager(getApplicationContext()).setKeyFcmToken(token);
    }
}
