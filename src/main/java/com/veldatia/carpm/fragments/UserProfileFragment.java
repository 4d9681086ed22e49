package com.veldatia.carpm.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.carpm.BitmapTaskCompletion;
import com.veldatia.carpm.FragmentVisibleInterface;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.LoadBitmap;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.LeaderboardRecyclerViewAdapter;
import com.veldatia.carpm.adapters.RecoRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.leaderboard.Leaderboard;
import com.veldatia.carpm.apiCalls.leaderboard.LeaderboardResponse;
import com.veldatia.carpm.apiCalls.leaderboard.LeaderboardService;
import com.veldatia.carpm.dataContracts.LeaderboardContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;
import com.veldatia.carpm.pages.LeaderboardActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class UserProfileFragment extends Fragment implements View.OnClickListener,
        FragmentVisibleInterface, BitmapTaskCompletion, AppBarLayout.OnOffsetChangedListener {

    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    private static final int RC_CONNECT_OBD = 103;

    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private DataProvider dataProvider;
    private SessionManager sessionManager;
    private FetchLeaderBoardTask mFetchLeaderBoardTask;
    private CircleImageView mProfileImage;
    private CoordinatorLayout mProfileLayout;
    private FrameLayout mProfileScoreLayout;
    private TextView mProfileToolbarTitle;
    private Toolbar mProfileToolbar;

    public UserProfileFragment() {
    }

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the db helper instance.
        dataProvider = DataProvider.getInstance(getContext());
        // Create the instance of session manager.
        sessionManager = new SessionManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Obtain the UserProfile layout.
        mProfileLayout = view.findViewById(R.id.profile_coordinator_layout);
        // Obtain the UserProfile zero state layout.
        RelativeLayout mZeroProfileLayout = view.findViewById(R.id.profile_zero_state_layout);
        // Get the ref for the app bar layout.
        AppBarLayout mProfileAppbar = view.findViewById(R.id.profile_appbar);
        // Obtain the UserProfile zero state title.
        TextView mZeroTitle = view.findViewById(R.id.profile_zero_title);
        // Obtain the UserProfile zero state invite button.
        Button mZeroInviteButton = view.findViewById(R.id.button_profile_zero_invite);
        // Obtain the UserProfile header title.
        TextView mProfileHeaderTitle = view.findViewById(R.id.profile_header_title);
        // Obtain the UserProfile Score layout.
        mProfileScoreLayout = view.findViewById(R.id.profile_header_score_layout);
        // Obtain the UserProfile header score.
        TextView mProfileScoreView = view.findViewById(R.id.profile_header_score);
        // Obtain the UserProfile toolbar.
        mProfileToolbar = view.findViewById(R.id.profile_toolbar);
        // Obtain the UserProfile image.
        mProfileImage = view.findViewById(R.id.profile_header_image);
        // Obtaining the UserProfile reco recycler view.
        RecyclerView mRecoRecyclerView = view.findViewById(R.id.reco_list);
        // Obtaining the UserProfile position recycler view.
        RecyclerView mPositionRecyclerView = view.findViewById(R.id.position_items_list);
        // Obtain the UserProfile position share icon.
        ImageView mPositionShareIcon = view.findViewById(R.id.position_icon_share);
        // Obtain the UserProfile invite button.
        Button mInviteButton = view.findViewById(R.id.button_invite);
        // Obtain the UserProfile Position Card.
        CardView mPositionCard = view.findViewById(R.id.card_profile_position);
        // Obtain the UserProfile Reco Card.
        CardView mRecoCard = view.findViewById(R.id.reco_card);
        // Obtaining the FAB for obd bluetooth connection.
        FloatingActionButton mFabBluetooth = view.findViewById(R.id.fab_bluetooth);
        // Obtaining the ref for the UserProfile toolbar.
        mProfileToolbarTitle = mProfileToolbar.findViewById(R.id.profile_toolbar_title);
        // Setting the click listeners.
        mZeroInviteButton.setOnClickListener(this);
        mPositionShareIcon.setOnClickListener(this);
        mInviteButton.setOnClickListener(this);
        mPositionCard.setOnClickListener(this);
        mFabBluetooth.setOnClickListener(this);
        // Check if user has created trips.
        if (sessionManager.getKeyIsTrips()) {
            mZeroProfileLayout.setVisibility(View.GONE);
            mProfileLayout.setVisibility(View.VISIBLE);

            mProfileToolbarTitle.setText(sessionManager.getKeyName());

            // Add the listener to the AppBarLayout.
            mProfileAppbar.addOnOffsetChangedListener(this);
            // Start the animation.
            startAlphaAnimation(mProfileToolbarTitle, 0, View.INVISIBLE);

            mProfileHeaderTitle.setText(sessionManager.getKeyName());

            String profileImageName = "profile_image.jpeg";
            // Check if the image is already in the memory cache.
            LoadBitmap.instantiateMemCache();
            // On a cache miss the placeholder stays until onBitmapTaskCompleted delivers a
            // non-null bitmap.
            Bitmap bitmap = LoadBitmap.getBitmapFromMemCache(profileImageName);
            if (bitmap != null) {
                // Set the image in the imageview.
                mProfileImage.setImageBitmap(bitmap);
            } else {
                // Set the image placeholder in the imageview.
                mProfileImage.setImageDrawable(ContextCompat.
                        getDrawable(getContext(), R.drawable.ic_profile_placeholder));
                // Load the image in the background.
                new LoadBitmap.FetchBitmapTask(getContext(), this, profileImageName).execute();
            }

            List<String> recoList = dataProvider.readLatestRecommendations();
            if (!recoList.isEmpty()) {
                // Instantiate the adapter.
                RecoRecyclerViewAdapter mRecoAdapter = new RecoRecyclerViewAdapter(recoList);
                // Set the adapter to the recycler view.
                mRecoRecyclerView.setAdapter(mRecoAdapter);
            } else {
                // With no stored recommendations the whole card is hidden rather than shown empty.
                mRecoCard.setVisibility(View.GONE);
            }

            // Fetch the list of leaderboard from the database.
            List<LeaderboardContract> mLeaderboardContractList = dataProvider.readLeaderboard();

            // Instantiate the adapter for leaderboard.
            LeaderboardRecyclerViewAdapter mLeaderboardAdapter = new LeaderboardRecyclerViewAdapter(getContext(), mLeaderboardContractList,
                    sessionManager.getKeyUserId());
            // Set the adapter to the recycler view.
            mPositionRecyclerView.setAdapter(mLeaderboardAdapter);

            // Fetch the latest leaderboard from the server.
            mFetchLeaderBoardTask = new FetchLeaderBoardTask(mLeaderboardAdapter, mLeaderboardContractList, mProfileScoreView);
            // The list first shows the cached database leaderboard. This task refreshes it and
            // fills in the score header when it completes.
            mFetchLeaderBoardTask.execute();
        } else {
            mProfileLayout.setVisibility(View.GONE);
            mZeroProfileLayout.setVisibility(View.VISIBLE);
            // Builds "<welcome text> <name>!" from the string resource and the stored name.
            String welcomeText = String.format(Locale.getDefault(),
                    "%s%s%s%s", getString(R.string.text_welcome_user),
                    " ", sessionManager.getKeyName(), "!");
            mZeroTitle.setText(welcomeText);
            mZeroInviteButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalApplication.getSingleton().trackScreenView(UserProfileFragment.class.getSimpleName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set the actionbar as the toolbar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast requires the host activity to be an AppCompatActivity. It runs after
        // onCreateView, so mProfileToolbar is already set.
        activity.setSupportActionBar(mProfileToolbar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_profile_position:
                Intent positionIntent = new Intent(view.getContext(), LeaderboardActivity.class);
                startActivity(positionIntent);
                break;
            case R.id.position_icon_share:
                // The rank comes from the locally stored leaderboard, so it reflects the last
                // successful fetch.
                Integer rank = dataProvider.readUserRankOnLeaderboard(sessionManager.getKeyUserId());
                shareOnWhatsapp("Hey checkout my rank on CaRPM - " + rank + "! "
                        + getString(R.string.text_share_whatsapp));
                break;
            // Both invite buttons share the same plain invite message.
            case R.id.button_profile_zero_invite:
            case R.id.button_invite:
                shareOnWhatsapp(getString(R.string.text_share_whatsapp));
                break;
            case R.id.fab_bluetooth:
                Intent bluetoothIntent = new Intent(view.getContext(), BluetoothDeviceActivity.class);
                startActivityForResult(bluetoothIntent, RC_CONNECT_OBD);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_CONNECT_OBD) {
            if (resultCode == Activity.RESULT_OK) {
                // 0 is the default when the extra is missing, so a result without a garage id
                // sends no broadcast.
                Integer garageId = data.getIntExtra(getString(R.string.key_garage_id), 0);
                if (garageId != 0) {
                    // Broadcast the garage id so the live car gets updated.
                    Intent liveCarIntent = new Intent(getString(R.string.key_update_live_car));
                    liveCarIntent.putExtra(getString(R.string.key_garage_id), garageId);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(liveCarIntent);
                }
            }
        }
    }

    /**
     * Method that will share the corresponding message on whatsapp.
     */
    private void shareOnWhatsapp(String message) {
        // Create intent to share text on whatsapp.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. In that case
            // the intent is left without a package, so the chooser lists every app that accepts
            // text/plain.
            getActivity().getPackageManager().getPackageInfo(
                    getString(R.string.text_whatsapp_package), PackageManager.GET_META_DATA);
            shareIntent.setPackage(getString(R.string.text_whatsapp_package));
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.text_share)));
        } catch (PackageManager.NameNotFoundException e) {
            // When whatsapp is not installed open a generic intent to prompt
            // other share options to the user.
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.text_share)));
        }
    }

    @Override
    public void onFragmentVisibleInteraction() {

    }

    @Override
    public void onBitmapTaskCompleted(Bitmap bitmap) {
        // A null bitmap leaves the placeholder in place.
        if (bitmap != null) {
            // Set the image in the imageview.
            mProfileImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBitmapFromServerTaskCompleted(Bitmap bitmap) {
        // No implementation.
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            // The flag makes the fade run once per crossing of the 0.9 threshold rather than on
            // every offset callback. It starts false to match the zero-length hide done in
            // onCreateView.
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mProfileToolbarTitle, ALPHA_ANIMATIONS_DURATION,
                        View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mProfileToolbarTitle, ALPHA_ANIMATIONS_DURATION,
                        View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            // The flag starts true because the score layout is visible when inflated. It fades
            // only when the 0.3 threshold is crossed.
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mProfileScoreLayout, ALPHA_ANIMATIONS_DURATION,
                        View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mProfileScoreLayout, ALPHA_ANIMATIONS_DURATION,
                        View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    private void startAlphaAnimation(View v, long duration, int visibility) {
        // The visibility argument only picks the fade direction. setVisibility is never called, so
        // the view stays laid out and clickable while fully transparent.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Keeps the final alpha after the animation ends; without it the view would snap back to
        // opaque.
        alphaAnimation.setFillAfter(true);

        v.startAnimation(alphaAnimation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFetchLeaderBoardTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute. This keeps
            // getString and the Snackbar from running against a detached fragment if the fetch has
            // not finished.
            mFetchLeaderBoardTask.cancel(true);
        }
    }

    private class FetchLeaderBoardTask extends AsyncTask<Void, Void, Integer> {

        private LeaderboardRecyclerViewAdapter mAdapter;
        private List<LeaderboardContract> mLeaderboardContractList;
        /**
         * The server's entries, handed to the adapter's list on the UI thread; null when the
         * server sent none.
         */
        private List<LeaderboardContract> mFetchedList;
        private TextView mProfileScoreView;
        private Float mDrivingScore = 0.0f;

        FetchLeaderBoardTask(LeaderboardRecyclerViewAdapter adapter, List<LeaderboardContract> leaderboardContractList, TextView profileScoreView) {
            mAdapter = adapter;
            mLeaderboardContractList = leaderboardContractList;
            mProfileScoreView = profileScoreView;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The values are app-local codes for onPostExecute. 404 means the call threw an
            // IOException, not an HTTP 404. 500 means the server returned 500. 400 covers every
            // other unsuccessful HTTP code. 200 means success.
            Integer returnCode = 200;

            // Attaching auth-token & email.
            LeaderboardService service = RetrofitService.createService(LeaderboardService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());

            Call<LeaderboardResponse> call = service.getLeaderboard(1);

            Response<LeaderboardResponse> response = null;
            try {
                response = call.execute();
            } catch (IOException e) {
                returnCode = 404;
            }

            if (response != null) {
                if (response.isSuccessful()) {
                    List<Leaderboard> leaderboardList = response.body().getLeaderboards();

                    // Check if the leader board list is empty.
                    if (leaderboardList.isEmpty()) {
                        // With no leaderboard entries, the header falls back to the locally stored
                        // score and the list is left as read from the database.
                        mDrivingScore = sessionManager.getKeyDrivingScore();
                    } else {
                        // The adapter's list is left alone here; onPostExecute swaps these
                        // entries in, so the card shows only the server's entries once notified.
                        mFetchedList = new ArrayList<>();

                        // Loop through the response leader board and store each element into the db.
                        for (Leaderboard leaderboard : leaderboardList) {
                            LeaderboardContract leaderboardContract = new LeaderboardContract();
                            leaderboardContract.setUserName(leaderboard.getName());
                            leaderboardContract.setDrivingScore(leaderboard.getCds().floatValue());
                            leaderboardContract.setRank(leaderboard.getRanking());
                            leaderboardContract.setUserId(leaderboard.getUserId());

                            // Insert each item into the database.
                            dataProvider.storeLeaderboard(leaderboardContract);
                            // Add it to the list.
                            mFetchedList.add(leaderboardContract);
                        }

                        // Check if we are able to update local driving score with the one on the server.
                        // The signed-in user's own entry comes last.
                        Leaderboard leaderboard = leaderboardList.get(leaderboardList.size() - 1);
                        // A stored score of 0 counts as no local score. In both update branches
                        // the server's score and trip value overwrite the preferences, so the
                        // server wins whenever the two differ.
                        Float score = sessionManager.getKeyDrivingScore();
                        // No local score stored yet.
                        if (score.floatValue() == 0.0f) {
                            // Update the driving score on the server into the local score.
                            mDrivingScore = leaderboard.getCds().floatValue();
                            sessionManager.setScorePrefs(leaderboard.getCds().floatValue(), leaderboard.getCtt());
                        } else if (score.floatValue() != leaderboard.getCds().floatValue()) {
                            // Update the local score with the score on the server.
                            mDrivingScore = leaderboard.getCds().floatValue();
                            sessionManager.setScorePrefs(leaderboard.getCds().floatValue(), leaderboard.getCtt());
                        } else {
                            // Keep the score stored in the preferences.
                            mDrivingScore = score;
                        }
                    }
                } else {
                    // Check if it's an internal server error.
                    if (response.code() == 500) {
                        returnCode = 500;
                    } else {
                        // Set returnCode to bad request error.
                        returnCode = 400;
                    }
                }
            }
            return returnCode;
        }

        @Override
        protected void onPostExecute(final Integer returnCode) {

            switch (returnCode) {
                case 200:
                    // Update the corresponding score.
                    mProfileScoreView.setText(String.format(Locale.getDefault(), "%s%.0f",
                            getString(R.string.text_your_score), mDrivingScore));
                    if (mFetchedList != null) {
                        mLeaderboardContractList.clear();
                        mLeaderboardContractList.addAll(mFetchedList);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 400:
                    String errorMessage = getString(R.string.text_error_fetch_leaderboard);
                    Snackbar.make(mProfileLayout, errorMessage, Snackbar.LENGTH_LONG).show();
                    break;
                case 500:
                    String errorServerMessage = getString(R.string.text_internal_server_error_fetch_leaderboard);
                    Snackbar.make(mProfileLayout, errorServerMessage, Snackbar.LENGTH_LONG)
                            .show();
                    break;
                case 404:
                    String errorNetwork = getString(R.string.text_network_connection_failure);
                    Snackbar.make(mProfileLayout, errorNetwork, Snackbar.LENGTH_LONG)
                            .show();
                    break;
            }
            // Clearing the field lets onDetach skip cancelling a task that has already finished.
            mFetchLeaderBoardTask = null;
        }
    }
}
