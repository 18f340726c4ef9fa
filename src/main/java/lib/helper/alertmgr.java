package lib.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ixrelia.video.gyrocam.App;
import ixrelia.video.gyrocam.Var;

/**
 * Dialogs of the app.
 */
public class alertmgr {

    /**
     * Asks before quitting: yes finishes the app, no only closes the dialog.
     */
    public static void showq() {
        new AlertDialog.Builder(App.ctx)
                .setTitle(Var.quit1)
                .setMessage(Var.quitm)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Var.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
