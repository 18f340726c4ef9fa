package lib.helper;

import android.content.Context;

/**
 * The app's toast helper: makeText gives an Android toast, which show() shows.
 */
public class Toast {

    public static android.widget.Toast makeText(Context context, String text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }
}
