/*
 * Tests still pictures: the snapshot button, the camera key in either mode, and autofocus
 * switching the torch off. A snapshot only sets Var.screenshot; the next drawn frame is expected
 * to be saved as a JPEG at Var.lastfilepath and shown with message 2, which assertSaved checks by
 * drawing that frame and reading the file's first bytes.
 */
package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

    private App app;

    @Before
    public void start() {
        Var.Recording = false;
        Var.saving = false;
        Var.screenshot = false;
        Var.flashmode = false;
        Var.imagefromcamera = true;
        Var.currentCameraId = 0;
        app = Host.toControls().get();
    }

    /** The next frame is saved as a JPEG and message 2 is shown. */
    private void assertSaved() throws Exception {
        // Cleared first, so opening the file fails unless this frame wrote a new one.
        Var.lastfilepath = null;
        Host.frames(1);
        assertFalse(Var.screenshot);
        FileInputStream in = new FileInputStream(Var.lastfilepath);
        // 0xFF 0xD8 is the start-of-image marker that begins every JPEG file.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        assertTrue(Var.lastfilepath.endsWith(".jpg"));
        assertEquals(Var.Message[2], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapPicSavesTheNextFrame() throws Exception {
        UIElementManager.Clicker(UIElementManager.snapPic);
        // The click only asks for a snapshot; nothing is written until a frame is drawn.
        assertTrue(Var.screenshot);
        assertSaved();
    }

    @Test
    public void focusTurnsTheFlashOffOnceFocused() {
        // Torch is listed as supported and flashresetonfocus is on, so the torch stays lit while
        // focusing and is expected to go off only when focus succeeds.
        shadowOf(Var.mCamera.getParameters()).setSupportedFlashModes("torch", "off");
        Var.flashresetonfocus = true;
        Var.flashmode = true;
        UIButtonHandler.flash();
        UIElementManager.Clicker(UIElementManager.focus);
        ShadowCamera camera = shadowOf(Var.mCamera);
        assertTrue(camera.hasRequestedAutoFocus());
        assertEquals(Var.autofocus, ShadowToast.getTextOfLatestToast());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Var.mCamera.getParameters().getFlashMode());
        // Plays the camera reporting a successful focus, which should clear flashmode and set the
        // mode to OFF.
        camera.invokeAutoFocusCallback(true, Var.mCamera);
        assertFalse(Var.flashmode);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Var.mCamera.getParameters().getFlashMode());
    }

    @Test
    public void cameraKeyRecordsOrSnaps() throws Exception {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA);
        // In recording mode a short press starts a recording instead of a snapshot.
        Var.camerarec = true;
        assertTrue(app.onKeyUp(KeyEvent.KEYCODE_CAMERA, key));
        assertTrue(Var.Recording);
        assertFalse(Var.screenshot);
        // Cleared by hand, so the long press starts from a state with no recording running.
        Var.Recording = false;
        // A long press in recording mode focuses, then snaps.
        assertTrue(app.onKeyLongPress(KeyEvent.KEYCODE_CAMERA, key));
        assertTrue(shadowOf(Var.mCamera).hasRequestedAutoFocus());
        assertTrue(Var.screenshot);
        assertSaved();

        // Outside recording mode the same short press takes a snapshot, saved on the next frame.
        Var.camerarec = false;
        assertTrue(app.onKeyUp(KeyEvent.KEYCODE_CAMERA, key));
        assertFalse(Var.Recording);
        assertTrue(Var.screenshot);
        assertSaved();
    }
}
