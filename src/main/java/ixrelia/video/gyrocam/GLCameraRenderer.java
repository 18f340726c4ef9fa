package ixrelia.video.gyrocam;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import texvidrecorder.VideoRecorder;

/**
 * The live view's renderer and the camera's frame listener: it opens the camera on the GL
 * thread, draws each frame through OffScreen, records it, and reads snapshots back.
 */
public class GLCameraRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /** Set by the camera button: the camera Var.currentCameraId is opened at the next frame. */
    static volatile boolean switchcamera;

    private final MainView mView;
    private VideoRecorder recorder;
    private String recordpath;

    GLCameraRenderer(MainView view) {
        mView = view;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        ShaderManager.init();
        TextureManager.init();
        Matrix.setIdentityM(Var.matOver, 0);
        setcameravertices();
        opencamera();
    }

    /**
     * Opens Var.currentCameraId with the preview size that best fits the screen's aspect, and
     * streams it into Texture[5]. Without a camera the view goes on with none.
     */
    private void opencamera() {
        DisplayMetrics dm = App.ctx.getResources().getDisplayMetrics();
        int width = Math.max(dm.widthPixels, dm.heightPixels), height = Math.min(dm.widthPixels, dm.heightPixels);
        try {
            Var.mCamera = Camera.open(Var.currentCameraId);
            Camera.Parameters p = Var.mCamera.getParameters();
            Var.psize = p.getSupportedPreviewSizes();
            Camera.Size size = CamPreview.getOptimalPreviewSize(Var.psize, width, height);
            p.setPreviewSize(size.width, size.height);
            Var.mCamera.setParameters(p);
            // A still image keeps its own sizes when the camera reopens on resume.
            if (Var.imagefromcamera)
                UIButtonHandler.setsize(size.width, size.height);
            Var.mSTexture = new SurfaceTexture(TextureManager.Texture[5]);
            Var.mSTexture.setOnFrameAvailableListener(this);
            Var.mCamera.setPreviewTexture(Var.mSTexture);
            Var.mCamera.startPreview();
        } catch (Exception e) {
            releasecamera();
            // The crop frame then works on the screen's size.
            if (Var.imagefromcamera)
                UIButtonHandler.setsize(width, height);
            Var.runonuithread(1);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Var.mUpdateST = true;
        mView.requestRender();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Var.vidw = width;
        Var.vidh = height;
        TextureManager.makeframebuffer(width);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (switchcamera) {
            switchcamera = false;
            releasecamera();
            opencamera();
        }
        if (TextureManager.toloadbitmap)
            TextureManager.upload();
        if (Var.mUpdateST && Var.mSTexture != null) {
            Var.mUpdateST = false;
            Var.mSTexture.updateTexImage();
        }
        // Turns the picture back by the tilt and enlarges it to the crop that rectView computes,
        // so that it stays level.
        Matrix.setIdentityM(Var.mat4io, 0);
        Matrix.rotateM(Var.mat4io, 0, Var.dangle, 0f, 0f, 1f);
        Matrix.scaleM(Var.mat4io, 0, Var.scale.x, Var.scale.y, 1f);

        draw();
        if (Var.screenshot)
            snapshot();
        if (Var.Recording)
            record();
        if (UIElementManager.splashholder.getVisibility() == View.VISIBLE)
            Var.runonuithreadholder(++Var.framc);
    }

    /** One frame of the live view: the square that OffScreen draws. */
    private void draw() {
        if (Var.UseFrameBuffer) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, TextureManager.framebuffer);
            GLES20.glViewport(0, 0, Var.vidw, Var.vidw);
            GLES20.glUseProgram(ShaderManager.Programs[1]);
            int vPosition = GLES20.glGetAttribLocation(ShaderManager.Programs[1], "vPosition");
            int vTexCoord = GLES20.glGetAttribLocation(ShaderManager.Programs[1], "vTexCoord");
            GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 8, Var.pVertex);
            GLES20.glEnableVertexAttribArray(vPosition);
            GLES20.glVertexAttribPointer(vTexCoord, 2, GLES20.GL_FLOAT, false, 8, Var.pTexCoord);
            GLES20.glEnableVertexAttribArray(vTexCoord);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(ShaderManager.Programs[1], "mat"), 1, false, Var.mat4io, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, TextureManager.Texture[5]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(ShaderManager.Programs[1], "sceneBuffer"), 6);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            OffScreen.clearscreen();
            GLES20.glViewport(0, (Var.vidh - Var.vidw) / 2, Var.vidw, Var.vidw);
        }
        OffScreen.drawoffscreen(TextureManager.Texture[6]);
    }

    /**
     * Reads the square just drawn back into Var.lastScreenshot, rows upright, and saves it as a
     * JPEG in the app's folder.
     */
    private void snapshot() {
        int size = Var.vidw;
        ByteBuffer pixels = ByteBuffer.allocateDirect(size * size * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, (Var.vidh - size) / 2, size, size, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap shot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        shot.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1f, -1f);
        Var.lastScreenshot = Bitmap.createBitmap(shot, 0, 0, size, size, flip, false);
        Var.screenshot = false;
        File file = UIButtonHandler.mediafile(".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress gives false, not an exception, when the storage is full.
            boolean written = Var.lastScreenshot.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            if (!written)
                throw new IOException(file.getPath());
            Var.lastfilepath = file.getPath();
            Var.runonuithread(2);
        } catch (IOException e) {
            if (Var.ertoast)
                UIButtonHandler.toast(Var.filewriteerror);
        }
    }

    /**
     * Records the frame just drawn: the recording starts at the first frame after the record
     * button, and ends when Var.saving asks for it.
     */
    private void record() {
        try {
            if (recorder == null) {
                int size = Var.vidw & ~1;
                recordpath = UIButtonHandler.mediafile(".mp4").getPath();
                recorder = new VideoRecorder(recordpath, size, Var.VideoQuality * size * size * 2, Var.RecordAudio);
            }
            if (Var.saving) {
                endrecording();
                return;
            }
            recorder.frame(new Runnable() {
                @Override
                public void run() {
                    // Drawn again into the recorder's square surface, so without the view's
                    // vertical offset.
                    int height = Var.vidh;
                    Var.vidh = Var.vidw;
                    draw();
                    Var.vidh = height;
                }
            });
        } catch (Exception e) {
            if (recorder != null)
                recorder.release();
            recorder = null;
            Var.Recording = false;
            Var.saving = false;
            Var.runonrecord(false);
            if (Var.ertoast)
                UIButtonHandler.toast(Var.filewriteerror);
        }
    }

    private void endrecording() throws IOException {
        Var.saving = true;
        recorder.stop();
        recorder = null;
        Var.lastfilepath = recordpath;
        Var.Recording = false;
        Var.saving = false;
        Var.runonuithread(3);
        if (Var.uitoast)
            UIButtonHandler.toast(Var.rest);
    }

    private void releasecamera() {
        if (Var.mCamera != null) {
            Var.mCamera.stopPreview();
            Var.mCamera.release();
            Var.mCamera = null;
        }
        if (Var.mSTexture != null) {
            Var.mSTexture.release();
            Var.mSTexture = null;
        }
    }

    /** Ends and saves a running recording and lets the camera go. Safe to call twice. */
    public void close() {
        if (recorder != null) {
            try {
                endrecording();
            } catch (IOException e) {
                if (Var.ertoast)
                    UIButtonHandler.toast(Var.filewriteerror);
            }
        }
        releasecamera();
    }

    /**
     * The quad that OffScreen draws as a strip. The camera's rows come top first, and the picture
     * is turned by half a turn here; Var.dangle, which is 90 for a phone held upright, turns it the
     * rest of the way.
     */
    public void setcameravertices() {
        Var.pVertex = floats(1f, -1f, -1f, -1f, 1f, 1f, -1f, 1f);
        Var.pTexCoord = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
