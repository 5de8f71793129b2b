/*
 * Reports whether a network is connected and sorts the active connection into WIFI, a mobile
 * generation, UNKNOWN or NONE, using the NetworkInfo that ConnectivityManager marks as active.
 * Both interface methods read it through getActiveNetworkInfo, which yields null when the manager
 * field is null, so a missing manager reads as not connected rather than throwing. The active
 * network is fetched again on every call and nothing is cached.
 */
package app.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.caldalor.framework.domain.common.network.NetworkType;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class NetworkStatus implements com.caldalor.framework.domain.common.network.NetworkStatus {
    /**
     * Public and mutable; getActiveNetworkInfo checks it for null before each use.
     */
    public ConnectivityManager connectivityManager;

    public NetworkStatus() {
        this.connectivityManager =
                (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) ContextUtils.getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        BehaviorSubject<Map.Entry<Boolean, String>> stateListener = BehaviorSubject.create();
        BehaviorSubject<NetworkType> typeListener = BehaviorSubject.create();
    }

    @Override
    public boolean isConnected() {
        NetworkInfo networkInfo = this.getActiveNetworkInfo();
        // Needs both an active network and isConnected, so a network that is still connecting
        // counts as false.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public NetworkType getNetworkType() {
        NetworkType result;
        NetworkInfo networkInfo = this.getActiveNetworkInfo();
        // NONE covers no active network or one not yet connected; UNKNOWN is kept for a connected
        // network that cannot be classified.
        if (networkInfo != null && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    result = NetworkType.WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // The mobile subtype picks the generation, e.g. NETWORK_TYPE_HSPA maps to _3G
                    // and NETWORK_TYPE_LTE to _4G, while any subtype not listed, such as
                    // NETWORK_TYPE_NR, falls through to UNKNOWN.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case 11://iDen
                            result = NetworkType._2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            result = NetworkType._3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            result = NetworkType._4G;
                            break;
                        default:
                            result = NetworkType.UNKNOWN;
                            break;
                    }
                    break;
                // Connected transports other than Wi-Fi and mobile, such as TYPE_ETHERNET, also
                // give UNKNOWN.
                default:
                    result = NetworkType.UNKNOWN;
                    break;
            }
        } else {
            result = NetworkType.NONE;
        }
        return result;
    }

    /**
     * 说明：获得活动的网络
     */
    public final NetworkInfo getActiveNetworkInfo() {
        return this.connectivityManager == null ? null :
                this.connectivityManager.getActiveNetworkInfo();
    }
}
