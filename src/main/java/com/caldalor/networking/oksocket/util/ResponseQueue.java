/*
 * Works as a blocking map from task id to response, guarded by one fair lock and one condition.
 * awaitResponse blocks until putResponse stores an entry for its call's id, then removes it, so
 * each response is handed out once. Whenever it wakes, from putResponse or wakeWaiters, a waiter
 * re-checks the remaining time, cancellation and engine liveness. Each of these failures is raised
 * as a NetException with its own code.
 */
package com.caldalor.networking.oksocket.util;

import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.Engine;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.NetException;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 具备等待队列功能的hashmap
 */
public class ResponseQueue<V> {
  /**
   * Entries are removed only when awaitResponse takes them, so a response put for an id that
   * nobody awaits stays in the map.
   */
  final HashMap<Integer, V> responses = new HashMap<Integer, V>();

  /** Main lock guarding all access **/
  final ReentrantLock lock = new ReentrantLock(true);

  /** Condition for waiting putResponse **/
  private final Condition available = lock.newCondition();

  public V awaitResponse(Call call,
      Engine engine,
      long timeout,
      TimeUnit unit) throws NetException {
    // awaitNanos returns the time left, so this budget shrinks across wakeups: with 5 seconds, a
    // wakeup after 2 seconds leaves about 3 seconds, and the loop throws the timeout once the
    // budget reaches zero or less.
    long nanos = unit.toNanos(timeout);
    V ret = null;

    try {
      lock.lockInterruptibly();
    } catch (InterruptedException ie) {
      call.log("InterruptedException occur.");
      Logger.getInstance().log("InterruptedException occur while get lock " + call.getRequest().toString() 
          + " " + "EXCEPTION_NETWORK_RESPONSE");
      throw new NetException(-999107, ie);
    }

    try {
      Integer taskId = call.getTaskId();
      // The map is checked before the other tests, so a response that is already present is
      // returned even when the call is canceled or the time has run out.
      while ((ret = responses.remove(taskId)) == null) {
        if (nanos <= 0) {
          call.log("timeout");
          throw new NetException(-999103, "timeout", null);
        }
        if (call.isCanceled()) {
          call.log("is canceled");
          throw new NetException(-999101, null);
        }
        if (!engine.isAlive()) {
          call.log("engine dead");
          throw new NetException(-999108, null);
        }
        call.log("wait response");
        // signalAll wakes every waiter, so each one loops and tests only for its own task id.
        nanos = available.awaitNanos(nanos);
      }
    } catch (InterruptedException ie) {
      call.log("InterruptedException occur.");
      Logger.getInstance().log("InterruptedException occur while await response." + call.getRequest().toString() 
          + " " + "EXCEPTION_NETWORK_RESPONSE");
      throw new NetException(-999107, ie);
    } finally {
      lock.unlock();
    }
    return ret;
  }

  /**
   * The value returned is the previous response stored under this id, or null if there was none.
   * An interrupt while acquiring the lock is rethrown unchanged through sneakyThrow.
   */
  public V putResponse(Integer taskId, V response) throws InterruptedException {
    V ret = null;
    try {
      lock.lockInterruptibly();
      try {
        ret = responses.put(taskId, response);
        // All waiters share one condition but wait for different ids, so a single signal could
        // wake the wrong thread.
        available.signalAll();
      } finally {
        lock.unlock();
      }
    } catch (InterruptedException e) {
      // rethrown as is
      throw sneakyThrow(e);
    }
    return ret;
  }

  /**
   * This wakes the waiters without storing a response, so they re-check cancellation and engine
   * state. If the thread is interrupted while locking, no wakeup happens.
   */
  public void wakeWaiters() {
    try {
      lock.lockInterruptibly();
      try {
        available.signalAll();
      } finally {
        lock.unlock();
      }
    } catch (InterruptedException ignored) {
    }
  }

  /**
   * The unchecked generic cast lets any Throwable pass as unchecked, and callers write "throw
   * sneakyThrow(e)" so the compiler sees the branch end.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
