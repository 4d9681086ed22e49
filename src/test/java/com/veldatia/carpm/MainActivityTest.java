/*
 * Robolectric tests of the main screen. The first selects each tab in turn and checks that only
 * that tab's icon takes the highlight colour, and that the garage tab shows its button menu once
 * selected. The second runs the one-off coefficients task, stores a primary OBD device for the
 * test car and routes ObdService binds to a created instance. It then starts the live feed,
 * confirms exit from the back-press dialog, and checks that the feed stopped, the activity is
 * finishing and exactly one trip was stored.
 */
package com.veldatia.carpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.gcm.TaskParams;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.fragments.GarageFragment;
import com.veldatia.carpm.fragments.LiveDataFragment;
import com.veldatia.carpm.host.Elm327;
import com.veldatia.carpm.host.ShadowElmSocket;
import com.veldatia.carpm.services.UpdateDataTaskService;
import com.veldatia.carpm.services.obdService.ObdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowElmSocket.class, ShadowElmSocket.Device.class})
public class MainActivityTest {

    // Tab icon view ids in tab order, so index i here is the icon of tab position i in the colour
    // check.
    private static final int[] ICONS = {R.id.profile_tab_icon, R.id.garage_tab_icon, R.id.live_data_tab_icon,
            R.id.trip_tab_icon, R.id.tab_misc_icon};

    private final Application app = RuntimeEnvironment.getApplication();
    // Id returned by AppRun.addCar in setUp; the stored OBD device is tied to this garage.
    private int garageId;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        // The nanoTime suffix gives each run a different email address.
        AppRun.signIn("Kiran", "kiran" + System.nanoTime() + "@example.org");
        garageId = AppRun.addCar("KA01AB1234");
    }

    // Returns the first attached fragment of the requested type; when none is attached it fails
    // the test with the type as message, so callers can use the result without a null check.
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void tabsTurnTheirIconBlueAndTellTheirFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        View garageMenu = fragment(main, GarageFragment.class).getView().findViewById(R.id.fab_background_layout);
        assertEquals(View.GONE, garageMenu.getVisibility());
        // The order 1, 2, 3, 4, 0 selects every tab once and ends on the first, so tab 0 is
        // checked after being left and selected again, not only in its starting state.
        for (int selected : new int[]{1, 2, 3, 4, 0}) {
            tabs.getTabAt(selected).select();
            // Idling the main looper runs the posted tab-change work before the icons are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < ICONS.length; i++) {
                GradientDrawable icon = (GradientDrawable) ((ImageView) main.findViewById(ICONS[i])).getDrawable();
                // Exactly the selected icon must have the highlight colour; with selected 2, only
                // ICONS[2] compares true and the other four compare false.
                assertEquals(i == selected, icon.getColor().getDefaultColor() == 0xFF1565C0);
            }
            if (selected == 1) {
                // Told it is visible, the garage tab opens its button menu.
                assertEquals(View.VISIBLE, garageMenu.getVisibility());
            }
        }
    }

    @Test
    public void exitStopsTheLiveFeedAndStoresTheTrip() throws Exception {
        Robolectric.buildService(UpdateDataTaskService.class).create().get()
                .onRunTask(new TaskParams("task_coefficients_one_off", null));
        Elm327.car = new Elm327();
        ObdDeviceContract device = new ObdDeviceContract();
        device.setDeviceName("OBDII");
        device.setDeviceAddress("00:1D:A5:68:98:8B");
        device.setGarageId(garageId);
        device.setPrimary(1);
        DataProvider.getInstance(app).storeObdDevice(device);
        ServiceController<ObdService> obdService = Robolectric.buildService(ObdService.class).create();
        // Any bind with this intent now receives this created service's binder, so the activity
        // binds to the instance that the test destroys at the end.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ObdService.class),
                new ComponentName(app, ObdService.class), obdService.get().onBind(null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ObdConnection feed = GlobalApplication.getSingleton().getObdConnection();
        feed.startObdLiveFeed();
        // The feed starts in the background, so the test waits on isServiceRunning instead of
        // asserting it at once.
        AppRun.await(feed::isServiceRunning);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        assertEquals(View.VISIBLE, fragment(main, LiveDataFragment.class).getView()
                .findViewById(R.id.live_data_layout).getVisibility());

        // Back press opens a confirmation dialog; its positive button is the exit choice.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feed.isServiceRunning());
        assertTrue(main.isFinishing());
        // The trip is awaited rather than asserted, so the test does not depend on whether it is
        // written before or after the looper idles.
        AppRun.await(() -> DataProvider.getInstance(app).readFiveLatestTripRecords().size() == 1);
        // Destroys the service created for this test.
        obdService.destroy();
    }
}
