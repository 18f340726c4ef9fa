package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheCameraControls() {
        Host.start();
        assertEquals(View.VISIBLE, UIElementManager.splashholder.getVisibility());
        Host.frames(70);
        assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
        assertEquals(View.GONE, UIElementManager.splashholder.getVisibility());
        assertEquals(View.VISIBLE, UIElementManager.rectV.getVisibility());
        assertEquals(View.VISIBLE, App.mAdView.getVisibility());
        assertEquals(View.VISIBLE, UIElementManager.freeapp.getVisibility());
        assertTrue(shadowOf(Var.mCamera).isPreviewing());
        assertNotEquals(0, ShaderManager.Programs[2]);
    }
}
