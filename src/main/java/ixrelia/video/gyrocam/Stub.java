package ixrelia.video.gyrocam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, on the default preferences. App opens it for Var.StubCode and reloads the
 * settings when it closes. It also keeps the points earned by the actions of results 10 to 14.
 */
public class Stub extends PreferenceActivity {

    public static boolean bem, btwt, bfb, brate, byt;
    public static int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    /**
     * Points of the actions done, from the stored flags: email list 200, twitter 50, facebook 100,
     * youtube 50; rating gives none.
     */
    public static void computetotal() {
        SharedPreferences p = App.preferences;
        bem = p.getBoolean("bem", false);
        btwt = p.getBoolean("btwt", false);
        bfb = p.getBoolean("bfb", false);
        brate = p.getBoolean("brate", false);
        byt = p.getBoolean("byt", false);
        total = (bem ? 200 : 0) + (btwt ? 50 : 0) + (bfb ? 100 : 0) + (byt ? 50 : 0);
    }
}
