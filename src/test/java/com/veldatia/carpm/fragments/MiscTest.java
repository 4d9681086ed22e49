/*
 * Walks MainActivity's tab at index 4 end to end. After seeding a user, two garages and three
 * unresolved faults, it checks the notification list, the tab badge and the fault meaning lookup,
 * then taps each card. opened clicks a view and takes the activity that was started; when given a
 * screen class, it checks the target and launches that screen with the intent. mail unwraps a
 * chooser into its inner send intent.
 */
package com.veldatia.carpm.fragments;

import static com.veldatia.carpm.AppRun.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.pages.BuyScannerActivity;
import com.veldatia.carpm.pages.FaqActivity;
import com.veldatia.carpm.pages.GarageDetailsActivity;
import com.veldatia.carpm.pages.InstallScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /** The screen a tap opened, started from the app's intent; its intent when it is one of the app's own. */
    private static Intent opened(View card, Class<? extends Activity> screen) throws Exception {
        // The click must start an activity, or nextActivity has nothing to return.
        card.performClick();
        Intent intent = nextActivity();
        // A null screen means an external intent, such as dial or a chooser. It is returned
        // unchecked and not launched.
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screen, intent).setup();
        }
        return intent;
    }

    /**
     * Requires a chooser that wraps an ACTION_SEND of type message/rfc822, and returns the wrapped
     * intent.
     */
    private static Intent mail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        return mail;
    }

    @Test
    public void faultsBecomeNotificationsAndCardsOpenWhatTheyName() throws Exception {
        // No @Before here, so the reset happens inside the test.
        AppRun.reset();
        AppRun.signIn("Omar", "omar" + System.nanoTime() + "@example.org");
        int garageId = AppRun.addCar("KA04GH3456");
        // The second car misfires too
        int[] cars = {garageId, garageId, DataProvider.getInstance(RuntimeEnvironment.getApplication())
                .createGarage(AppRun.car("Kestrel Nova", "MH12XY9876", 2))};
        // Codes pair with cars by index: P0171 and P0300 go on the first garage and P0300 again on
        // the second. The same code appears on two cars.
        String[] codes = {"P0171", "P0300", "P0300"};
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            FaultContract fault = new FaultContract();
            fault.setCode(code);
            fault.setRawCode(code);
            fault.setCodeClass(1);
            fault.setGarageId(cars[i]);
            fault.setModelId(1);
            fault.setCreatedAt("2026-12-01T10:00:00.000+0000");
            fault.setClientIsResolved(0);
            fault.setServerIsResolved(0);
            fault.setSync(0);
            DataProvider.getInstance(RuntimeEnvironment.getApplication()).storeFault(fault);
        }

        // Builds the activity and selects the fifth tab, which holds the notification list and the
        // cards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        RecyclerView list = main.findViewById(R.id.notification_list);
        // Waits for the adapter, then idles the main looper so posted updates land before
        // counting.
        AppRun.await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // One row per stored fault: the P0300 that appears on both cars is not merged.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView badge = main.findViewById(R.id.tab_misc_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals("System Too Lean (Bank 1)", DataProvider.getInstance(main).readNotificationValue("P0171").getMeaning());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // A notification is named for the car it opens
        assertEquals("Aurel Breeze | 3456", ((TextView) row.findViewById(R.id.notification_subheader)).getText().toString());
        // Tapping the first row opens garage details for the first garage. getIntExtra's 0 default
        // would fail the check if the key were missing.
        Intent details = opened(row.findViewById(R.id.not_item_select), GarageDetailsActivity.class);
        assertEquals(garageId, details.getIntExtra(main.getString(R.string.key_garage_id), 0));

        // Each card must open its own screen, and opened also starts that screen with the intent.
        opened(main.findViewById(R.id.card_faqs), FaqActivity.class);
        opened(main.findViewById(R.id.card_install_scanner), InstallScannerActivity.class);
        opened(main.findViewById(R.id.card_buy_scanner), BuyScannerActivity.class);
        // The buy button inside BuyScannerActivity opens a mail chooser, and only the first
        // recipient is checked.
        assertEquals("orders@shop.example", mail(opened(Robolectric.buildActivity(BuyScannerActivity.class).setup().get()
                .findViewById(R.id.button_buy_scanner), null)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Call us produces a dial intent with a tel URI rather than a screen of the app.
        Intent call = opened(main.findViewById(R.id.card_call_us), null);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // Send feedback goes through the same mail chooser check as the buy button.
        assertEquals("support@vendor.example", mail(opened(main.findViewById(R.id.card_send_feedback), null))
                .getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
