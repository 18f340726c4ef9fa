/*
 * Hosts the GLES 2 camera renderer on a surface that redraws only on request, with a fixed buffer
 * size derived from the static scale ratio. setd stores the camera size in Var and sets scale to
 * height over width. surfaceChanged resets scale from the actual surface and asks the renderer to
 * rebuild its camera vertices.
 */
package ixrelia.video.gyrocam;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

class MainView extends GLSurfaceView  {

    GLCameraRenderer mRenderer;
    private int height = 1024, width = 768;
    public  static float scale =0.75f;

    MainView(Context context){
        super(context);
        mRenderer = new GLCameraRenderer(this);
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setd(int width1, int height1)
    {
        Var.cameraw = width1;
        Var.camerah = height1;
        scale=(float)Var.camerah/width1;
        width = Var.cameraw;
        height = (int)(scale*Var.cameraw);

    }

    public void setd1(int width1, int height1)
    {
        // scale is replaced only while it equals exactly 0.3f. Example: width1 1080 with scale
        // 0.75 gives a 1080x810 buffer.
        if(scale==0.3f)
        {scale=(float)height1/width1;}
        width = width1;
        height = (int)(scale*width1);
        this.getHolder().setFixedSize(width,height);

    }
    public void surfaceCreated(SurfaceHolder holder)
    {

        Log.d("Order", "crearted");
        holder.setFixedSize(width,height);
       super.surfaceCreated(holder);
    }
    /**
     * Closes the renderer before super tears down the GL thread.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Order", "close");
        mRenderer.close();
       super.surfaceDestroyed(holder);
    }

    public void surfaceChanged(SurfaceHolder holder,
                               int format,
                               int width1,
                               int height1)
    {
        Log.d("Order", "change");
        super.surfaceChanged(holder, format, width1, height1);
        holder.setFixedSize(width,height);
        scale=(float)height1/width1;
        mRenderer.setcameravertices();
    }
}
