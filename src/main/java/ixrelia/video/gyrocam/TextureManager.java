package ixrelia.video.gyrocam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * The textures of the live view: [3] the corner badge c1, [4] a still image from the gallery,
 * [5] the camera (external OES), [6] the frame buffer's colour for Var.UseFrameBuffer.
 */
public class TextureManager {

    public static int[] Texture = new int[7];
    /** True while a picked image waits for the GL thread to upload it into Texture[4]. */
    public static volatile boolean toloadbitmap;
    static int framebuffer;
    private static Bitmap bitmap;

    /** On the GL thread, once its context exists. */
    static void init() {
        GLES20.glGenTextures(Texture.length, Texture, 0);
        parameters(GLES20.GL_TEXTURE_2D, Texture[3]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.c1), 0);
        parameters(GLES20.GL_TEXTURE_2D, Texture[4]);
        parameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, Texture[5]);
        if (bitmap != null)
            toloadbitmap = true;
    }

    private static void parameters(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Hands a picked image to the GL thread. */
    static void loadbitmap(Bitmap image) {
        bitmap = image;
        toloadbitmap = true;
    }

    /** On the GL thread: uploads the waiting image into Texture[4]. */
    static void upload() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Texture[4]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        toloadbitmap = false;
    }

    /** On the GL thread: a size x size frame buffer drawing into Texture[6]. */
    static void makeframebuffer(int size) {
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        framebuffer = fb[0];
        parameters(GLES20.GL_TEXTURE_2D, Texture[6]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, size, size, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, Texture[6], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
