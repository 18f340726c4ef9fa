package lib.helper;

import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelia.video.gyrocam.App;
import ixrelia.video.gyrocam.Var;

/**
 * In-app purchase: the billing service connection and the purchase result.
 */
public class store {

    public static IInAppBillingService mService;
    /** Request code of the purchase flow. */
    public static final int id = 1001;

    /**
     * A purchase is done when the response code is 0 and the purchase data says purchaseState 0:
     * demo 0 is stored and the app restarts unlocked. Any other result changes nothing.
     */
    public static void onresult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getIntExtra("RESPONSE_CODE", -1) != 0) {
            return;
        }
        try {
            String purchase = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (purchase != null && new JSONObject(purchase).getInt("purchaseState") == 0) {
                App.preferences.edit().putInt("demo", 0).commit();
                Var.runonuithread(Var.unlocked);
            }
        } catch (JSONException e) {
        }
    }
}
