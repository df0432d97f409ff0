package app.dispatch;

/**
 * Wraps a single fetchFromCache call for the entry, to run later as a Runnable.
 */
public class ExecuteRunnable implements Runnable {

   public final FallbackLoader strategy;
   public final String entry;

   public ExecuteRunnable(FallbackLoader strategy, String entry) {
      this.strategy = strategy;
      this.entry = entry;
   }

   @Override
   public void run() {
      strategy.fetchFromCache(entry);
   }
}
