/*
 * Draws texture unit 3, bound to TextureManager.Texture[3], through shader program 0 with
 * source-alpha blending, transformed by Var.matOver. Var.pVertex and Var.pTexCoord supply two
 * floats per vertex with an 8-byte stride, and four vertices form a triangle strip.
 */
package ixrelia.video.gyrocam;

import android.opengl.GLES20;

public class imView {
	public static void draw(int w, int h) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		int prnos = 0;
		GLES20.glUseProgram(ShaderManager.Programs[prnos]);

		int vpos = GLES20.glGetAttribLocation(ShaderManager.Programs[prnos], "vPosition");
		int vtex = GLES20.glGetAttribLocation(ShaderManager.Programs[prnos], "vTexCoord");
		int mat = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "mat");
		int imCa = GLES20.glGetUniformLocation(ShaderManager.Programs[prnos], "sceneBuffer");

		GLES20.glVertexAttribPointer(vpos, 2, GLES20.GL_FLOAT, false, 8, Var.pVertex);
		GLES20.glEnableVertexAttribArray(vpos);

		GLES20.glVertexAttribPointer(vtex, 2, GLES20.GL_FLOAT, false, 8, Var.pTexCoord);
		GLES20.glEnableVertexAttribArray(vtex);

		GLES20.glUniformMatrix4fv(mat, 1, false, Var.matOver, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureManager.Texture[3]);

		GLES20.glUniform1i(imCa, 3);
		// draw into the bottom-right fifth of the screen
		GLES20.glViewport(w - (w / 5), 0, w / 5, h / 5);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

	}

}
