/*
 * Draws the current frame with one of two GLES 2 programs from ShaderManager. When
 * Var.UseFrameBuffer is set, drawoffscreen hands its texture to drawframebuffer, which draws it as
 * a 2D texture through program 0. Otherwise program 2 receives the effect uniforms and either the
 * external camera texture or the loaded 2D image, draws into a square viewport and can add an
 * overlay. Both paths read the vertex and texture buffers, matrices and sizes held in Var, so
 * these must be set up before any draw.
 */
package ixrelia.video.gyrocam;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class OffScreen {

    public static void draw() {

    }

    public static void drawoffscreen(int texture)
    {

        if(Var.UseFrameBuffer)
        {
            drawframebuffer(texture);
        }
        else {
                int prnos=2;
                GLES20.glUseProgram(ShaderManager.Programs[prnos]);
                int vPosition = GLES20.glGetAttribLocation(ShaderManager.Programs[prnos], "vPosition");
                int vTexCoord = GLES20.glGetAttribLocation(ShaderManager.Programs[prnos], "vTexCoord");
                int iMat = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "mat");
                int iCa = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "sceneBuffer");
                int iIm = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "image");
                int iEf = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "effectimage");
                int iEf1 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "effectimage1");
                int vaTh1 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "threshold1");
                int vaTh2 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "threshold2");
                int vaTh3 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "threshold3");
                int vaCount1 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "acounter1");
                int vaCount2 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "counter2");
                int vaFlagifc = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "imgfromcam");
                int varx = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "x");
                int vary = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "y");

                // Each vertex is two floats, so the stride is 8 bytes; the four vertices form the
                // quad drawn later as a triangle strip.
                GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 8, Var.pVertex);
                GLES20.glEnableVertexAttribArray(vPosition);
                GLES20.glVertexAttribPointer(vTexCoord, 2, GLES20.GL_FLOAT, false, 8, Var.pTexCoord);
                GLES20.glEnableVertexAttribArray(vTexCoord);

                // For camera id 1, Var.mat4io is rotated in place about z by -2·dangle degrees, so
                // the change stays in the array for later draws.
                if (Var.currentCameraId == 1) {
                    Matrix.rotateM(Var.mat4io, 0, -(2.00f * Var.dangle), 0.0f, 0.0f, 1.0f);
                }


                GLES20.glUniformMatrix4fv(iMat, 1, false, Var.mat4io, 0);

                GLES20.glUniform1f(vaTh1, Var.offest);
                GLES20.glUniform1f(vaTh2, Var.offest1);
                GLES20.glUniform1i(vaCount1, Var.cool);
                // Passes the size of one pixel in clip units, 2 divided by the width or height;
                // for example, a width of 1080 gives about 0.00185.
                GLES20.glUniform1f(varx, 2.0f / Var.cursWidth);
                GLES20.glUniform1f(vary, 2.0f / Var.cursHeight);
                GLES20.glUniform1i(vaFlagifc, (Var.imagefromcamera || TextureManager.toloadbitmap) ? 1 : 0);


                // A camera image or pending bitmap samples the external OES texture on unit 6;
                // otherwise the 2D image texture on unit 7 is used. This matches the imgfromcam
                // flag sent above.
                if ((Var.imagefromcamera || TextureManager.toloadbitmap))
                {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, TextureManager.Texture[5]);
                    GLES20.glUniform1i(iCa, 6);
                }
            if(!(Var.imagefromcamera||TextureManager.toloadbitmap))
            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureManager.Texture[4]);
                GLES20.glUniform1i(iIm, 7);
            }

            clearscreen();

            // The viewport is a vidw-by-vidw square centered vertically: with vidw 720 and vidh
            // 1280 it starts at y=(1280-720)/2=280.
            GLES20.glViewport(0, (Var.vidh - Var.vidw) / 2, Var.vidw, Var.vidw);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            if (Var.overlay) {

                // The overlay gets the opposite offset, (vidw-vidh)/2, which is -280 for the same
                // sizes.
                imView.draw(Var.vidw, (Var.vidw - Var.vidh) / 2);
            }

            Log.d("tagw", ":" + TextureManager.Texture[3] + ":" + TextureManager.Texture[5]);
        }
    }
    public static void clearscreen()
    {
        // glClear uses the color already set, so the white set after it applies from the next
        // clear on.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1.0f,1.0f,1.0f,1.0f);
    }

    private static void drawframebuffer(int img)
    {
        int prnos=0;
        GLES20.glUseProgram(ShaderManager.Programs[prnos]);
        int atri1 = GLES20.glGetAttribLocation(ShaderManager.Programs[prnos], "vPosition");
        int atri2 = GLES20.glGetAttribLocation(ShaderManager.Programs[prnos], "vTexCoord");
        int im1 = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "sceneBuffer");
        int mat = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "mat");

        GLES20.glVertexAttribPointer(atri1, 2, GLES20.GL_FLOAT, false, 8, Var.pVertex);
        GLES20.glEnableVertexAttribArray(atri1);
        GLES20.glVertexAttribPointer(atri2, 2, GLES20.GL_FLOAT, false, 8, Var.pTexCoord);
        GLES20.glEnableVertexAttribArray(atri2);


        //For reversing Image
        if (Var.currentCameraId == 1&&(!Var.screenshot)) {

            GLES20.glUniformMatrix4fv(mat, 1, false, Var.mat4iS, 0);
        }
        else
        {
            GLES20.glUniformMatrix4fv(mat, 1, false, Var.mat4i, 0);
        }


        // Binds the texture on unit 5 as a plain 2D texture, and glFlush submits the draw at once.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, img);
        GLES20.glUniform1i(im1, 5);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFlush();
    }
  }
