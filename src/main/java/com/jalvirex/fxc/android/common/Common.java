package com.jalvirex.fxc.android.common;

import android.content.Context;
import android.widget.Toast;

public class Common {
    public static void tips(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
