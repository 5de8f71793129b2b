/*
 * Publishes events through one serialized PublishSubject, so any thread can post and subscribers
 * filter by type. getDefault lazily creates a shared instance under double-checked locking on the
 * volatile field. Subscribers receive only events posted after they subscribe.
 */
package com.android.jalvirex.framework.rxandmvplib.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Description : rxjava事件总线
 */
public class RxBus {
  private static volatile RxBus defaultInstance;
  /**
   * Serialized so that concurrent post calls from several threads keep the Subject's one-at-a-time
   * onNext contract.
   */
  private final Subject bus;
  
  public RxBus() {
    this.bus = PublishSubject.create().toSerialized();
  }
  public static RxBus getDefault() {
    RxBus rxBus = defaultInstance;
    if (rxBus == null) {
      synchronized(RxBus.class) {
        rxBus = defaultInstance;
        if (defaultInstance == null) {
          rxBus = new RxBus();
          defaultInstance = rxBus;
        }
      }
    }
    return rxBus;
  }
  public void post(Object event) {
    this.bus.onNext(event);
  }
  /**
   * ofType both filters and casts, so subscribing with Object.class receives every posted event.
   */
  public <T> Observable<T> toObserverable(Class<T> clazz) {
    return this.bus.ofType(clazz);
  }
}
