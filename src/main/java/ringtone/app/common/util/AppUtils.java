package ringtone.app.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalradex.bollywoodringtone.R;

public class AppUtils {

    /**
     * The bundled songs; a song's index here is its "Position".
     */
    public static int[] songs = {R.raw.song1, R.raw.song2, R.raw.song3};

    /**
     * Downloads between two interstitial ads.
     */
    public static int adInterval = 3;

    private static final String PREFS_NAME = "ringtone_prefs";
    private static final String KEY_PROMOTION_SHOWN = "promotion_shown";
    private static final String KEY_AD_COUNTER = "ad_counter";

    private static ProgressDialog loadingDialog;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True on the app's first launch only: the first call records that the promotion was shown.
     */
    public static boolean shouldShowPromotion(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_PROMOTION_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_PROMOTION_SHOWN, true).apply();
        return true;
    }

    public static int getAdCounter(Context context) {
        return prefs(context).getInt(KEY_AD_COUNTER, 0);
    }

    public static void setAdCounter(Context context, int counter) {
        prefs(context).edit().putInt(KEY_AD_COUNTER, counter).apply();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one loading dialog, or dismisses it. Showing while it is already shown does nothing.
     */
    public static void setLoading(Context context, boolean loading) {
        if (loading) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = ProgressDialog.show(context, null, "Loading...", true, false);
            }
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Opens a chooser to send the app's store link as plain text.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Listen to " + context.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
