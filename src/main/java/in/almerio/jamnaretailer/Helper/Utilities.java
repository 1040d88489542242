/*
 * Keeps a Context so that isOnline can reach the connectivity service and, when the check fails,
 * show a short toast.
 */
package in.almerio.jamnaretailer.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utilities {
    Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    /**
     * True when a network is connected; otherwise tells the user and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes before isConnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        return false;
    }
}
