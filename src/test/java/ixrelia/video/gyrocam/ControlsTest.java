/*
 * Drives App's buttons and hardware keys on a Robolectric App that Host.toControls has brought
 * past the splash, then checks the shared Var fields, the camera shadow, the button icons and the
 * latest toast. Clicks go through UIElementManager.Clicker and keys through App's key handlers, so
 * each test covers the whole path from the input to the camera. The @Before sets every Var field
 * these tests read before App starts, so each test starts from the same recording, flash,
 * image-source and camera state.
 */
package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private App app;

    @Before
    public void start() {
        Var.Recording = false;
        Var.saving = false;
        Var.flashmode = false;
        Var.imagefromcamera = true;
        Var.currentCameraId = 0;
        // Removes the registered camera infos, so each test adds only the cameras it needs; the
        // camera-button test depends on starting with none.
        ShadowCamera.clearCameraInfo();
        app = Host.toControls().get();
    }

    /**
     * Finds the view in App and hands it to the app's click dispatcher, as a tap would.
     */
    private void click(int id) {
        UIElementManager.Clicker(app.findViewById(id));
    }

    @Test
    public void effectWrapsAndModeCycles() {
        // From 12 the next click is expected to wrap the effect index to 0 and toast a space
        // followed by Effect[0].
        Var.cool = 12;
        click(R.id.effect);
        assertEquals(0, Var.cool);
        assertEquals(" " + Var.Effect[0], ShadowToast.getTextOfLatestToast());

        // From mode 2 one click is expected to give mode 0 and "Flexi"; the flag is cleared first,
        // so the last assertion shows that the second click set it.
        Var.mode = 2;
        click(R.id.modebtn);
        assertEquals(0, Var.mode);
        assertEquals("Flexi", ShadowToast.getTextOfLatestToast());
        rectView.flag = false;
        click(R.id.modebtn);
        assertEquals("Rotation only", ShadowToast.getTextOfLatestToast());
        assertTrue(rectView.flag);
    }

    @Test
    public void cameraButtonSwitchesOnlyWithTwoCameras() {
        // The camera opened at start, kept so its identity can be compared after the clicks.
        Camera back = Var.mCamera;
        // With one camera info the click must change neither the id nor the Camera object, even
        // after a frame is drawn.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        click(R.id.camera);
        Host.frames(1);
        assertEquals(0, Var.currentCameraId);
        assertSame(back, Var.mCamera);

        // With a second camera the id changes at once, but the new camera is expected only after a
        // frame: the old one released, camera 1 the last opened, and its preview running.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        click(R.id.camera);
        assertEquals(1, Var.currentCameraId);
        Host.frames(1);
        assertNotSame(back, Var.mCamera);
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(Var.mCamera).isPreviewing());
    }

    @Test
    public void flashButtonReachesTheCameraAndTheIcon() {
        // The shadow parameters now list torch and off as supported, so the click can switch to
        // torch.
        shadowOf(Var.mCamera.getParameters()).setSupportedFlashModes("torch", "off");
        click(R.id.flash);
        assertTrue(Var.flashmode);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Var.mCamera.getParameters().getFlashMode());
        // getCreatedFromResId gives the drawable resource the icon was made from.
        assertEquals(R.drawable.flashon, shadowOf(UIElementManager.flash.getDrawable()).getCreatedFromResId());
        assertEquals(Var.flashonm, ShadowToast.getTextOfLatestToast());
        click(R.id.flash);
        assertFalse(Var.flashmode);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Var.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flashoff, shadowOf(UIElementManager.flash.getDrawable()).getCreatedFromResId());
        assertEquals(Var.flashoffm, ShadowToast.getTextOfLatestToast());

        // A camera without torch keeps its flash mode.
        shadowOf(Var.mCamera.getParameters()).setSupportedFlashModes("off");
        click(R.id.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Var.mCamera.getParameters().getFlashMode());
    }

    @Test
    public void volumeKeyZoomsOrMovesTheEffectBars() {
        // One key-up event, reused for both presses below.
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
        Camera.Parameters p = Var.mCamera.getParameters();
        // The shadow parameters report zoom support with a maximum of 30; with rockerzoom on, one
        // volume-up is expected to take the zoom from 0 to 3 in both Var and the camera.
        p.set("zoom-supported", "true");
        p.set("max-zoom", "30");
        Var.rockerzoom = true;
        // The bar starts at 0, so the check after key down shows that key down left it alone.
        UIElementManager.sb1.setProgress(0);
        // Key down is taken from the system's volume, and only key up zooms.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, UIElementManager.sb1.getProgress());
        assertTrue(app.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, key));
        assertEquals(3, Var.zoom);
        assertEquals(3, Var.mCamera.getParameters().getZoom());

        // With rockerzoom off the same key moves the effect bars: from 50 on both bars, offest is
        // expected to become 0.6 and offest1 0.6 times sensMul.
        Var.rockerzoom = false;
        UIElementManager.sb.setProgress(50);
        UIElementManager.sb2.setProgress(50);
        assertTrue(app.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, key));
        assertEquals(0.6f, Var.offest, 1e-6f);
        assertEquals(0.6f * Var.sensMul, Var.offest1, 1e-6f);
    }

    @Test
    public void turnedIconIsDrawnOnlyTurned() {
        // Runs pending main-looper tasks so the icons are in place before UiButonFix turns them.
        shadowOf(Looper.getMainLooper()).idle();
        rectView.UiButonFix(90f);
        // The shadow bitmap keeps a description of what was drawn into it; the focus drawable must
        // appear exactly once, with a 90-degree rotate, so the icon is drawn once and turned
        // rather than drawn again on top.
        String drawn = shadowOf(((BitmapDrawable) UIElementManager.focus.getDrawable()).getBitmap()).getDescription();
        // With limit -1 split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences, even at the end of the string.
        assertEquals(1, drawn.split("drawable/focus", -1).length - 1);
        assertTrue(drawn.contains("rotate 90.0"));
    }
}
