/*
 * Robolectric tests that start App through Host, run GL frames with Host.frames, and check the
 * shared static state the app leaves in Var, UIElementManager, ShaderManager and TextureManager.
 * Each test calls Host.start before any Host.frames, because frames act on the started activity.
 * The tests cover four paths: splash to camera controls, the paid start, accelerometer tilt, and
 * pause with resume. Two more check preview-size choice and a camera that cannot be used.
 */
package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Var fields are static and outlive each test, so they are put back here; otherwise camera 2
     * from the unusable-camera test would be opened by the next start.
     */
    @Before
    public void reset() {
        Var.currentCameraId = 0;
        Var.mode = 0;
        Var.UseFrameBuffer = false;
    }

    @Test
    public void startReachesTheCameraControlsAfterFrames() {
        Host.start();
        // Before any frame, only the splash shows and the crop frame stays invisible.
        assertEquals(View.VISIBLE, UIElementManager.splashholder.getVisibility());
        assertEquals(View.INVISIBLE, UIElementManager.rectV.getVisibility());
        Host.frames(70);
        assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
        assertEquals(View.GONE, UIElementManager.splashholder.getVisibility());
        assertEquals(View.VISIBLE, UIElementManager.rectV.getVisibility());
        assertEquals(View.VISIBLE, App.mAdView.getVisibility());
        assertEquals(View.VISIBLE, UIElementManager.freeapp.getVisibility());
        // Frames went through OffScreen with the camera streaming into its texture.
        assertTrue(shadowOf(Var.mCamera).isPreviewing());
        // Nonzero ids mean the frames really created the GL program and texture rather than
        // skipping the draw path.
        assertNotEquals(0, ShaderManager.Programs[2]);
        assertNotEquals(0, TextureManager.Texture[5]);
        assertEquals(1f, Var.matOver[0], 0f);
    }

    @Test
    public void paidUserStartsWithoutBannersAndLabels() {
        // A stored demo value of 0 is what this test uses to start as a paid user, so every banner
        // and free-app label must end up GONE.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("demo", 0).commit();
        Host.start();
        Host.frames(20);
        assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
        assertEquals(View.GONE, App.mAdView.getVisibility());
        assertEquals(View.GONE, App.mAdView1.getVisibility());
        assertEquals(View.GONE, UIElementManager.freeapp.getVisibility());
        assertEquals(View.GONE, UIElementManager.freeapp1.getVisibility());
    }

    @Test
    public void tiltTurnsTheCropFrameAndThePicture() {
        ActivityController<App> app = Host.start();
        Host.frames(70);
        // Both readings have a length of about 9.81, so only the direction changes: (0, 9.81) is
        // expected to give 90 degrees and (6.94, 6.94) to give 135.
        tilt(app.get(), 0f, 9.81f);
        Host.frames(1);
        assertEquals(90f, Var.dangle, 0.01f);
        float[] upright = Var.mat4io.clone();
        tilt(app.get(), 6.94f, 6.94f);
        Host.frames(1);
        assertEquals(135f, Var.dangle, 0.01f);
        assertFalse(Arrays.equals(upright, Var.mat4io));
        // At 135 degrees the picture is expected to be scaled up past 1 so the turned crop still
        // fills it.
        assertTrue(Var.scale.x > 1f);
    }

    private static void tilt(App app, float x, float y) {
        app.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0f}).build());
        // The crop frame is drawn onto a screen-sized bitmap after each reading, so its drawing
        // code runs with the new angle before the next frame.
        UIElementManager.rectV.draw(new Canvas(Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void pauseReleasesTheCameraAndResumeReopensIt() {
        ActivityController<App> app = Host.start();
        Host.frames(5);
        Camera camera = Var.mCamera;
        app.pause();
        assertNull(Var.mCamera);
        assertTrue(shadowOf(camera).isReleased());
        // Closing the renderer and calling onSurfaceCreated with nulls by hand stands for the GL
        // surface being torn down and rebuilt around the resume.
        App.mView.mRenderer.close();
        app.resume();
        App.mView.mRenderer.onSurfaceCreated(null, null);
        assertTrue(shadowOf(Var.mCamera).isPreviewing());
        app.pause().stop().destroy();
        // Destroy must drop the static banner so it does not outlive the activity.
        assertNull(App.mAdView);
    }

    @Test
    public void previewSizeFitsTheScreenOrIsTheSmallest() {
        Camera camera = Camera.open(3);
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1920, 1080), camera.new Size(640, 480),
                camera.new Size(1280, 720), camera.new Size(320, 240));
        // For a 1920x1080 screen the expected pick is 1280x720; for 1000x1000 the expected pick is
        // the smallest size, 320x240.
        Camera.Size fit = CamPreview.getOptimalPreviewSize(sizes, 1920, 1080);
        assertEquals(1280, fit.width);
        Camera.Size none = CamPreview.getOptimalPreviewSize(sizes, 1000, 1000);
        assertEquals(320, none.width);
    }

    @Test
    public void cameraThatCannotBeUsedIsToldAndTheViewGoesOn() {
        // Camera 2 alone: Robolectric keeps a camera's parameters for the rest of the run.
        Var.currentCameraId = 2;
        Camera camera = Camera.open(2);
        Camera.Parameters parameters = camera.getParameters();
        // Resetting the shadow's preview sizes is what makes camera 2 unusable here: start must
        // leave Var.mCamera null, toast Var.Message[1], and still reach the controls.
        shadowOf(parameters).initSupportedPreviewSizes();
        camera.setParameters(parameters);
        ActivityController<App> app = Host.start();
        assertNull(Var.mCamera);
        assertEquals(Var.Message[1], ShadowToast.getTextOfLatestToast());
        Host.frames(70);
        assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
        tilt(app.get(), 0f, 9.81f); // the crop frame draws
    }
}
