package ixrelia.video.gyrocam;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts App as the program does and plays the GL host's part that Robolectric does not: the
 * surface is created and changed on App.mView's renderer, then frames are drawn.
 */
class Host {
    static final int WIDTH = 720, HEIGHT = 1280;

    static ActivityController<App> start() {
        ActivityController<App> app = Robolectric.buildActivity(App.class).setup();
        App.mView.mRenderer.onSurfaceCreated(null, null);
        App.mView.mRenderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        return app;
    }

    /** Starts App and draws frames until the splash gives way to the controls. */
    static ActivityController<App> toControls() {
        ActivityController<App> app = start();
        while (UIElementManager.splashholder.getVisibility() == android.view.View.VISIBLE) {
            frames(1);
        }
        return app;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            App.mView.mRenderer.onDrawFrame(null);
        }
    }
}
