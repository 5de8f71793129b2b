// Stand-in for Apache Cordova 2.x (org.apache.cordova.CordovaArgs), which the app can't have: the page's arguments.
package org.apache.cordova;

import org.json.JSONArray;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }
}
