/*
 * Forwards network availability changes to an owner object. On both onAvailable and onLost it logs
 * the event, looks up the NetworkInfo for the affected Network through the ConnectivityManager
 * returned by bl.a(owner), and passes both to owner.a.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.bl;

public class NetworkConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final bl owner;
    
    public NetworkConnectivityCallback(bl owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        a.b("NetworkConnectiveManager", "onAvailable");
        // When bl.a(owner) yields no ConnectivityManager, the event is only logged. Both events
        // make the identical owner call, so the owner cannot tell them apart by the call alone.
        ConnectivityManager connectivityManager = bl.a(owner);
        if (null != connectivityManager) {
            NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(network);
            owner.a(activeNetworkInfo, network);
        }
    }
    
    @Override
    public void onLost(Network network) {
        super.onLost(network);
        a.b("NetworkConnectiveManager", "onLost");
        ConnectivityManager connectivityManager = bl.a(owner);
        if (null != connectivityManager) {
            NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(network);
            owner.a(activeNetworkInfo, network);
        }
    }
}
