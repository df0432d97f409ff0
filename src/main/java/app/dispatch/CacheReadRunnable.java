/*
 * Defers one FallbackLoader.fetchFromCache call for a fixed entry, so a handler or executor can
 * run it later.
 */
package app.dispatch;

public class CacheReadRunnable implements Runnable {

   public final FallbackLoader loader;
   public final String entry;

   public CacheReadRunnable(FallbackLoader loader, String entry) {
      this.loader = loader;
      this.entry = entry;
   }

   @Override
   public void run() {
      loader.fetchFromCache(entry);
   }
}
