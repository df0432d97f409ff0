/*
 * Keeps ad holders preloaded for three unit-id lists from RemoteConfig: interstitial ones in its
 * own pendingTasks, rewarded ones through RetryScheduler and banner ones through LoadQueue.
 * schedule checks which lists are short of valid holders and posts one message per short list to a
 * main-looper handler, staggered 60 seconds apart; the handler then runs the matching refill.
 * Interstitial refill rotates through the ids with nextEndpoint and skips ids already pending.
 * dispatch then loads one holder every 3 seconds, while isRunning blocks overlapping refills and a
 * one-minute timeout message acts as a backstop. acquireTask hands out a ready task, asking
 * LoadQueue first, then RetryScheduler, then pendingTasks.
 */
package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.config.RemoteConfig;
import app.lifecycle.DeviceState;
import app.log.AnalyticsLogger;
import ads.placement.InterstitialAdHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
   /**
    * Lazily created singleton; volatile so the double-checked getInstance sees a fully built
    * instance.
    */
   public static volatile TaskScheduler instance = null;
   /**
    * Interstitial holders waiting to be handed out, shared by all callers; pollNextTask and
    * removeTask take from it, and refill and schedule prune invalid ones from it.
    */
   public static final List<InterstitialAdHolder> pendingTasks = Collections.synchronizedList(new LinkedList<InterstitialAdHolder>());
   public final Context context;
   /**
    * Rotation cursor for nextEndpoint; because it starts above any list size, the first call picks
    * a random start.
    */
   public int index = Integer.MAX_VALUE;
   /**
    * Runs on the main thread, so messages are handled one at a time: 30 ends an interstitial run,
    * 32 refills banners, 33 refills rewarded units and 34 refills interstitials.
    */
   public Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
            // Sent by refill one minute ahead; clears isRunning whether or not the dispatch chain
            // has finished.
            case 30: {
               isRunning = false;
               break;
            }
            case 32: {
               LoadQueue loadQueue = LoadQueue.getInstance(context);
               try {
                  // Skips while LoadQueue reports a batch in progress or the device is offline; a
                  // later schedule call can post the message again.
                  if (loadQueue.isRunning || !DeviceState.isNetworkAvailable(loadQueue.context)) {
                     break;
                  }
                  List<String> ids = RemoteConfig.getBannerUnitIds(loadQueue.context);
                  // A null or empty banner list, or one containing "esdDnr", leaves banners alone.
                  if (ids != null && !ids.isEmpty() && !ids.contains("esdDnr")) {
                     // Drop holders that are no longer valid
                     try {
                        if (LoadQueue.pending != null && !LoadQueue.pending.isEmpty()) {
                           for (Iterator<InterstitialAdHolder> iterator = LoadQueue.pending.iterator(); iterator.hasNext(); ) {
                              InterstitialAdHolder task = iterator.next();
                              if (task != null && !task.isValid()) {
                                 iterator.remove();
                              }
                           }
                        }
                     } catch (Exception ignored) { }
                     // Refills only when fewer valid holders remain than there are configured ids.
                     if (LoadQueue.pending.size() < ids.size()) {
                        loadQueue.dispatch(ids, new ArrayList<>());
                     }
                  }
               } catch (Exception ignored) { }
               break;
            }
            case 33: {
               RetryScheduler retryScheduler = RetryScheduler.getInstance(context);
               try {
                  // Same guard as the banner case, using RetryScheduler's running flag.
                  if (retryScheduler.running || !DeviceState.isNetworkAvailable(retryScheduler.context)) {
                     break;
                  }
                  List<String> ids = RemoteConfig.getRewardedUnitIds(retryScheduler.context);
                  if (ids != null && !ids.isEmpty() && !ids.contains("esdDnr")) {
                     // Drop holders that are no longer valid
                     try {
                        if (RetryScheduler.pending != null && !RetryScheduler.pending.isEmpty()) {
                           for (Iterator<InterstitialAdHolder> iterator = RetryScheduler.pending.iterator(); iterator.hasNext(); ) {
                              InterstitialAdHolder task = iterator.next();
                              if (task != null && !task.isValid()) {
                                 iterator.remove();
                              }
                           }
                        }
                     } catch (Exception ignored) { }
                     // Built like refill: ids already held by a pending holder are skipped, so
                     // only the missing ones are requested.
                     if (RetryScheduler.pending.size() < ids.size()) {
                        List<String> list = new ArrayList<>();
                        for (Iterator<String> iterator = ids.iterator(); iterator.hasNext(); ) {
                           // The id itself is ignored; the loop only sets how many rotation steps
                           // nextHost takes, one per configured id.
                           iterator.next();
                           String placementId = retryScheduler.nextHost();
                           if (!TextUtils.isEmpty(placementId)) {
                              boolean contains;
                              try {
                                 contains = false;
                                 if (RetryScheduler.pending != null && !RetryScheduler.pending.isEmpty()) {
                                    for (InterstitialAdHolder task : RetryScheduler.pending) {
                                       if (task != null && TextUtils.equals(placementId, task.placementId)) {
                                          contains = true;
                                          break;
                                       }
                                    }
                                 }
                              } catch (Exception ignored) {
                                 contains = false;
                              }
                              if (!contains) {
                                 list.add(placementId);
                              }
                           }
                        }
                        // Marks the rewarded path busy before starting, so another message 33
                        // arriving meanwhile returns early.
                        retryScheduler.running = true;
                        Handler retryHandler = retryScheduler.handler;
                        // Message 70 is (re-)armed to clear running one minute from now.
                        if (retryHandler != null) {
                           retryScheduler.handler.removeMessages(70);
                           retryScheduler.handler.sendEmptyMessageDelayed(70, TimeUnit.MINUTES.toMillis(1L));
                        }
                        // retryScheduler.offset is the value schedule stored before posting this
                        // message.
                        retryScheduler.startNext(list, retryScheduler.offset);
                     }
                  }
               } catch (Exception ignored) { }
               break;
            }
            case 34: {
               try {
                  // isRunning stays true from refill until dispatch runs out of ids or message 30
                  // fires, so overlapping interstitial refills are skipped.
                  if (isRunning || !DeviceState.isNetworkAvailable(context)) {
                     break;
                  }
                  List<String> ids = RemoteConfig.getInterstitialUnitIds(context);
                  if (ids != null && !ids.isEmpty() && !ids.contains("esdDnr")) {
                     refill(ids);
                  }
               } catch (Exception ignored) { }
               break;
            }
            default:
               break;
         }
      }
   };
   /**
    * Holder last picked by pollNextTask; null when none was valid.
    */
   public Task currentTask;
   public boolean isRunning;
   public int batchOffset;

   public TaskScheduler(Context context) {
      this.context = context;
   }

   /**
    * The first caller's context is kept for the life of the singleton; contexts passed later are
    * ignored.
    */
   public static TaskScheduler getInstance(Context context) {
      if (instance == null) {
         synchronized (TaskScheduler.class) {
            if (instance == null) {
               instance = new TaskScheduler(context);
            }
         }
      }
      return instance;
   }

   /**
    * Priority order: a ready banner-queue task, then a rewarded task, then the first valid
    * interstitial holder. Returns null when all are empty or a step throws. synchronized so
    * concurrent callers go through the fallback chain one at a time.
    */
   public synchronized Task acquireTask() {
      Task task = null;
      try {
         task = LoadQueue.getInstance(context).takeReady();
         if (task == null) {
            task = RetryScheduler.getInstance(context).poll();
         }
         if (task == null) {
            // task is null here, so pollNextTask starts from a null currentTask and leaves its
            // pick in currentTask.
            pollNextTask(task);
            task = currentTask;
         }
      } catch (Exception ignored) { }
      return task;
   }

   /**
    * Only InterstitialAdHolder instances can be in pendingTasks, so other Task types are ignored;
    * a holder not in the list leaves it unchanged.
    */
   public void removeTask(Task task) {
      try {
         if (task instanceof InterstitialAdHolder) {
            InterstitialAdHolder localAdHolder = (InterstitialAdHolder) task;
            if (!pendingTasks.isEmpty() && pendingTasks.contains(localAdHolder)) {
               pendingTasks.remove(localAdHolder);
            }
         }
      } catch (Exception ignored) { }
   }

   /**
    * Removes holders from the head of pendingTasks until one passes isValid, and invalid ones are
    * dropped for good. Example: [stale, good, other] leaves [other] and sets currentTask to good.
    * The argument is overwritten at the end, so the result is read from currentTask.
    */
   public void pollNextTask(Task task) {
      currentTask = task;
      AnalyticsLogger.logEvent(context, "487");
      InterstitialAdHolder adHolder = null;
      if (pendingTasks.isEmpty()) {
         AnalyticsLogger.logEvent(context, "9490");
      } else {
         do {
            if (!pendingTasks.isEmpty()) {
               adHolder = pendingTasks.remove(0);
            } else {
               adHolder = null;
            }
         } while (adHolder != null && !adHolder.isValid());
         // null means the list emptied out without finding a valid holder.
         if (adHolder == null) {
            AnalyticsLogger.logEvent(context, "8022");
         } else {
            AnalyticsLogger.logEvent(context, "7432");
         }
      }
      currentTask = adHolder;
   }

   /**
    * Round-robin over the interstitial ids, returning null when the list is missing, empty, holds
    * "esdDnr" or reading it throws. Example with 3 ids and a fresh cursor: a random start of 2 is
    * incremented to 3 and wraps to 0, so ids[0] is returned; the next calls return ids[1], ids[2],
    * ids[0].
    */
   public String nextEndpoint() {
      try {
         List<String> ids = RemoteConfig.getInterstitialUnitIds(context);
         if (ids == null || ids.isEmpty()) {
            return null;
         }
         if (ids.contains("esdDnr")) {
            return null;
         }
         // Re-randomizes only when the cursor is past the end, as on the first call or after the
         // list shrank.
         if (index > ids.size()) {
            index = new Random().nextInt(ids.size());
         }
         if (++index >= ids.size()) {
            index = 0;
         }
         return ids.get(index);
      } catch (Exception ignored) {
         return null;
      }
   }

   /**
    * Consumes ids one per step: startTask removes the head and posts the next step 3 seconds
    * later, so ids must be a mutable list. An empty or null list ends the chain by clearing
    * isRunning and cancelling the pending timeout.
    */
   public final void dispatch(List<String> ids, int offset) {
      try {
         if (ids != null && !ids.isEmpty()) {
            Iterator<String> iterator = ids.iterator();
            if (iterator.hasNext()) {
               startTask(iterator, offset, ids);
            }
         } else {
            isRunning = false;
            if (handler != null && handler.hasMessages(30)) {
               handler.removeMessages(30);
            }
         }
      } catch (Exception ignored) { }
   }

   /**
    * Removes placementId from the shared list before loading, which is what moves the chain
    * forward. Example: ids [a, b] with offset 0 loads a at offset 0 and b 3 seconds later at
    * offset 3; the third step finds the list empty and clears isRunning.
    */
   public void startTask(Iterator<String> iterator, int offset, List<String> ids) {
      String placementId = iterator.next();
      iterator.remove();
      InterstitialAdHolder holder = new InterstitialAdHolder(this.context, placementId, 0, offset);
      // Only load success and failure are logged as analytics events; the other callbacks do
      // nothing.
      holder.listener = new TaskListener() {
         @Override
         public void onAdClosed() {

         }

         @Override
         public void onAdLoaded(Task task) {
            AnalyticsLogger.logEvent(context, "9415");
         }

         @Override
         public void onAdShown() {

         }

         @Override
         public void onAdFailed(int errorCode) {
            AnalyticsLogger.logEvent(context, "2379");
         }

         @Override
         public void onAdClicked() {

         }
      };
      // The next step is posted right after load returns, without waiting for onAdLoaded or
      // onAdFailed.
      holder.load();
      if (handler != null) {
         // Load the remaining ids one after another, 3 seconds apart
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               dispatch(ids, offset + 3);
            }
         }, TimeUnit.SECONDS.toMillis(3));
      }
      AnalyticsLogger.logEvent(context, "5837");
   }

   /**
    * Prunes invalid holders. Then, if fewer remain than there are ids, it collects the ids from
    * nextEndpoint that no pending holder already uses and loads them through dispatch.
    */
   public void refill(List<String> ids) {
      try {
         if (pendingTasks != null && !pendingTasks.isEmpty()) {
            for (Iterator<InterstitialAdHolder> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
               InterstitialAdHolder task = iterator.next();
               if (task != null && !task.isValid()) {
                  iterator.remove();
               }
            }
         }
      } catch (Exception ignored) { }
      if (pendingTasks.size() < ids.size()) {
         List<String> list = new ArrayList<>();
         // Takes one nextEndpoint step per configured id, so with an unchanged list a full
         // rotation visits each id once.
         for (Iterator<String> iterator = ids.iterator(); iterator.hasNext(); ) {
            iterator.next();
            String placementId = nextEndpoint();
            if (!TextUtils.isEmpty(placementId)) {
               boolean contains;
               try {
                  contains = false;
                  if (pendingTasks != null && !pendingTasks.isEmpty()) {
                     for (InterstitialAdHolder task : pendingTasks) {
                        if (task != null && TextUtils.equals(placementId, task.placementId)) {
                           contains = true;
                           break;
                        }
                     }
                  }
               } catch (Exception ignored) {
                  contains = false;
               }
               if (!contains) {
                  list.add(placementId);
               }
            }
         }
         // Set even when list is empty; dispatch then clears it again right away.
         isRunning = true;
         // The timeout 30 is (re-)armed to clear isRunning one minute from now.
         if (handler != null) {
            handler.removeMessages(30);
            handler.sendEmptyMessageDelayed(30, TimeUnit.MINUTES.toMillis(1L));
         }
         // batchOffset is the starting offset for the batch; schedule resets it to 0.
         dispatch(list, batchOffset);
      }
   }

   /**
    * Checks the interstitial, rewarded and banner ids, in that order, to see whether each needs a
    * refill. A refill is needed when the list is non-null, non-empty and free of "esdDnr", and
    * fewer pending holders remain after pruning than it has ids. Needed refills are posted 60
    * seconds apart. Example with all three needed and none queued: 34 at 0 s, 33 at 60 s with
    * RetryScheduler.offset 60, and 32 at 120 s with LoadQueue.batchOffset 120. Does nothing when
    * handler is null.
    */
   public void schedule() {
      int offset;
      boolean runningInterstitial;
      boolean loadReward;
      boolean loadBanner;
      if (handler != null) {
         try {
            List<String> ids = RemoteConfig.getInterstitialUnitIds(context);
            if (ids == null || ids.isEmpty()) {
               runningInterstitial = false;
            } else if (ids.contains("esdDnr")) {
               runningInterstitial = false;
            } else {
               runningInterstitial = true;
               try {
                  if (pendingTasks != null && !pendingTasks.isEmpty()) {
                     for (Iterator<InterstitialAdHolder> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
                        InterstitialAdHolder task = iterator.next();
                        if (task != null && !task.isValid()) {
                           iterator.remove();
                        }
                     }
                  }
               } catch (Exception ignored) { }
               if (pendingTasks.size() >= ids.size()) {
                  runningInterstitial = false;
               }
            }
         } catch (Exception ignored) {
            runningInterstitial = false;
         }
         offset = 0;
         // offset moves to 60 only when a new message 34 is actually posted, so an already queued
         // one does not push the other lists back.
         if (runningInterstitial) {
            batchOffset = 0;
            if (!handler.hasMessages(34)) {
               handler.sendEmptyMessageDelayed(34, TimeUnit.SECONDS.toMillis(0));
               offset = 60;
            }
         }

         RetryScheduler retryScheduler = RetryScheduler.getInstance(context);
         try {
            List<String> ids = RemoteConfig.getRewardedUnitIds(retryScheduler.context);
            if (ids == null || ids.isEmpty()) {
               loadReward = false;
            } else if (ids.contains("esdDnr")) {
               loadReward = false;
            } else {
               loadReward = true;
               try {
                  if (RetryScheduler.pending != null && !RetryScheduler.pending.isEmpty()) {
                     for (Iterator<InterstitialAdHolder> iterator = RetryScheduler.pending.iterator(); iterator.hasNext(); ) {
                        InterstitialAdHolder task = iterator.next();
                        if (task != null && !task.isValid()) {
                           iterator.remove();
                        }
                     }
                  }
               } catch (Exception ignored) { }
               if (RetryScheduler.pending.size() >= ids.size()) {
                  loadReward = false;
               }
            }
         } catch (Exception ignored) {
            loadReward = false;
         }
         // The offset is stored even if a message 33 is already queued, so that message reads the
         // new value when it runs.
         if (loadReward) {
            RetryScheduler.getInstance(context).offset = offset;
            if (!handler.hasMessages(33)) {
               handler.sendEmptyMessageDelayed(33, TimeUnit.SECONDS.toMillis(offset));
               offset += 60;
            }
         }

         LoadQueue loadQueue = LoadQueue.getInstance(context);
         try {
            List<String> ids = RemoteConfig.getBannerUnitIds(loadQueue.context);
            if (ids == null || ids.isEmpty()) {
               loadBanner = false;
            } else if (ids.contains("esdDnr")) {
               loadBanner = false;
            } else {
               loadBanner = true;
               try {
                  if (LoadQueue.pending != null && !LoadQueue.pending.isEmpty()) {
                     for (Iterator<InterstitialAdHolder> iterator = LoadQueue.pending.iterator(); iterator.hasNext(); ) {
                        InterstitialAdHolder task = iterator.next();
                        if (task != null && !task.isValid()) {
                           iterator.remove();
                        }
                     }
                  }
               } catch (Exception ignored) { }
               if (LoadQueue.pending.size() >= ids.size()) {
                  loadBanner = false;
               }
            }
         } catch (Exception ignored) {
            loadBanner = false;
         }
         if (loadBanner) {
            // LoadQueue receives the banner delay, in seconds, as batchOffset.
            LoadQueue.getInstance(context).batchOffset = offset;
            // An already queued message 32 keeps its original delay; only batchOffset is updated.
            if (!handler.hasMessages(32)) {
               handler.sendEmptyMessageDelayed(32, TimeUnit.SECONDS.toMillis(offset));
            }
         }
      }
   }


}
