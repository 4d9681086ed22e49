/*
 * Drives the FCM messaging and token services under Robolectric. push turns key/value pairs into
 * an Intent and starts MyFirebaseMessagingService with it. tapNotification fires the posted
 * notification's content intent and returns the activity it started, via AppRun.nextActivity.
 * Update keys start a further service, whose task AppRun.runTask runs against the test backend
 * that AppRun.server records. The token tests check that SessionManager keeps the FCM token and
 * that it reaches /gcms only for a signed-in user.
 */
package com.veldatia.carpm.fcm;

import static com.veldatia.carpm.AppRun.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.apiCalls.login.LoginResponse;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.ConnectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Field initialisers run per test instance, so each test gets the current Robolectric
     * application and the provider bound to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataProvider dataProvider = DataProvider.getInstance(app);

    @Before
    public void setUp() {
        AppRun.reset();
    }

    /** Delivers a push message whose data are the key/value pairs given. */
    private void push(String... data) {
        Intent message = new Intent();
        // Arguments alternate key, value. An odd count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // Creates the service and delivers the message as one start command, with flags 0 and
        // start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** What tapping the notification shown last opens. */
    private Intent tapNotification(String title) throws Exception {
        // Looks up the notification by id 0. In the first test's loop each new message is read
        // there, so every message shown must use that id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        // Sending the content PendingIntent starts the activity that nextActivity then returns.
        shown.contentIntent.send();
        return nextActivity();
    }

    @Test
    public void messagesShowNotificationsThatOpenTheAppOrTheirPage() throws Exception {
        // A global message carries no url, and tapping it opens ConnectionActivity.
        push("key", "global", "title", "Drive safe", "message", "Rain ahead.");
        assertEquals(ConnectionActivity.class.getName(), tapNotification("Drive safe").getComponent().getClassName());
        // Blog and update messages carry a url, and their notifications open it as an ACTION_VIEW
        // intent.
        for (String key : new String[]{"blog", "update"}) {
            push("key", key, "title", "New " + key, "message", "Read it.", "url", "https://carpm.example/" + key);
            Intent page = tapNotification("New " + key);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://carpm.example/" + key, page.getDataString());
        }
    }

    @Test
    public void updateMessagesRunTheirTasksAgainstTheBackend() throws Exception {
        LoginResponse user = AppRun.signIn("Ivy", "ivy" + System.nanoTime() + "@example.org");
        TripContract trip = new TripContract();
        trip.setStartDate("2026-12-02T10:00:00.000+0000");
        trip.setEndDate("2026-12-02T10:20:00.000+0000");
        trip.setDevice(7);
        trip.setProductId(user.getProductId());
        trip.setSync(0);
        // The local trip id returned here identifies the uploaded row later, together with the
        // user id.
        int tripId = dataProvider.storeTrip(trip);

        // Each update key starts a service. Its intent is taken from the shadow queue and run by
        // AppRun.runTask before the next key is pushed.
        for (String key : new String[]{"car_update", "coefficients_update", "data_update"}) {
            push("key", key);
            AppRun.runTask(shadowOf(app).getNextStartedService());
        }
        assertTrue(dataProvider.readCarCompanyNames(1).contains("Aurel"));
        assertTrue(dataProvider.readBehaviourContracts().size() >= 2);
        assertTrue(dataProvider.readUnsyncedTrips().isEmpty());
        boolean uploaded = false;
        // Scans every trip row posted to the backend; the |= makes the test pass if any single row
        // matches both user and local trip id.
        for (JsonObject row : AppRun.server.posted("/api/v2/trip_records")) {
            uploaded |= row.get("user_id").getAsInt() == user.getId() && row.get("client_trip_record_id").getAsInt() == tripId;
        }
        assertTrue(uploaded);
    }

    @Test
    public void newTokenIsKeptUntilSignInAndPostedAfter() throws Exception {
        SessionManager session = new SessionManager(app);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Runs the token service with no signed-in user. The await then polls until the token
        // shows up in the session.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(token, AppRun.await(session::getKeyFcmToken));
        // A post the server refuses keeps it too.
        AppRun.backend();
        // Clears the stored token and signs in with a stale auth token, so the post is refused.
        // The await shows the token is stored again anyway.
        session.setKeyFcmToken(null);
        session.createLoginSession(1, "Old", "old@example.org", "stale", 1);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(token, AppRun.await(session::getKeyFcmToken));

        LoginResponse user = AppRun.signIn("Zoe", "zoe" + System.nanoTime() + "@example.org");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The lambda returns null until a /gcms row for this user's id appears, and AppRun.await
        // keeps polling until then.
        JsonObject posted = AppRun.await(() -> {
            for (JsonObject row : AppRun.server.posted("/gcms")) {
                if (row.get("user_id").getAsInt() == user.getId()) {
                    return row;
                }
            }
            return null;
        });
        assertEquals(token, posted.get("token").getAsString());
    }
}
