/*
 * Checks the profile tab of MainActivity and the leaderboard screen. driver signs in a user and
 * posts one trip with a given score and total time directly through TripService, so the backend
 * holds data for the board. shared reads the text of the next share chooser. One test covers the
 * welcome view for a fresh user. The other seeds a tip, a photo file and trips, holds AsyncTask
 * work back, then checks the header, tips, leaderboard, ordinal text and share texts.
 */
package com.veldatia.carpm.fragments;

import static com.veldatia.carpm.AppRun.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.login.LoginResponse;
import com.veldatia.carpm.apiCalls.trip.PostTrip;
import com.veldatia.carpm.apiCalls.trip.TripService;
import com.veldatia.carpm.dataContracts.LeaderboardContract;
import com.veldatia.carpm.dataContracts.RecoContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.LeaderboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Session over the Robolectric application, used to set the trips flag and read back the
     * stored driving time.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    /**
     * Signs in a unique user and posts one hour-long trip with the given score and total seconds.
     * execute() runs the call synchronously, and its response is ignored.
     */
    private static LoginResponse driver(String name, int score, int seconds) throws Exception {
        LoginResponse user = AppRun.signIn(name, name + System.nanoTime() + "@example.org");
        PostTrip trip = new PostTrip();
        trip.getTripContract().setStartDate("2026-12-01T10:00:00.000+0000");
        trip.getTripContract().setEndDate("2026-12-01T11:00:00.000+0000");
        trip.getTripContract().setDrivingScore(score);
        trip.getTripContract().setTripTotalTime(seconds);
        RetrofitService.createService(TripService.class, user.getEmail(), user.getAuthenticationToken())
                .postTrip(trip).execute();
        return user;
    }

    /** The text a share chooser the app started carries. */
    private static String shared() throws Exception {
        // Chooser, then its EXTRA_INTENT, then that intent's EXTRA_TEXT; a missing inner intent
        // throws NullPointerException.
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void newUserIsWelcomedAndInvites() throws Exception {
        AppRun.signIn("Nila", "nila" + System.nanoTime() + "@example.org");
        AppRun.addCar("KA02CD5678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Welcome Nila!", ((TextView) main.findViewById(R.id.profile_zero_title)).getText().toString());
        main.findViewById(R.id.button_profile_zero_invite).performClick();
        // The invite shares the same string resource that the leaderboard share uses later.
        assertEquals(main.getString(R.string.text_share_whatsapp), shared());
    }

    @Test
    public void profileShowsScorePhotoTipsAndLeaderboard() throws Exception {
        driver("Rival", 100, 3600);
        // The last signed-in driver is the one the header shows, with score 90 and 1800 seconds of
        // driving.
        LoginResponse me = driver("Tara", 90, 1800);
        AppRun.addCar("KA03EF9012");
        // Marks the user as having trips, which the welcome test leaves unset.
        session.setKeyIsTrips(true);
        RecoContract tip = new RecoContract();
        tip.setText("Shift up earlier.");
        tip.setTripId(1);
        tip.setPriority(1);
        DataProvider.getInstance(RuntimeEnvironment.getApplication()).storeRecommendation(tip);
        // Writes a 6 by 4 JPEG under the file name the header loads from; the width of 6 is
        // checked later.
        try (FileOutputStream photo = RuntimeEnvironment.getApplication().openFileOutput("profile_image.jpeg", 0)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 60, photo);
        }

        List<Runnable> background = new ArrayList<>();
        // AsyncTask runnables are collected here instead of running, so the test decides when the
        // board fetch executes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView.Adapter<?> positions = ((RecyclerView) main.findViewById(R.id.position_items_list)).getAdapter();
        // The fetched board reaches the list only with its result on the UI thread
        background.forEach(Runnable::run);
        assertEquals(0, positions.getItemCount());
        // Restores the default executor so later tasks and the awaits below run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        TextView score = main.findViewById(R.id.profile_header_score);
        AppRun.await(() -> score.getText().toString().equals("Your score: 90"));
        assertEquals("Tara", ((TextView) main.findViewById(R.id.profile_header_title)).getText().toString());
        // The driving time stored in the session equals the posted trip's total time of 1800
        // seconds.
        assertEquals(1800, (int) session.getKeyDrivingTime());
        ImageView photo = main.findViewById(R.id.profile_header_image);
        AppRun.await(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(6, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.reco_list)).getAdapter().getItemCount());
        // After the looper delivers the fetched results, the list shows two positions.
        assertEquals(2, positions.getItemCount());
        // The first row of the stored leaderboard belongs to the signed-in user, and its rank
        // feeds the share text and the ordinal check.
        LeaderboardContract mine = DataProvider.getInstance(main).readLeaderboard().get(0);
        assertEquals(me.getId(), mine.getUserId());
        main.findViewById(R.id.position_icon_share).performClick();
        assertTrue(shared().startsWith("Hey checkout my rank on CaRPM - " + mine.getRank() + "!"));

        main.findViewById(R.id.card_profile_position).performClick();
        Intent open = nextActivity();
        assertEquals(LeaderboardActivity.class.getName(), open.getComponent().getClassName());
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, open).setup().get();
        RecyclerView rows = board.findViewById(R.id.leaderboard_items_list);
        AppRun.await(() -> rows.getAdapter() != null);
        assertTrue(rows.getAdapter().getItemCount() >= 3);
        int rank = mine.getRank();
        // Ranks ending in 11 to 13, in 0 or in 4 to 9 take "th"; others index st/nd/rd by their
        // last digit. For example, 12 gives th, 22 gives nd, 103 gives rd and 20 gives th.
        String ordinal = rank % 100 / 10 == 1 || rank % 10 == 0 || rank % 10 > 3 ? "th"
                : new String[]{"st", "nd", "rd"}[rank % 10 - 1];
        assertEquals("Yay, you are " + rank + ordinal + " in the table. Keep Going!",
                ((TextView) board.findViewById(R.id.leaderboard_position_text)).getText().toString());
        board.findViewById(R.id.button_share_leaderboard).performClick();
        assertEquals(board.getString(R.string.text_share_whatsapp), shared());
    }
}
