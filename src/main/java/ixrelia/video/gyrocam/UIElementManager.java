package ixrelia.video.gyrocam;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of activity_main, reached statically by the other classes, and their listeners.
 */
public class UIElementManager {

    public static ImageButton focus, snapPic, record, flash;
    public static SeekBar sb, sb2;
    public static VerticalSeekBar sb1;
    public static TextView text_seekbar1, text_seekbar11, text_seekbar2, freeapp, freeapp1;
    public static ProgressBar pb;
    public static View uiholder, splashholder, galholder, rectV;

    /**
     * Runs in App.onCreate after the content view is set: puts the GL view behind the others, finds
     * the views, joins them to UIButtonHandler and starts with the splash.
     */
    public static void uiinit() {
        Activity a = (Activity) App.ctx;
        Var.LoadStrings();
        ((ViewGroup) a.findViewById(R.id.root)).addView(App.mView, 0);

        focus = a.findViewById(R.id.focus);
        snapPic = a.findViewById(R.id.snapPic);
        record = a.findViewById(R.id.record);
        flash = a.findViewById(R.id.flash);
        sb = a.findViewById(R.id.sb);
        sb2 = a.findViewById(R.id.sb2);
        sb1 = a.findViewById(R.id.sb1);
        text_seekbar1 = a.findViewById(R.id.text_seekbar1);
        text_seekbar11 = a.findViewById(R.id.text_seekbar11);
        text_seekbar2 = a.findViewById(R.id.text_seekbar2);
        freeapp = a.findViewById(R.id.freeapp);
        freeapp1 = a.findViewById(R.id.freeapp1);
        pb = a.findViewById(R.id.pb);
        uiholder = a.findViewById(R.id.uiholder);
        splashholder = a.findViewById(R.id.splashholder);
        galholder = a.findViewById(R.id.galholder);
        rectV = a.findViewById(R.id.rectV);

        freeapp.setText(Var.Unlock);
        freeapp1.setText(Var.Unlock1);

        UIButtonHandler handler = new UIButtonHandler();
        int[] buttons = {R.id.focus, R.id.snapPic, R.id.record, R.id.flash, R.id.effect, R.id.modebtn,
                R.id.camera, R.id.gallery, R.id.settings, R.id.galcamera, R.id.galsave};
        for (int id : buttons) {
            a.findViewById(id).setOnClickListener(handler);
        }
        for (SeekBar bar : new SeekBar[]{sb, sb2, sb1}) {
            bar.setOnSeekBarChangeListener(handler);
            handler.onProgressChanged(bar, bar.getProgress(), false);
        }

        // The splash shows until the renderer's frames end it (Var.runonuithreadholder); rectV
        // stays hidden until then, as it needs the camera size that the renderer sets.
        Var.framc = 0;
        splashholder.setVisibility(View.VISIBLE);
        uiholder.setVisibility(View.GONE);
        galholder.setVisibility(View.GONE);
        rectV.setVisibility(View.INVISIBLE);

        // Again, now that the banners and the free-app labels exist.
        Var.LoadSettingdata();
    }

    public static void Clicker(View v) {
        v.performClick();
    }
}
