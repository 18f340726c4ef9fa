/*
 * Draws a crop frame over a camera preview, turned by an angle taken from Var.angle and sized so
 * the turned rectangle stays inside a fixed inset frame. onDraw turns the sensor angles into a
 * display angle and asks calscale for the crop size at that angle. It writes the frame-to-crop
 * ratio into Var.scale and draws the holder image with DrawCanvasUia. calscale builds the inset
 * frame, turns its diagonals with rotatepoint, clips them with lineIntersect and evens them out
 * with truncate. Static mind and flag hold the smallest crop over all whole-degree angles, found
 * once on the first draw and shared by every instance.
 */
package ixrelia.video.gyrocam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * onDraw allocates bitmaps, paints and matrices on every frame; this annotation silences the lint
 * warning for that.
 */
@SuppressLint("DrawAllocation")
public class rectView extends View {
    Paint paint;
    /**
     * Display rotation in degrees, reduced modulo 360 at the end of each onDraw.
     */
    float angle=0;
    PointF topl,topr,bottoml,bottomr;
    PointF pointD1a, pointD1b, pointD2a, pointD2b,pivot;
    private double dx,dy;
    /**
     * Smallest crop from the one-time scan; it is replaced by any result with a smaller squared
     * length, and being static it is shared by all instances.
     */
    static PointF mind = new PointF(5000,5000);
    /**
     * Stays true until the first onDraw of any instance has run the scan.
     */
    static boolean flag=true;
    private float step = 0.5f;
    private int mode = 0;
    /**
     * Crop size from the last frame not in mode 2; mode 2 reuses it so the frame stays held.
     */
    PointF temp1=null;
    private float lastangle=0;
    public rectView(Context context) {
        super(context);
        init();
    }

    public rectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public rectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);

        // Creating the arrays here lets onDraw index Var.angle before any value is stored, reading
        // zeros.
        if(Var.rotation == null)
            Var.rotation = new float[3];
         if(Var.angle == null)
             Var.angle = new float[3];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Var.angle holds radians. Adding 360 degrees before the modulo keeps results non-negative
        // for inputs down to -360 degrees, since Java's % keeps the sign of the dividend.
        float anglex = (float)Math.toDegrees(Var.angle[0])+360f;
        float angley = (float)Math.toDegrees(Var.angle[1])+360f;
        float anglez = (float)Math.toDegrees(Var.angle[2])+360f;

        // Example: Var.angle[0] = 0 gives anglex = (360 − 90) % 360 = 270, and below angle becomes
        // (270 + 180) % 360 = 90.
        anglex = (anglex - 90f) % 360f;
        angley = angley % 360f;
        anglez = anglez % 360f;
        Log.d("angleX", "" + anglex);
        Log.d("angleY", "" + angley);
        Log.d("angleZ", "" + anglez);
        // Angle changes only when angley lies outside the open band (-20, 20), and there it ends
        // as anglex + 180 whatever the step test chose. Inside the band the previous angle is
        // kept.
        if(!(angley>-20&&angley<20)){
          if((Math.abs(angle - anglex))%360 >= 2*step) {
              if (((anglex - angle) % 360) > ((angle - anglex) % 360))
                  angle = angle + step;
              else
                  angle = angle - step;
          }
          angle = anglex+180;
        }
        angle = angle %360;

        // Mode 0 follows the current angle, mode 1 uses the fixed smallest crop, and mode 2 holds
        // the angle and crop of the last frame in another mode.
        mode = Var.mode;

        // One-time search for the smallest crop size over all rotation angles
        if(flag){
            // Tries each whole degree from 0 to 359 and keeps the crop with the shortest diagonal.
            // These calls also set Var.screenw and Var.screenh before anything reads them.
            for(int i = 0;i<360;i++) {
                PointF temp  = calscale(canvas, i);
                if(temp.x*temp.x+temp.y*temp.y<mind.x*mind.x+mind.y*mind.y){
                    mind = temp;
                }
            }
            flag =false;
        }
        // Var.dangle records the angle used so that mode 2 can restore it.
        if(mode!=2) {
            temp1 = calscale(canvas, angle);
            Var.dangle = angle;
        }
        // Covers entering mode 2 before any other mode has produced a crop.
        if(temp1==null)
            temp1 = calscale(canvas, angle);
        if(mode==0){
            // Ratio of inset frame size to crop size; a frame 1000 wide with a crop whose larger
            // side is 800 gives scale.x = 1.25.
            Var.scale.x = (float)(dx/temp1.x);
            Var.scale.y = (float)(dy/temp1.y);
            DrawCanvasUia(canvas, temp1);
        }
        if(mode==1){
            Var.scale.x = (float)(dx/mind.x);
            Var.scale.y = (float)(dy/mind.y);
            DrawCanvasUia(canvas, mind);
        }
        if(mode==2){
            Var.scale.x = (float)(dx/temp1.x);
            Var.scale.y = (float)(dy/temp1.y);
            // Restores the held angle so DrawCanvasUia rotates by it rather than by the angle just
            // derived from the sensors.
            angle=Var.dangle;
            DrawCanvasUia(canvas, temp1);
        }

        lastangle = Var.dangle;

        // For a 1000 × 1500 canvas the image fills left 800, top 1300, right 900, bottom 1450,
        // near the bottom-right corner; it is decoded again on every frame.
        if(Var.overlay) {
            Bitmap bmp = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.c1);
            canvas.drawBitmap(bmp, null, new Rect(canvas.getWidth()-(canvas.getWidth()/5), canvas.getHeight()-(canvas.getHeight() / 5)+(canvas.getHeight()/15),canvas.getWidth()-(canvas.getWidth()/10) , canvas.getHeight()-(canvas.getHeight() / 10)+(canvas.getHeight()/15)), paint);
        }
        // Requests another draw at once, so the view redraws continuously.
        invalidate();
    }

    /**
     * Converts the crop size from camera units to screen pixels by the screen-to-camera ratio. It
     * then draws the holder image at that size, rotated by angle about its centre and centred on
     * the canvas.
     */
    private void DrawCanvasUia(Canvas canvas, PointF tex){
        float tdx = tex.x*Var.screenw/Var.cameraw;
        float tdy = tex.y*Var.screenh/Var.camerah;
        Bitmap bmp3 = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.holder);
        // createScaledBitmap rejects a width or height of zero or less, so each converted side
        // must be at least one pixel after truncation to int.
        bmp3 = Bitmap.createScaledBitmap(bmp3,(int) tdx, (int) tdy,false);
        Matrix m = new Matrix();
        m.postRotate(angle, bmp3.getWidth()/2, bmp3.getHeight()/2);
        m.postTranslate(canvas.getWidth()/2 - bmp3.getWidth()/2, canvas.getHeight()/2 - bmp3.getHeight()/2);
        canvas.drawBitmap(bmp3,m,new Paint());
    }

    /**
     * Covers the canvas with the mask image, then draws the strong image, scaled to tex and turned
     * by Var.dangle, with DST_OUT. Its opaque pixels erase the mask and open a window in the
     * middle.
     */
    private void DrawCanvasUi(Canvas canvas1, PointF tex){
        Bitmap bmp1 = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.mask);
        Bitmap bmp2 = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.strong);
        Bitmap bmp3 = BitmapFactory.decodeResource(App.ctx.getResources(), R.drawable.holder);
        bmp2 = Bitmap.createScaledBitmap(bmp2, (int) tex.x,  (int) tex.y, false);
        bmp2 = rotatebitmap(bmp2,Var.dangle);
        bmp3 = Bitmap.createScaledBitmap(bmp3, (int) tex.x,  (int) tex.y, false);
        bmp3 = rotatebitmap(bmp3,Var.dangle);
        Paint p = new Paint();
        canvas1.drawBitmap(bmp1, null, new Rect(0, 0, canvas1.getWidth(), canvas1.getHeight()), p);
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas1.drawBitmap(bmp2, null, new Rect(canvas1.getWidth()/2 - bmp2.getWidth()/2, canvas1.getHeight()/2 - bmp2.getHeight()/2,canvas1.getWidth()/2 + bmp2.getWidth()/2, canvas1.getHeight()/2 + bmp2.getHeight()/2),maskPaint);
        // The same DST_OUT paint is used, so the holder also erases rather than paints; bmp2's
        // rectangle fits because both images were scaled to tex and rotatebitmap keeps their size.
        canvas1.drawBitmap(bmp3, null, new Rect(canvas1.getWidth()/2 - bmp2.getWidth()/2, canvas1.getHeight()/2 - bmp2.getHeight()/2,canvas1.getWidth()/2 + bmp2.getWidth()/2, canvas1.getHeight()/2 + bmp2.getHeight()/2),maskPaint);
    }

    // Intersects the frame's rotated diagonals with its edges and returns the resulting crop size (larger side first)
    protected PointF calscale(Canvas canvas, float angle) {
        Var.screenh = canvas.getHeight();
        Var.screenw = canvas.getWidth();
        // Converts an 80-pixel screen margin into camera units; cameraw 1920 and screenw 1080 give
        // dax ≈ 142.2.
        float dax = 80f*Var.cameraw/Var.screenw;
        float day = 80f*Var.camerah/Var.screenh;
        topl = new PointF(dax, day);
        topr = new PointF(Var.cursWidth - dax,day);
        bottoml = new PointF(dax, Var.cursHeight - day);
        bottomr = new PointF(Var.cursWidth - dax, Var.cursHeight - day);
        pivot = new PointF(Var.cursWidth/2, Var.cursHeight/2);
        // D1 is the turned topl–bottomr diagonal and D2 the turned topr–bottoml one. These fields
        // keep the last angle passed, so the scan leaves them at 359.
        pointD1a = rotatepoint(topl,pivot,angle);
        pointD1b = rotatepoint(bottomr,pivot,angle);
        pointD2a = rotatepoint(topr,pivot,angle);
        pointD2b = rotatepoint(bottoml,pivot,angle);

        double d1,d2,d3,d4;
        PointF pi1a,pi2a,pi3a,pi4a,pi1b,pi2b,pi3b,pi4b;
        // Defaults kept when a diagonal is parallel to a pair of edges and lineIntersect returns
        // null.
        d1 = 1;
        d2 = 0;
        d3 = 1;
        d4 = 0;

        // For a line through the centre, the span between the nearer pair of edges is the part
        // inside the frame, so the smaller of d1 and d2 picks the chord that fits.
        pi1a = lineIntersect(pointD1a, pointD1b, topl, topr);
        pi2a = lineIntersect(pointD1a, pointD1b, bottoml, bottomr);
        if(pi1a!=null&&pi2a!=null)
            d1 = caldistance(pi1a, pi2a);

        pi3a = lineIntersect(pointD1a, pointD1b, topl, bottoml);
        pi4a = lineIntersect(pointD1a, pointD1b, topr, bottomr);
        if(pi3a!=null&&pi4a!=null)
            d2 = caldistance(pi3a, pi4a);


        pi1b = lineIntersect(pointD2a, pointD2b, topl, topr);
        pi2b = lineIntersect(pointD2a, pointD2b, bottoml, bottomr);
        if(pi1b!=null&&pi2b!=null)
            d3 = caldistance(pi1b, pi2b);

        pi3b = lineIntersect(pointD2a, pointD2b, topl, bottoml);
        pi4b = lineIntersect(pointD2a, pointD2b, topr, bottomr);
        if(pi3b!=null&&pi4b!=null)
            d4 = caldistance(pi3b, pi4b);
        double min = d1;

        int flag = 0;// 1 when the second diagonal gives the shorter span
        if(d1<d2){
            min = d1;

        }else{
            pi1a = pi3a;
            pi2a = pi4a;
            min = d2;
        }
        if(d3<d4){
            if(d3<min) {
                flag = 1;
                min = d3;

            }
        }else{
            pi1b = pi3b;
            pi2b = pi4b;
            if(d4<min) {
                flag = 1;
                min = d4;
            }
        }
        // Cuts the longer chord to the shorter one's length, min/2 on each side of the pivot. Two
        // equal chords that bisect each other are the diagonals of a rectangle, which is the crop.
        if(flag==1){
            truncate(pi1a, pi2a, pivot, min / 2);
        }else{
            truncate(pi1b, pi2b, pivot, min / 2);
        }
        // Full inset frame height and width, which onDraw divides by the crop size.
        dy = caldistance(topl,bottoml);

        dx = caldistance(topl,topr);

        // pi2b–pi2a and pi1b–pi2a join end points of different diagonals, giving the rectangle's
        // two sides. If any end point is null, the earlier d1 and d3 are returned instead.
        if(pi1a!=null&&pi2a!=null&&pi1b!=null&&pi2b!=null){
           d1 = caldistance(pi2b,pi2a);
           d3 = caldistance(pi1b,pi2a);
        }

        if(d1>d3)
            return new PointF((float)d1,(float)d3);
        else
            return new PointF((float)d3,(float)d1);

    }
    /**
     * Draws the diagonals, chords and the rectangle built from their end points, using the corner
     * and pointD fields set by the last calscale call.
     */
    private void tesdraw(Canvas canvas, PointF pi1a, PointF pi1b, PointF pi2a, PointF pi2b){
        paint.setColor(Color.GREEN);
        canvas.drawLine(topl.x,topl.y,bottomr.x,bottomr.y,paint);
        paint.setColor(Color.RED);
        canvas.drawLine(pointD1a.x,pointD1a.y,pointD1b.x,pointD1b.y,paint);
        paint.setColor(Color.YELLOW);
        if(pi1a!=null&&pi2a!=null)
            canvas.drawLine(pi1a.x,pi1a.y,pi2a.x,pi2a.y,paint);
        if(pi1b!=null&&pi2b!=null)
            canvas.drawLine(pi1b.x,pi1b.y,pi2b.x,pi2b.y,paint);
        if(pi1a!=null&&pi2a!=null&&pi1b!=null&&pi2b!=null) {
            paint.setColor(Color.CYAN);
            canvas.drawLine(pi1a.x, pi1a.y, pi2b.x, pi2b.y, paint);
            paint.setColor(Color.RED);
            canvas.drawLine(pi1a.x, pi1a.y, pi1b.x, pi1b.y, paint);
            paint.setColor(Color.BLACK);
            canvas.drawLine(pi2b.x, pi2b.y, pi2a.x, pi2a.y, paint);
            paint.setColor(Color.BLUE);
            canvas.drawLine(pi1b.x, pi1b.y, pi2a.x, pi2a.y, paint);
        }
    }

    // Moves both end points along their line so each lies at distance d from the pivot
    private void truncate(PointF p1,PointF p2,PointF piv,double d){

        // The line's direction lies in [−90°, 90°], and both points move along it by signed
        // amounts. p1 is first moved forward and kept if that brings it no farther from the pivot;
        // otherwise both moves are flipped. Example: pivot (0,0), p1 (−10,0), p2 (10,0), d = 4
        // gives p1 (−4,0), then p2.x = 10 + (4 − 10) = 4.
        double tempangle = Math.atan((p2.y-p1.y)/(p2.x-p1.x));
        double d1 = caldistance(p1,piv);
        PointF p = new PointF(p1.x,p1.y);
        p.x = (float)(p.x+ (d1-d)*Math.cos(tempangle));
        p.y = (float)(p.y+ (d1-d)*Math.sin(tempangle));
        if(caldistance(p,piv)<=d1){
            p1.x  =p.x;
            p1.y  =p.y;
            d1 = caldistance(p2,piv);
            p2.x = (float)(p2.x+ (d-d1)*Math.cos(tempangle));
            p2.y = (float)(p2.y+ (d-d1)*Math.sin(tempangle));
        }else{
            p1.x = (float)(p1.x+ (d-d1)*Math.cos(tempangle));
            p1.y = (float)(p1.y+ (d-d1)*Math.sin(tempangle));
            d1 = caldistance(p2,piv);
            p2.x = (float)(p2.x+ (d1-d)*Math.cos(tempangle));
            p2.y = (float)(p2.y+ (d1-d)*Math.sin(tempangle));
        }
    }

    /**
     * Rotates p about c by angle degrees with the standard rotation formula and returns a new
     * point; (1,0) about (0,0) by 90 gives about (0,1). p is shifted to the origin and back, so it
     * ends where it began apart from float rounding.
     */
    public static PointF rotatepoint(PointF p,PointF c,Float angle){
        p.x = p.x-c.x;
        p.y = p.y-c.y;
        PointF p1 = new PointF();
        p1.x = (float)(p.x*Math.cos(Math.toRadians(angle)) - p.y*Math.sin(Math.toRadians(angle)));
        p1.y = (float)(p.x*Math.sin(Math.toRadians(angle)) + p.y*Math.cos(Math.toRadians(angle)));
        p1.x = p1.x+c.x;
        p1.y = p1.y+c.y;
        p.x = p.x+c.x;
        p.y = p.y+c.y;
        return p1;
    }

    public static double caldistance(PointF p1,PointF p2){
        return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
    }

    // Intersection of the infinite lines p1-p2 and p3-p4, or null if they are parallel
    public  static PointF lineIntersect( PointF p1, PointF p2, PointF p3,PointF p4){

        float x1 = p1.x;
        float x2 = p2.x;
        float x3 = p3.x;
        float x4 = p4.x;
        float y1 = p1.y;
        float y2 = p2.y;
        float y3 = p3.y;
        float y4 = p4.y;
        double ua;
        double ub;
        // Zero when the lines are parallel or the same; the exact comparison lets nearly parallel
        // lines yield a far-off point.
        float denom  = ((y4-y3)*(x2-x1) - (x4-x3)*(y2-y1));
        PointF f;
        if (denom == 0) {
            f = null;
        }
        else {
            // ua measures position along p1–p2, 0 at p1 and 1 at p2, and the point is p1 + ua·(p2
            // − p1). It may lie outside either segment.
            ua = ((x4-x3)*(y1-y3) - (y4-y3)*(x1-x3))/denom;
            ub = ((x2-x1)*(y1-y3) - (y2-y1)*(x1-x3))/denom;
            f =  new PointF((float)(x1+ ua*(x2-x1)),(float)(y1+ ua*(y2-y1)));
        }
        return f;
    }

    /**
     * Replaces each of the three button images with a snapshot of itself turned by deldangle.
     */
    static void UiButonFix(float deldangle){
        UIElementManager.focus.setImageBitmap(loadBitmapFromView(UIElementManager.focus,deldangle));
        UIElementManager.record.setImageBitmap(loadBitmapFromView(UIElementManager.record,deldangle));
        UIElementManager.snapPic.setImageBitmap(loadBitmapFromView(UIElementManager.snapPic,deldangle));

    }
    public static Bitmap loadBitmapFromView(View v,float angle) {
        // Needs the view laid out, since createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.invalidate();
        v.draw(c);
        return rotatebitmap(b,angle);
    }

    public static Bitmap rotatebitmap(Bitmap bmp1, Float angle){
        // The output keeps the input's size, so corners that rotate beyond it are cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Matrix m = new Matrix();
        m.postRotate(angle, bmp1.getWidth()/2, bmp1.getHeight()/2);
        canvas.drawBitmap(bmp1, m, new Paint());
        return bmOverlay;
    }
}
