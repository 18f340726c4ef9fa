/*
 * Runs the full-screen camera-effect activity. onCreate stores the context and preferences in
 * statics, builds the GL MainView, loads settings from Var, sets up analytics and the banner and
 * interstitial ads, initializes the UI through UIElementManager and binds the in-app billing
 * service. Accelerometer readings flow through onSensorChanged into the shared Var arrays.
 * Hardware keys drive zoom, effect level or capture through the seek bars and buttons held by
 * UIElementManager. onResume and onPause pair sensor registration with MainView's own resume and
 * pause, and onActivityResult routes returned results to billing, the gallery picker or reward
 * flags kept in preferences.
 */
package ixrelia.video.gyrocam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import lib.helper.Toast;
import lib.helper.alertmgr;
import lib.helper.store;

@SuppressLint("InlinedApi")
public class App extends Activity implements SensorEventListener {

    /**
     * Shared analytics tracker, created in initadview with exception reporting and automatic
     * activity tracking turned on.
     */
    public static Tracker tracker;
    static private final String TrackerName = null;

    /**
     * Banner views placed in the R.id.adView and R.id.adView1 layouts; onDestroy destroys them
     * only when both are non-null, then clears both references.
     */
    public static AdView mAdView,mAdView1;
    public static InterstitialAd mInterstitialAd;

    float[] prevR = new float[]{0, 0, 1};

    /**
     * rotation holds the default accelerometer, and it is the only sensor registered with this
     * listener.
     */
    private Sensor rotation, proximity;
    private SensorManager sensorManager;

    /**
     * GL surface created in theaminit; onResume and onPause forward to it, so it must exist before
     * the first resume.
     */
    public static MainView mView;

    float[] PRV = new float[16];
    float[] RV = new float[16];

    /**
     * Both statics are set at the start of onCreate; initadview builds its AdViews from App.ctx.
     */
    public static SharedPreferences preferences;
    public static Context ctx;
    private String banid = "YOUR_BANNER_AD_UNIT_ID";
    private String intid = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private String TrackID = "YOUR_ANALYTICS_TRACKING_ID";
    /**
     * Seek-bar step added or subtracted for each volume-key action in handlezoom and handleeffect.
     */
    private int delta = 10;
    /**
     * Created in onCreate just before bindinapp; binding and unbinding both use this same
     * connection object.
     */
    static ServiceConnection servcon;

    /**
     * Called on each resume. It registers this activity for accelerometer updates at normal rate,
     * and on a device without an accelerometer nothing is registered.
     */
    private void registersensorlistner() {
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (rotation != null)
        {
            sensorManager.registerListener(this,rotation,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Removes every registration of this listener; sensorManager must have been set by an earlier
     * registersensorlistner call.
     */
    private void unregisterlistner() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Accuracy changes have no effect, since both type checks have empty bodies.
     */
    public final void onAccuracyChanged(Sensor sen, int accuracy) {
        if (sen.getType() == Sensor.TYPE_ROTATION_VECTOR) {
        }
        if (sen.getType() == Sensor.TYPE_GYROSCOPE) {
        }
    }

    /**
     * Copies accelerometer x, y, z into Var.rotation and derives three angles in radians with
     * atan2 on the pairs (x,y), (y,z) and (z,x). Example: a phone lying flat reads about (0, 0,
     * 9.8), which gives angle[0]=atan2(0,0)=0, angle[1]=atan2(0,9.8)=0 and
     * angle[2]=atan2(9.8,0)=π/2, logged as 0, 0 and 90 degrees.
     */
    public final void onSensorChanged(SensorEvent event) {
        Sensor sen = event.sensor;

        // A proximity reading updates Var.proxmity and then runs Var.check.
        if (sen.getType() == Sensor.TYPE_PROXIMITY)
        {
            Var.proxmity = event.values[0];
            Var.check();
        }
        if(sen.getType()==Sensor.TYPE_ACCELEROMETER)
        {
            // The arrays are created on the first accelerometer reading, so Var.rotation and
            // Var.angle stay null until then.
            if(Var.rotation==null)
            {
                Var.rotation = new float[3];
            }
            if(Var.angle==null)
            {
                Var.angle = new float[3];
            }
            Var.rotation[0] = event.values[0];
            Var.rotation[1] = event.values[1];
            Var.rotation[2] = event.values[2];
            Var.angle[0]= (float) Math.atan2(Var.rotation[0], Var.rotation[1]);
            Var.angle[1]= (float) Math.atan2(Var.rotation[1], Var.rotation[2]);
            Var.angle[2]= (float) Math.atan2(Var.rotation[2], Var.rotation[0]);
            Log.d("Rotation","X:"+Math.toDegrees(Var.angle[0])+"Y:"+Math.toDegrees(Var.angle[1])+"Z:"+Math.toDegrees(Var.angle[2]));
        }
        if (sen.getType() == Sensor.TYPE_PROXIMITY)
        {
            Var.proxmity = event.values[0];
        }
    }

    /**
     * Unbinds billing and stops the sensors before releasing the ads. Any exception is swallowed,
     * and super.onDestroy sits in finally so it runs either way.
     */
    @Override
    protected void onDestroy()
    {
        try{
            unbininapp();
            unregisterlistner();
            if(mAdView!=null&&mAdView1!=null) {
                mAdView.destroy();
                mAdView1.destroy();
            }
            mAdView = null;
            mAdView1 = null;
            mInterstitialAd = null;
        }catch (Exception e){}
        finally {
            super.onDestroy();
        }
    }

    /**
     * Binds to the billing service by action and package name; the callbacks in servcon then fill
     * or clear store.mService.
     */
    public void bindinapp()
    {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent,servcon, Context.BIND_AUTO_CREATE);
    }
    /**
     * Unbinds only while store.mService is set and then clears it. If unbindService throws, the
     * error is ignored and mService keeps its value.
     */
    public void unbininapp()
    {
        if (store.mService != null){
            try{
                unbindService(servcon);
                store.mService = null;
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Loads a new interstitial only when Var.demo is non-zero. mInterstitialAd must already exist,
     * which initadview ensures by creating it before this call.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if(Var.demo!=0) {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public static GoogleAnalytics analytics;

    /**
     * requestWindowFeature only works before setContentView, which is why onCreate calls this
     * first. It also hides the navigation and status bars and keeps the screen on.
     */
    public void theaminit()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    mView = new MainView(App.this);
    }

    /**
     * Needs the content view to be set already, because it looks up the two ad container layouts.
     * Both banners share one AdRequest and load only when Var.demo is non-zero. Analytics sends
     * locally stored hits every 1800 seconds.
     */
    public void initadview()
    {
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker(TrackID);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(intid);
        requestNewInterstitial();
        mAdView = new AdView(App.ctx);
        mAdView.setAdUnitId(banid);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView1 = new AdView(App.ctx);
        mAdView1.setAdUnitId(banid);
        mAdView1.setAdSize(AdSize.BANNER);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if(Var.demo!=0) {
            mAdView.loadAd(adRequest);
        }
        if(Var.demo!=0) {
            mAdView1.loadAd(adRequest);
        }


        LinearLayout layout = findViewById(R.id.adView);
        LinearLayout layout1 = findViewById(R.id.adView1);


        layout.addView(mAdView);
        layout1.addView(mAdView1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ctx is set before anything else, because the preferences below and the AdViews built in
        // initadview are reached through App.ctx.
        App.ctx=this;
        super.onCreate(savedInstanceState);
        App.preferences = PreferenceManager.getDefaultSharedPreferences(App.ctx);
        theaminit();
        // Placed after theaminit, so the window feature request is accepted, and before
        // initadview, whose findViewById calls need this layout.
        setContentView(R.layout.activity_main);
        Var.LoadSettingdata();
        initadview();
        UIElementManager.uiinit();
        // The connection must exist before bindinapp below. Its callbacks publish the bound
        // billing interface in store.mService or set it back to null.
        servcon= new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                store.mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                store.mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
        bindinapp();
    }
    /**
     * Back opens the browse screen when the image is not from the camera. Otherwise it asks to
     * quit, or finishes at once when Var.directquit is set, and then falls through. Volume keys
     * pass ±2 to handlezoom when rocker zoom is on with a camera image, and to handleeffect
     * otherwise; ±2 marks a key-up, which hides the value label. The camera key records when
     * Var.camerarec is set and snaps a picture otherwise.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Var.imagefromcamera) {
                UIButtonHandler.browse();
                return true;
            }
            if(!Var.directquit)alertmgr.showq();
            else Var.finish();
        }
        if (Var.rockerzoom&&Var.imagefromcamera)
         {if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                return handlezoom(-2);
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handlezoom(2);
            }}
        else {

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return handleeffect(-2);
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handleeffect(2);
            }
        }


        if(Var.camerarec)
        {if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return handlecamera(1);
        }}
        else {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                return handlecamera(-1);
            }
        }


        return super.onKeyUp(keyCode, event);
    }
    /**
     * In recording mode, a long press of the camera key clicks focus and then snapPic.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if(Var.camerarec) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                UIElementManager.Clicker(UIElementManager.focus);
                UIElementManager.Clicker(UIElementManager.snapPic);
                return true;
            }
        }
        return super.onKeyLongPress(keyCode,event);
    }
    /**
     * Returns true only for the two volume keys; every other key returns false here, which leaves
     * it to the system.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean disable_keyhandling=true;
        // The volume keys act on key up; their key down is taken too, so the volume stays.
        if(disable_keyhandling){return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;}

        if (Var.rockerzoom&&Var.imagefromcamera)
        {if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            return handlezoom(-1);
        }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handlezoom(1);
            }}
        else {

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return handleeffect(-1);
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return handleeffect(1);
            }
        }
        if(Var.camerarec)
        {if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }}
        else {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * A positive way clicks record and anything else clicks snapPic. The key is always reported as
     * handled.
     */
    private boolean handlecamera(int way)
    {
        if (way>0) {
            UIElementManager.Clicker(UIElementManager.record);
        }
        else {
            UIElementManager.Clicker(UIElementManager.snapPic);
        }
        return true;
    }
    /**
     * ±2 (key up) hides text_seekbar2 and ±1 (key down) shows it, while the sign moves sb1 by
     * delta. Example: progress 40 with way -2 becomes 30. Returns false only when sb1 is null, so
     * the key then goes to the system.
     */
    private boolean handlezoom(int way)
    {
        boolean flag=true;

        if(UIElementManager.text_seekbar2!=null)
        {
            if(way==2||way==-2)
            {
                if(UIElementManager.text_seekbar2.getVisibility()==View.VISIBLE)
                {
                    UIElementManager.text_seekbar2.setVisibility(View.GONE);
                }
            }
            if(way==1||way==-1)
            {
                if(UIElementManager.text_seekbar2.getVisibility()!=View.VISIBLE)
                {
                    UIElementManager.text_seekbar2.setVisibility(View.VISIBLE);
                }
            }

        }
        if(UIElementManager.sb1!=null)
        {


            if (way>0) {
                UIElementManager.sb1.setProgress(UIElementManager.sb1.getProgress()+delta);
                UIElementManager.sb1.onSizeChanged(UIElementManager.sb1.getWidth(),UIElementManager.sb1.getHeight(),0,0);
            }
            else {
                UIElementManager.sb1.setProgress(UIElementManager.sb1.getProgress()-delta);
                UIElementManager.sb1.onSizeChanged(UIElementManager.sb1.getWidth(),UIElementManager.sb1.getHeight(),0,0);
            }

        }
        else {
            flag=false;
        }
        return flag;
    }

    /**
     * Uses the same scheme as handlezoom, but moves both sb and sb2 by delta in the sign's
     * direction. The labels are changed only when both exist, and the method returns false only
     * when sb or sb2 is null.
     */
    private boolean handleeffect(int way)
    {
        boolean flag=true;
        if(UIElementManager.text_seekbar1!=null&&UIElementManager.text_seekbar11!=null)
        {
            if(way==2||way==-2)
            {
                if(UIElementManager.text_seekbar1.getVisibility()==View.VISIBLE)
                {
                    UIElementManager.text_seekbar1.setVisibility(View.GONE);
                }
                if(UIElementManager.text_seekbar11.getVisibility()==View.VISIBLE)
                {
                    UIElementManager.text_seekbar11.setVisibility(View.GONE);
                }
            }
            if(way==1||way==-1)
            {
                if(UIElementManager.text_seekbar1.getVisibility()!=View.VISIBLE)
                {
                    UIElementManager.text_seekbar1.setVisibility(View.VISIBLE);
                }
                if(UIElementManager.text_seekbar11.getVisibility()!=View.VISIBLE)
                {
                    UIElementManager.text_seekbar11.setVisibility(View.VISIBLE);
                }

            }
        }
        if(UIElementManager.sb!=null&&UIElementManager.sb2!=null)
        {
            if (way>0) {
                UIElementManager.sb.setProgress(UIElementManager.sb.getProgress()+delta);
            }
            else {
                UIElementManager.sb.setProgress(UIElementManager.sb.getProgress()-delta);
            }
            if (way>0) {
                UIElementManager.sb2.setProgress(UIElementManager.sb2.getProgress()+delta);
            }
            else {
                UIElementManager.sb2.setProgress(UIElementManager.sb2.getProgress()-delta);
            }
        }
        else {
            flag=false;
        }
        return flag;

    }

    /**
     * Re-registers the sensors on every resume to match the unregistering done in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registersensorlistner();
        mView.onResume();
    }

    /**
     * Pauses the GL view and closes the renderer. The finally block makes super.onPause and sensor
     * unregistering run even if closing throws.
     */
    @Override
    protected void onPause() {
        try
        {
            mView.onPause();
            mView.mRenderer.close();

        }finally {
            super.onPause();
            unregisterlistner();
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Dispatch by request code: store.id goes to billing, then Var.RESULT_LOAD_IMG is a gallery
        // pick. Any other code sets reward flags, unless the request is Var.StubCode or the result
        // is 153, which reloads settings.
        if(requestCode==store.id)
        {
            store.onresult(requestCode,resultCode,data);
        }
        else if(requestCode==Var.RESULT_LOAD_IMG)
        {
            try {
                String pictureFilePath;
                // A result that is not OK, or a missing Intent, counts as no image picked: a toast
                // is shown and the source is reset to null.
                if (requestCode == Var.RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Reads the file path from the MediaStore DATA column of the first row. A null
                    // cursor throws here and ends in the catch, which shows an error toast and
                    // resets the source.
                    Cursor cursor = App.this.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    pictureFilePath = cursor.getString(columnIndex);
                    cursor.close();
                    UIButtonHandler.resetimagesource(pictureFilePath);
                }
                else
                {
                    Toast.makeText(App.this,Var.noImagePicked,android.widget.Toast.LENGTH_LONG).show();
                    UIButtonHandler.resetimagesource(null);
                }
            } catch (Exception e) {
                Toast.makeText(App.this,Var.somethingwnetWrong,android.widget.Toast.LENGTH_LONG).show();
                UIButtonHandler.resetimagesource(null);
            }
        }
        else if(!(requestCode==Var.StubCode|| resultCode==153))
        {
            // OK and CANCELED are treated alike. For request codes 10 to 14 the matching Stub flag
            // is set, committed to preferences and the total recomputed; any other code changes
            // nothing. Example: request 12 returning CANCELED still sets Stub.bfb and stores
            // bfb=true.
            if(resultCode == Activity.RESULT_OK||resultCode == Activity.RESULT_CANCELED)
            {
                SharedPreferences.Editor edit=App.preferences.edit();

                switch (requestCode)
                {
                    case 10:
                        Stub.bem=true;
                        edit.putBoolean("bem",true);
                        edit.commit();
                        Stub.computetotal();
                        break;
                    case 11:
                        Stub.btwt=true;
                        edit.putBoolean("btwt",true);
                        edit.commit();
                        Stub.computetotal();
                        break;
                    case 12:
                        Stub.bfb=true;
                        edit.putBoolean("bfb",true);
                        edit.commit();
                        Stub.computetotal();
                        break;
                    case 13:
                        Stub.brate=true;
                        edit.putBoolean("brate",true);
                        edit.commit();
                        Stub.computetotal();
                        break;
                    case 14:
                        Stub.byt=true;
                        edit.putBoolean("byt",true);
                        edit.commit();
                        Stub.computetotal();
                        break;
                }

            }
            else if(resultCode==1)
            {
                Toast.makeText(App.ctx, Var.nound,android.widget.Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            Var.LoadSettingdata();
        }
    }
}
