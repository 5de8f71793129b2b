/*
 * Maps an integer code to one of three toast strategies.
 */
package app.toast;

import app.ui.toast.CancelingToastStrategy;
import app.ui.toast.ReplacingToastStrategy;
import app.ui.toast.UpdatingToastStrategy;

public final class ToastStrategyFactory {
  static ToastStrategy createStrategy(int toastStrategy) {
    switch (toastStrategy) {
      case 0:
        return new ReplacingToastStrategy();
      case 1:
        return new CancelingToastStrategy();
      case 2:
        return new UpdatingToastStrategy();
    }
    // Any code other than 0, 1 or 2 falls through to this exception.
    throw new IllegalArgumentException("不支持的Toast策略");
  }
}
