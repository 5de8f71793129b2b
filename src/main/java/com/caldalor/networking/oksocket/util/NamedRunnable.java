/*
 * Runs a subclass's execute() while the current thread is renamed to a formatted name, for example
 * ("Call %d", 5) gives "Call 5". In a finally block it restores the old name and clears the
 * executing flag, even if execute throws.
 */
package com.caldalor.networking.oksocket.util;

public abstract class NamedRunnable implements Runnable {
  protected final String name;
  private boolean executing = false;

  public NamedRunnable(String format, Object... args) {
    this.name = String.format(format, args);
  }

  @Override
  public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(name);
    executing = true;
    try {
      execute();
    } finally {
      executing = false;
      Thread.currentThread().setName(oldName);
    }
  }

  public boolean isExecuting() {
    return executing;
  }

  protected abstract void execute();


}
