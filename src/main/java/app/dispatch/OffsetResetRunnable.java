package app.dispatch;

import app.lifecycle.DeviceState;

/**
 * Resets the CacheStore offset to 0 only when DeviceState.shouldTrigger allows it; otherwise
 * running it changes nothing.
 */
public class StartRunnable implements Runnable {
   public final FallbackLoader strategy;
   public final String entry;

   public StartRunnable(FallbackLoader strategy, String entry) {
      this.strategy = strategy;
      this.entry = entry;
   }

   @Override
   public void run() {
      if (DeviceState.shouldTrigger(strategy.context)) {
         CacheStore.getInstance(strategy.context).setOffset(0);
      }
   }
}
