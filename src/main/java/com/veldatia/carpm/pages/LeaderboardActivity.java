/*
 * Shows a ranked leaderboard of users and the current user's own position, fetched from a remote
 * service on a background task. onCreate wires the toolbar and views, then starts
 * FetchLeaderboardTask with the list and position views. The task turns the HTTP outcome into a
 * local status code (200, 400, 404 or 500), and onPostExecute switches on that code to fill the
 * list or show a Snackbar. The session manager is shared state: it supplies credentials for the
 * request and the user id used to find the user's rank. A share button sends a fixed text through
 * a chooser.
 */
package com.veldatia.carpm.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.LeaderboardRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.leaderboard.Leaderboard;
import com.veldatia.carpm.apiCalls.leaderboard.LeaderboardResponse;
import com.veldatia.carpm.apiCalls.leaderboard.LeaderboardService;
import com.veldatia.carpm.dataContracts.LeaderboardContract;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class LeaderboardActivity extends AppCompatActivity {

    /**
     * Read by the inner task for the API credentials and user id, so it must be set in onCreate
     * before the task starts.
     */
    private SessionManager sessionManager;
    /**
     * Anchor view for every Snackbar that the task shows.
     */
    private CoordinatorLayout mLeaderboardLayout;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Portrait is forced; each onCreate starts a new fetch, so recreating the activity on
        // rotation would run the request again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        GlobalApplication.getSingleton().trackScreenView(LeaderboardActivity.class.getSimpleName());

        sessionManager = new SessionManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_overall_position));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mLeaderboardLayout = findViewById(R.id.leaderboard_layout);
        mProgressBar = findViewById(R.id.leaderboard_progress_bar);
        RecyclerView mLeaderboardRecyclerView = findViewById(R.id.leaderboard_items_list);

        TextView mLeaderboardPositionView = findViewById(R.id.leaderboard_position_text);
        Button mLeaderboardShareButton = findViewById(R.id.button_share_leaderboard);

        // The task keeps these views and writes to them only in onPostExecute, on the UI thread.
        new FetchLeaderboardTask(mLeaderboardRecyclerView, mLeaderboardPositionView).execute();

        mLeaderboardShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLeaderboardPosition();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of going through a parent
            // activity.
            case android.R.id.home:
                finish();
                eventHandled = true;
                break;
            default:
                eventHandled = super.onOptionsItemSelected(item);
        }

        return eventHandled;

    }

    /**
     * A non-static inner class, so it reads the activity's progress bar, layout and session
     * manager directly. Each instance can run only once, which is why every retry builds a new
     * one.
     */
    private class FetchLeaderboardTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Filled on the background thread and handed to the adapter only after a 200 result.
         */
        private List<LeaderboardContract> mLeaderboardContractList;
        private RecyclerView mRecyclerView;
        private TextView mPositionView;
        /**
         * Stays 0 when the current user is not in the returned list; onPostExecute shows blank
         * text for 0.
         */
        private Integer mRank;

        FetchLeaderboardTask(RecyclerView recyclerView, TextView position) {
            mRecyclerView = recyclerView;
            mPositionView = position;
            mLeaderboardContractList = new ArrayList<>();
            mRank = 0;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Starts as success and is overwritten on failure; 404 here means the request could
            // not be made, not an HTTP 404.
            int returnCode = 200; //  OK
            int userId = sessionManager.getKeyUserId();

            LeaderboardService leaderboardAPI = RetrofitService.createService(LeaderboardService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());

            Call<LeaderboardResponse> getLeaderboardCall = leaderboardAPI.getLeaderboard(100);

            try {
                // A synchronous call on the worker thread; network failures come out as the
                // IOException handled below.
                Response<LeaderboardResponse> getLeaderboardResponse = getLeaderboardCall.execute();

                if (getLeaderboardResponse != null) {
                    if (getLeaderboardResponse.isSuccessful()) {
                        List<Leaderboard> leaderboardList = getLeaderboardResponse.body().getLeaderboards();

                        int size = leaderboardList.size();

                        for (int i = 0; i < size; i++) {
                            Leaderboard leaderboard = leaderboardList.get(i);

                            LeaderboardContract leaderboardContract = new LeaderboardContract();
                            leaderboardContract.setUserId(leaderboard.getUserId());
                            leaderboardContract.setRank(leaderboard.getRanking());
                            leaderboardContract.setUserName(leaderboard.getName());
                            // The score arrives as a boxed number and is stored as a float.
                            leaderboardContract.setDrivingScore(leaderboard.getCds().floatValue());

                            mLeaderboardContractList.add(leaderboardContract);

                            // Matches against the logged-in user's id; if the same id appears more
                            // than once, the last match sets the rank.
                            if (leaderboard.getUserId().intValue() == userId) {
                                mRank = leaderboard.getRanking();
                            }

                        }
                    } else {
                        // Only 500 gets its own message. Any other non-success code, including an
                        // HTTP 404 from the server, is reported as 400.
                        int responseCode = getLeaderboardResponse.code();
                        if (responseCode == 500) {
                            returnCode = 500; //  Server Error
                        } else {
                            returnCode = 400; //  Some Other Error
                        }
                    }
                } else {
                    returnCode = 404; //  No Internet Connection
                }

            } catch (IOException e) {
                returnCode = 404; //  No Internet Connection
            }

            return returnCode;
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            // Hidden before the switch, so it goes away for every outcome.
            mProgressBar.setVisibility(View.GONE);

            switch (returnCode) {
                case 200: //  OK
                    // Built with the session user id as well as the rows.
                    LeaderboardRecyclerViewAdapter leaderboardRecyclerViewAdapter = new LeaderboardRecyclerViewAdapter(LeaderboardActivity.this,
                            mLeaderboardContractList, sessionManager.getKeyUserId());
                    mRecyclerView.setAdapter(leaderboardRecyclerViewAdapter);

                    if (mRank == 0) {
                        mPositionView.setText(getString(R.string.text_leaderboard_blank));
                    } else {
                        // Rank 5 shows "Yay, you are 5th in the table. Keep Going!", and ranks 1, 2,
                        // 3, 21 and so on take "st", "nd" and "rd"; 11 to 13 keep "th".
                        String suffix = (mRank % 100 / 10 == 1 || mRank % 10 == 0 || mRank % 10 > 3)
                                ? "th" : new String[]{"st", "nd", "rd"}[mRank % 10 - 1];
                        // The default locale formats the rank digits.
                        mPositionView.setText(String.format(Locale.getDefault(), "%s%d%s%s",
                                "Yay, you are ", mRank, suffix, " in the table. Keep Going!"));
                    }
                    break;
                case 400: //  Some Other Error
                    // Retry starts a fresh task with the same views, because a finished task
                    // cannot be executed again.
                    Snackbar.make(mLeaderboardLayout, getString(R.string.text_error_fetch_leaderboard),
                            Snackbar.LENGTH_LONG).setAction(getString(R.string.text_retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new FetchLeaderboardTask(mRecyclerView, mPositionView).execute();
                                }
                            }).show();
                    break;
                case 404: //  No Internet Connection
                    Snackbar.make(mLeaderboardLayout, getString(R.string.text_network_connection_failure),
                            Snackbar.LENGTH_LONG).setAction(getString(R.string.text_retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new FetchLeaderboardTask(mRecyclerView, mPositionView).execute();
                                }
                            }).show();
                    break;
                case 500: //  Server Error
                    // No retry action is offered for a server error.
                    Snackbar.make(mLeaderboardLayout, getString(R.string.text_internal_server_error_fetch_leaderboard),
                            Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Tries to send the share text to one specific app, whose package name comes from a string
     * resource. If that app is missing, it shows a general chooser instead.
     */
    private void shareLeaderboardPosition() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The shared text is a fixed resource and does not include the user's rank.
        String shareText = getString(R.string.text_share_whatsapp);

        try {
            // Used only as an installed-app check; it throws NameNotFoundException when the
            // package is absent, and the result is ignored.
            getPackageManager().getPackageInfo(getString(R.string.text_whatsapp_package), PackageManager.GET_META_DATA);
            sendIntent.setPackage(getString(R.string.text_whatsapp_package));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.text_share)));
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback path: no package is set, so the chooser lists every app that accepts plain
            // text.
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.text_share)));
        }
    }
}
