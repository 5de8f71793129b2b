// Stand-in for Apache Cordova 2.x (org.apache.cordova.api.CordovaInterface), which the app can't have:
// what a plugin asks of the activity that hosts it.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
