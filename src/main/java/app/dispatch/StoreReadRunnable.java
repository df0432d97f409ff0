package app.dispatch;

/**
 * Wraps a single fetchFromStore call for the url, to run later as a Runnable.
 */
public class RemoveRunnable implements Runnable {

   public final FallbackLoader loader;
   public final String url;

   public RemoveRunnable(FallbackLoader loader, String url) {
      this.loader = loader;
      this.url = url;
   }

   @Override
   public void run() {
      loader.fetchFromStore(url);
   }
}
