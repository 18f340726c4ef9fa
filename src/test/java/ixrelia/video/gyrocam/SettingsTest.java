/*
 * Tests what App does with results from other activities and with the back key: the settings
 * screen Stub, the quit dialog, points and in-app purchases. App is started by Host.start without
 * waiting for the splash, since none of these paths draws frames. Results are handed straight to
 * App's onActivityResult, or passed back from a real Stub through receiveResult.
 */
package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import lib.helper.store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private App app;

    @Before
    public void start() {
        Var.Recording = false;
        Var.saving = false;
        Var.imagefromcamera = true;
        Var.cool = 0;
        app = Host.start().get();
    }

    /**
     * Back key up is what either shows the quit dialog or quits straight away.
     */
    private void back() {
        app.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The dialog runs its listener and closes at the main looper's next turn. */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the click listener and the dismissal, so the checks that follow see the
        // dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directquitSetInStubQuitsWithoutDialog() {
        // The settings button is expected to open Stub for a result with StubCode; the test builds
        // that Stub from the same intent, ticks directquit and finishes it as a user would.
        app.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Var.StubCode, opened.requestCode);
        Stub stub = Robolectric.buildActivity(Stub.class, opened.intent).setup().get();
        ((CheckBoxPreference) stub.findPreference("directquit")).setChecked(true);
        stub.finish();
        // Delivers Stub's result code and intent to App, as the system does when Stub closes.
        shadowOf(app).receiveResult(opened.intent, shadowOf(stub).getResultCode(), shadowOf(stub).getResultIntent());

        back();
        // With directquit on, back finishes App with no quit dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(app.isFinishing());
    }

    @Test
    public void quitDialogNoStaysYesQuits() {
        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Var.quit1, shadowOf(dialog).getTitle().toString());
        // No only closes the dialog and App runs on; yes is expected to finish App.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(app.isFinishing());

        back();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.isFinishing());
    }

    @Test
    public void pointsAddUpAndSurviveRestart() {
        // Codes 10 and 11 count whether their result is OK or cancelled, adding up to 250
        // together.
        app.onActivityResult(10, Activity.RESULT_OK, null);
        app.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertEquals(250, Stub.total);

        // A new process: the flags are read again from the stored preferences.
        Stub.bem = Stub.btwt = false;
        // Code 12 on the new App brings the total to 350, which holds only if the earlier 250 is
        // kept across the restart.
        Host.start().get().onActivityResult(12, Activity.RESULT_OK, null);
        assertEquals(350, Stub.total);
    }

    @Test
    public void onlyPaidPurchaseUnlocksAfterRestart() {
        // Response 0 but purchaseState 1: store.onresult parses the data and changes nothing; the
        // null intent after it returns at once.
        Intent unpaid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseState\":1}");
        app.onActivityResult(store.id, Activity.RESULT_OK, unpaid);
        app.onActivityResult(store.id, Activity.RESULT_CANCELED, null);
        // The default of 2 tells an unset demo value apart from the 0 that a purchase stores.
        assertEquals(2, App.preferences.getInt("demo", 2));
        assertFalse(app.isFinishing());

        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseState\":0}");
        // State 0 stores demo 0 and runs Var.unlocked, which is expected to finish App and start
        // it again.
        app.onActivityResult(store.id, Activity.RESULT_OK, paid);
        assertEquals(0, App.preferences.getInt("demo", 2));
        assertTrue(app.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        // The restarted App is expected to hide both ads and both free-version views.
        Robolectric.buildActivity(App.class, restart).setup();
        assertEquals(View.GONE, App.mAdView.getVisibility());
        assertEquals(View.GONE, App.mAdView1.getVisibility());
        assertEquals(View.GONE, UIElementManager.freeapp.getVisibility());
        assertEquals(View.GONE, UIElementManager.freeapp1.getVisibility());
    }
}
