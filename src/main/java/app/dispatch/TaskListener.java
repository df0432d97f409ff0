package app.dispatch;

/**
 * Ad callbacks for a task; TaskScheduler logs only onAdLoaded and onAdFailed.
 */
public interface TaskListener {

   void onAdClicked();

   void onAdClosed();

   void onAdLoaded(Task task);

   void onAdShown();

   void onAdFailed(int errorCode);

}
