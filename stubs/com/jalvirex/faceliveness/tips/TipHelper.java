// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: its voice-tip helper.
// Here it only logs each new tip (an action code 0-3, or -1 for a face-position problem), once per change.
package com.jalvirex.faceliveness.tips;

import android.content.Context;
import android.util.Log;

public class TipHelper {
    private static final TipHelper INSTANCE = new TipHelper();
    private Integer lastTip;

    public static TipHelper getInstance() {
        return INSTANCE;
    }

    public void showTip(Context context, int tip) {
        if (lastTip == null || lastTip != tip) {
            lastTip = tip;
            Log.i("TipHelper", "tip " + tip);
        }
    }

    public void reset() {
        lastTip = null;
    }
}
