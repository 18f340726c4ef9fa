/*
 * Records video through the record button and checks the outcome: a non-empty .mp4 at
 * Var.lastfilepath, the record icon and the toasts. It also checks that recording is refused while
 * a save is still running and that pausing App saves a recording in progress.
 */
package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Clears the flags and the last path before App starts, so assertSaved reads a file written by
     * this test only.
     */
    private static ActivityController<App> start() {
        Var.Recording = false;
        Var.saving = false;
        Var.lastfilepath = null;
        ActivityController<App> app = Host.toControls();
        return app;
    }

    private static int icon() {
        // The drawable resource the record icon was made from: camerarec while recording,
        // camerarec1 otherwise.
        return shadowOf(UIElementManager.record.getDrawable()).getCreatedFromResId();
    }

    private static void assertSaved() {
        // Both flags must be down: recording has stopped and the save is done.
        assertFalse(Var.Recording || Var.saving);
        File file = new File(Var.lastfilepath);
        assertTrue(file.getName().endsWith(".mp4") && file.length() > 0);
    }

    @Test
    public void recordButtonRecordsAnMp4() {
        start();
        UIElementManager.Clicker(UIElementManager.record);
        assertEquals(R.drawable.camerarec, icon());
        // Five frames go into the recording; after the second click one more frame is drawn before
        // the file is checked.
        Host.frames(5);
        UIElementManager.Clicker(UIElementManager.record);
        Host.frames(1);
        assertSaved();
        assertTrue(ShadowToast.showedToast(Var.Message[3]));
        assertEquals(R.drawable.camerarec1, icon());
    }

    @Test
    public void refusesWhileSaving() {
        start();
        // A save still running is faked; the click is expected to show Message[0] and leave
        // recording off.
        Var.saving = true;
        UIElementManager.Clicker(UIElementManager.record);
        assertEquals(Var.Message[0], ShadowToast.getTextOfLatestToast());
        assertFalse(Var.Recording);
        assertEquals(R.drawable.camerarec1, icon());
    }

    @Test
    public void pauseSavesARunningRecording() {
        ActivityController<App> app = start();
        UIElementManager.Clicker(UIElementManager.record);
        Host.frames(3);
        // Pause alone, with no further frame, must leave the file finished.
        app.pause();
        assertSaved();
    }
}
