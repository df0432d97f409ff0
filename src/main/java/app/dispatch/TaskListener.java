package app.dispatch;

/**
 * Lifecycle callbacks for a task; TaskScheduler logs only onComplete and onProgress.
 */
public interface TaskListener {

   void onStart();

   void onStop();

   void onComplete(Task task);

   void onError();

   void onProgress(int progress);

}
