package ixrelia.video.gyrocam;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;

import lib.helper.Toast;

/**
 * What the buttons and seek bars of activity_main do. The camera work that needs the GL thread is
 * left to GLCameraRenderer through Var's flags.
 */
public class UIButtonHandler implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.focus:
                focus();
                break;
            case R.id.snapPic:
                Var.screenshot = true;
                App.mView.requestRender();
                break;
            case R.id.record:
                record();
                break;
            case R.id.flash:
                Var.flashmode = !Var.flashmode;
                flash();
                break;
            case R.id.effect:
                Var.cool = (Var.cool + 1) % Var.maxeffects;
                Var.runonuithreadEffecttoast(Var.cool);
                break;
            case R.id.modebtn:
                Var.mode = (Var.mode + 1) % Var.modestring.length;
                if (Var.uitoast)
                    Toast.makeText(App.ctx, Var.modestring[Var.mode], android.widget.Toast.LENGTH_SHORT).show();
                Var.LoadSettingdata();
                break;
            case R.id.camera:
                if (Camera.getNumberOfCameras() > 1) {
                    Var.currentCameraId = 1 - Var.currentCameraId;
                    GLCameraRenderer.switchcamera = true;
                    App.mView.requestRender();
                }
                break;
            case R.id.gallery:
                browse();
                break;
            case R.id.settings:
                ((Activity) App.ctx).startActivityForResult(new Intent(App.ctx, Stub.class), Var.StubCode);
                break;
            case R.id.galcamera:
                resetimagesource(null);
                break;
            case R.id.galsave:
                UIElementManager.Clicker(UIElementManager.snapPic);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (bar == UIElementManager.sb) {
            Var.offest = progress / (float) bar.getMax();
            UIElementManager.text_seekbar1.setText(Var.bar1text + " " + progress);
        } else if (bar == UIElementManager.sb2) {
            Var.offest1 = progress / (float) bar.getMax() * Var.sensMul;
            UIElementManager.text_seekbar11.setText(Var.bar2text + " " + progress);
        } else {
            Var.zoom = progress;
            if (Var.mCamera != null) {
                Camera.Parameters p = Var.mCamera.getParameters();
                if (p.isZoomSupported()) {
                    Var.zoom = progress * p.getMaxZoom() / bar.getMax();
                    p.setZoom(Var.zoom);
                    Var.mCamera.setParameters(p);
                }
            }
            UIElementManager.text_seekbar2.setText("Zoom " + Var.zoom);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    /**
     * Starts a recording, or asks the renderer to end and save the running one. While an earlier
     * recording is still being saved it only says so.
     */
    static void record() {
        if (Var.saving) {
            Var.runonuithread(0);
            return;
        }
        if (!Var.Recording) {
            Var.Recording = true;
            // runonrecord(true) shows the idle icon; false shows camerarec while Recording.
            Var.runonrecord(false);
            if (Var.uitoast)
                Toast.makeText(App.ctx, Var.res, android.widget.Toast.LENGTH_SHORT).show();
        } else {
            Var.saving = true;
        }
        App.mView.requestRender();
    }

    /**
     * Auto focus; once focused, a flash that is on goes off when flashresetonfocus is set.
     */
    static void focus() {
        if (Var.mCamera == null)
            return;
        if (Var.uitoast)
            Toast.makeText(App.ctx, Var.autofocus, android.widget.Toast.LENGTH_SHORT).show();
        Var.mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (Var.flashresetonfocus && Var.flashmode) {
                    Var.flashmode = false;
                    flash();
                }
            }
        });
    }

    /**
     * Applies Var.flashmode to the camera (torch or off) and to the flash button.
     */
    public static void flash() {
        if (Var.mCamera != null) {
            Camera.Parameters p = Var.mCamera.getParameters();
            // A camera that lists no torch (a front camera may list only "off") fails
            // setParameters with it.
            if (p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                p.setFlashMode(Var.flashmode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                Var.mCamera.setParameters(p);
            }
        }
        Var.runonuithreadflash(Var.flashmode);
        if (Var.uitoast)
            Toast.makeText(App.ctx, Var.flashmode ? Var.flashonm : Var.flashoffm, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the image picker; a running recording is ended first.
     */
    public static void browse() {
        if (Var.Recording) {
            Var.runonuithread(4);
            if (!Var.saving)
                record();
        }
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            ((Activity) App.ctx).startActivityForResult(pick, Var.RESULT_LOAD_IMG);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(App.ctx, Var.intentfailedmessage, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With the path of an image, sketches that image; with null, or a file that does not decode,
     * goes back to the camera.
     */
    public static void resetimagesource(String path) {
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (path != null && image == null)
            Toast.makeText(App.ctx, Var.somethingwnetWrong, android.widget.Toast.LENGTH_SHORT).show();
        if (image != null) {
            setsize(image.getWidth(), image.getHeight());
            TextureManager.loadbitmap(image);
            Var.imagefromcamera = false;
            Var.runonuithreadmodeswitch(1);
        } else {
            if (Var.mCamera != null) {
                Camera.Size s = Var.mCamera.getParameters().getPreviewSize();
                setsize(s.width, s.height);
            }
            Var.imagefromcamera = true;
            Var.runonuithreadmodeswitch(0);
        }
        App.mView.requestRender();
    }

    /** The size of the picture that the live view shows; rectView's crop search starts again. */
    static void setsize(int width, int height) {
        App.mView.setd(width, height);
        Var.cursWidth = width;
        Var.cursHeight = height;
        rectView.flag = true;
        rectView.mind = new PointF(5000, 5000);
    }

    /** A new file in the app's folder on external storage. */
    static File mediafile(String extension) {
        File dir = new File(Environment.getExternalStorageDirectory(), Var.apppathname);
        dir.mkdirs();
        return new File(dir, Var.filenm + System.currentTimeMillis() + extension);
    }

    /** A toast from any thread. */
    static void toast(final String message) {
        ((Activity) App.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.ctx, message, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
