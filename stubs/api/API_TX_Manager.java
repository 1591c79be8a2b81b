// Stand-in for the maker's api.API_TX_Manager: the ad-SDK starter the app implements in
// api.TXManagerHolder; getInstance() creates that one instance.
package api;

import android.content.Context;

public abstract class API_TX_Manager {

    private static API_TX_Manager sInstance;

    public abstract void init(Context cxt, String adposid);

    public static API_TX_Manager getInstance() {
        if (sInstance == null) {
            sInstance = new TXManagerHolder();
        }
        return sInstance;
    }
}
