/*
 * Tests picking a picture from the gallery in place of the camera image. A content provider
 * registered under "picked" answers App's media query with the path of a test file, and pick()
 * plays the system's part: App paused and stopped, the result delivered, App resumed, its GL
 * surface created again and one frame drawn. Each test then checks Var's image source and size and
 * which control holder is visible. A cancelled pick and a file that does not decode are both
 * expected to leave App on the camera with a toast.
 */
package ixrelia.video.gyrocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The media store's answer to App's query: the DATA column holds the picked file's path. */
    public static class Media extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; each pick sets it
         * first, and null stands for nothing picked.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, and always returns a single row, so any
         * query on the authority yields the current path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private ActivityController<App> app;

    @Before
    public void start() {
        Var.Recording = false;
        Var.saving = false;
        Var.imagefromcamera = true;
        Robolectric.setupContentProvider(Media.class, "picked");
        app = Host.toControls();
    }

    /** The picker's result; App is paused while the picker shows and its surface made anew after. */
    private void pick(File file, int result) {
        // A null file means a cancelled pick: no path and no data Uri in the result.
        Media.path = file == null ? null : file.getPath();
        // Pausing and stopping first matches the real flow, in which the picker covers App while
        // it is open.
        app.pause().stop();
        app.get().onActivityResult(Var.RESULT_LOAD_IMG, result,
                file == null ? null : new Intent().setData(Uri.parse("content://picked/1")));
        app.start().resume();
        // After resume the renderer gets a new surface as after a real pause; the frame then lets
        // it act on the result.
        App.mView.mRenderer.onSurfaceCreated(null, null);
        Host.frames(1);
    }

    @Test
    public void pickedImageIsSketchedBackKeyOpensPickerNothingPickedGoesToCamera() throws Exception {
        File file = dir.newFile("picked.png");
        // A blank 64 by 48 PNG, so the expected size is known when cursWidth and cursHeight are
        // checked.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        pick(file, Activity.RESULT_OK);
        // After the frame no bitmap load is pending and the image source is the picture, not the
        // camera.
        assertFalse(TextureManager.toloadbitmap);
        assertFalse(Var.imagefromcamera);
        assertEquals(64, Var.cursWidth);
        assertEquals(48, Var.cursHeight);
        // The gallery controls replace the main ones.
        assertEquals(View.VISIBLE, UIElementManager.galholder.getVisibility());
        assertEquals(View.GONE, UIElementManager.uiholder.getVisibility());

        // Back in gallery mode is expected to be consumed and to open the image picker again with
        // request code 1561.
        assertTrue(app.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        ShadowActivity.IntentForResult picker = shadowOf(app.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(1561, picker.requestCode);

        // A cancel brings the camera back: the toast, the camera as source, and the picture width
        // replaced by the preview width.
        pick(null, Activity.RESULT_CANCELED);
        assertTrue(ShadowToast.showedToast(Var.noImagePicked));
        assertTrue(Var.imagefromcamera);
        assertEquals(Var.mCamera.getParameters().getPreviewSize().width, Var.cursWidth);
        assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
        assertEquals(View.GONE, UIElementManager.galholder.getVisibility());
    }

    @Test
    public void fileThatIsNoImageStaysOnCamera() throws Exception {
        File text = dir.newFile("notes.jpg");
        // Text bytes under a .jpg name, so the extension promises an image that the content cannot
        // give.
        Files.write(text.toPath(), "not an image".getBytes());
        // As on a phone: what is not an image does not decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(text, Activity.RESULT_OK);
        // The failed decode is expected to show a toast and keep the camera with its controls.
        assertTrue(ShadowToast.showedToast(Var.somethingwnetWrong));
        assertTrue(Var.imagefromcamera);
        assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
        assertEquals(View.GONE, UIElementManager.galholder.getVisibility());
    }
}
