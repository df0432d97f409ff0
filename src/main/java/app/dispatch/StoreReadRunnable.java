package app.dispatch;

/**
 * Wraps a single fetchFromStore call for the key, to run later as a Runnable.
 */
public class StoreReadRunnable implements Runnable {

   public final FallbackLoader loader;
   public final String key;

   public StoreReadRunnable(FallbackLoader loader, String key) {
      this.loader = loader;
      this.key = key;
   }

   @Override
   public void run() {
      loader.fetchFromStore(key);
   }
}
