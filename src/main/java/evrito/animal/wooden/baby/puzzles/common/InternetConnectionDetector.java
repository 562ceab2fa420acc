/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the Context given at construction.
 */
package evrito.animal.wooden.baby.puzzles.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionDetector
{

    private final Context context;

    public InternetConnectionDetector(Context context)
    {
        this.context = context;
    }

    /**
     * Returns false when the connectivity service or the active network is missing. A network that
     * is still connecting already counts as true.
     */
    public boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (connectivity != null) ? connectivity.getActiveNetworkInfo() : null;
        return (info != null) && info.isConnectedOrConnecting();

    }
}
