/*
 * Keeps a static, process-wide list of Activity objects and a duration formatter. pushActivity
 * appends and allows duplicates, and removeActivity drops every entry that is the same object.
 */
package app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static List<Activity> activities = new ArrayList<>();

    public static void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Splits seconds into hours, minutes and seconds and pads each one below 10 with a zero. For
     * example, 3725 gives 1, 62 % 60 = 2 and 5, so the result is "01:02:05".
     */
    public static String formatDuration(int duration) {
        int h = duration / 3600;
        int m = duration / 60 % 60;
        int s = duration % 60;

        String strHour = "";
        if (h >= 10) {
            strHour += "";
        } else {
            strHour += "0";
        }
        strHour += h;
        String strMinute = "";
        if (m >= 10) {
            strMinute += "";
        } else {
            strMinute += "0";
        }
        strMinute += m;
        String strSecond = "";
        if (s >= 10) {
            strSecond += "";
        } else {
            strSecond += "0";
        }
        strSecond += s;

        return  strHour + ":" + strMinute + ":" + strSecond;
    }

    public static void removeActivity(Activity activity) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) == activity) {
                activities.remove(i);
                // Steps back after a removal because the later elements shift left, so the next
                // entry is not skipped.
                i--;
            }
        }
    }
}
