/*
 * Contract for work run against an Activity, reporting completion as a Completable.
 */
package app.rx.activity;

import android.app.Activity;

import io.reactivex.Completable;

/**
 * 说明：Activity任务
 */
public interface ActivityTask {
    Completable execute(Activity activity);
}
