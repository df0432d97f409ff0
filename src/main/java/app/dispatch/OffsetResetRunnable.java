/*
 * When run, resets the CacheStore offset for the loader's context to 0, but only if
 * DeviceState.shouldTrigger returns true for that context; otherwise nothing changes.
 */
package app.dispatch;

import app.lifecycle.DeviceState;

public class OffsetResetRunnable implements Runnable {
   public final FallbackLoader loader;
   public final String entry;

   public OffsetResetRunnable(FallbackLoader loader, String entry) {
      this.loader = loader;
      this.entry = entry;
   }

   @Override
   public void run() {
      if (DeviceState.shouldTrigger(loader.context)) {
         CacheStore.getInstance(loader.context).setOffset(0);
      }
   }
}
