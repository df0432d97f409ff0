/*
 * Robolectric tests of the ad queues, source selection and counters. Each test starts from
 * TestApp.reset with the three configs written in setUp. It then drives the paused main looper by
 * hand, so the loaders' three-second and one-minute delays fire only when idle or idleFor advances
 * the clock. Assertions read the static queues, the day:count preference values, and the log lines
 * written under the FirebaseAnalytics and AppEventsLogger tags.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.pocket.convenient.flashlight.R;

import ads.placement.InterstitialAdHolder;
import ads.placement.NativeAdHolder;
import app.ads.InterstitialAdLoader;
import app.ads.NativeAdLoader;
import app.config.RemoteConfig;
import app.config.SecondaryConfig;
import app.dispatch.LoadQueue;
import app.dispatch.PrefetchController;
import app.dispatch.PrefetchManager;
import app.dispatch.RetryScheduler;
import app.dispatch.SchedulerListener;
import app.dispatch.Task;
import app.dispatch.TaskDispatcher;
import app.dispatch.TaskScheduler;
import app.lifecycle.DeviceState;
import app.log.AnalyticsLogger;
import app.prefs.PrefsHelper;
import app.torch.control.SelectionListener;
import app.torch.control.SourceSelector;

import portableelectronics.screwcap.highpressuremercuryvapourlamp.colourchip.niteSequenceAct;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    ityDischargeLam app;

    @Before
    public void setUp() {
        app = TestApp.reset();
        // The ids the assertions expect: n1 and n2 reach PrefetchManager, i1 and i2 TaskScheduler,
        // r1 RetryScheduler and b1 LoadQueue.
        PrefsHelper.putPref(app, "droChiUsa", "{\"phoReaBou\":[\"n1\",\"n2\"],\"cur\":[\"i1\",\"i2\"],\"spa\":[\"r1\"],\"henRud\":[\"b1\"]}");
        // PrefetchController's list holds two ids, so its queue grows to two in the first test.
        PrefsHelper.putPref(app, "lig", "{\"for\":1,\"rot\":[\"nb1\",\"nb2\"]}");
        // One entry, whose segYnf becomes the loader's placement and res its ad unit, as the first
        // test checks.
        PrefsHelper.putPref(app, "timFas", "[{\"segYnf\":\"seg1\",\"res\":\"ti1\"}]");
    }

    static void idleFor(long seconds) {
        // Advances the main looper's clock, running every posted runnable that falls due,
        // including ones posted while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean logged(String tag, String name) {
        // The trailing space keeps a name from matching a longer one: bLow_77 does not match a
        // message that starts with bLow_778.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(name + " "));
    }

    <T extends Task> T loaded(T task) {
        if (task instanceof InterstitialAdHolder) {
            ((InterstitialAdHolder) task).load();
        } else {
            ((NativeAdHolder) task).load();
        }
        // Idling delivers the load callbacks, so the returned task is already loaded and queued.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void everyQueueLoadsItsIdsThreeSecondsApartAndTheKindsAMinuteApart() {
        // Starts all four loaders at time 0.
        TaskScheduler.getInstance(app).schedule();
        PrefetchManager.getInstance(app).refreshIfNeeded();
        PrefetchController.getInstance(app).refreshIfNeeded();
        TaskDispatcher.getInstance(app).load();
        shadowOf(Looper.getMainLooper()).idle();
        // Each loader has a follow-up message waiting, under its own what code.
        assertTrue(TaskScheduler.getInstance(app).handler.hasMessages(30) && PrefetchManager.getInstance(app).handler.hasMessages(1)
                && PrefetchController.getInstance(app).handler.hasMessages(10) && TaskDispatcher.getInstance(app).handler.hasMessages(20));
        // Only the first id of each batch loads at once; the next one follows three seconds later.
        assertEquals(1, TaskScheduler.pendingTasks.size());
        assertEquals(1, PrefetchManager.pendingTasks.size());
        assertEquals(1, PrefetchController.pendingTasks.size());
        assertEquals("ti1", TaskDispatcher.pending.get(0).adUnitId);
        assertEquals("seg1", TaskDispatcher.pending.get(0).placement);

        idleFor(3);
        // Compared as sets, because each rotation starts at a random id.
        assertEquals(new HashSet<>(Arrays.asList("i1", "i2")),
                new HashSet<>(Arrays.asList(TaskScheduler.pendingTasks.get(0).placementId, TaskScheduler.pendingTasks.get(1).placementId)));
        assertEquals(2, PrefetchManager.pendingTasks.size());
        assertEquals(2, PrefetchController.pendingTasks.size());
        // RetryScheduler has not started yet at 3 seconds.
        assertTrue(RetryScheduler.pending.isEmpty());

        idleFor(57);
        assertTrue(RetryScheduler.getInstance(app).handler.hasMessages(70));
        assertEquals("r1", RetryScheduler.pending.get(0).placementId);
        // At 60 seconds, RetryScheduler's first holder carries extra 60, while LoadQueue's batch
        // is still a minute away.
        assertEquals(60, RetryScheduler.pending.get(0).extra);
        assertTrue(LoadQueue.pending.isEmpty());
        idleFor(60);
        assertEquals("b1", LoadQueue.pending.get(0).placementId);
        // At 120 seconds, LoadQueue's first holder carries extra 120, a minute after
        // RetryScheduler's.
        assertEquals(120, LoadQueue.pending.get(0).extra);
        // acquireTask hands out the very object at the LoadQueue head.
        assertSame(LoadQueue.pending.get(0), TaskScheduler.getInstance(app).acquireTask());
    }

    @Test
    public void anEmptyListOrEsdDnrLoadsNothing() {
        // Every id list holds esdDnr and the rotation list is empty, so even after 300 seconds no
        // queue gets a holder.
        PrefsHelper.putPref(app, "droChiUsa", "{\"phoReaBou\":[\"esdDnr\"],\"cur\":[\"esdDnr\"],\"spa\":[\"esdDnr\"],\"henRud\":[\"esdDnr\"]}");
        PrefsHelper.putPref(app, "lig", "{\"rot\":[]}");
        PrefsHelper.putPref(app, "timFas", "[{\"segYnf\":\"seg1\",\"res\":\"esdDnr\"}]");
        TaskScheduler.getInstance(app).schedule();
        PrefetchManager.getInstance(app).refreshIfNeeded();
        PrefetchController.getInstance(app).refreshIfNeeded();
        TaskDispatcher.getInstance(app).load();
        idleFor(300);
        assertTrue(TaskScheduler.pendingTasks.isEmpty() && RetryScheduler.pending.isEmpty() && LoadQueue.pending.isEmpty());
        assertTrue(PrefetchManager.pendingTasks.isEmpty() && PrefetchController.pendingTasks.isEmpty() && TaskDispatcher.pending.isEmpty());
    }

    @Test
    public void switchSourceReportsAReadyTaskOrMissingAndAsksBothSourcesToReload() {
        // One loaded native holder gives the first switch something to find.
        NativeAdHolder ready = loaded(new NativeAdHolder(app, "n1"));
        List<Object> heard = new ArrayList<>();
        SourceSelector selector = new SourceSelector(app);
        selector.listener = new SelectionListener() {
            @Override
            public void onSourceFound(Task t) {
                heard.add(t);
            }

            @Override
            public void onSourceMissing() {
                heard.add("missing");
            }
        };
        selector.switchSource();
        // The != holds only when exactly one of the two sources has a reload message queued after
        // the switch.
        assertTrue(PrefetchManager.getInstance(app).handler.hasMessages(2) != PrefetchController.getInstance(app).handler.hasMessages(11));
        // With both queues cleared, the second switch finds nothing and reports missing.
        PrefetchManager.pendingTasks.clear();
        TaskScheduler.pendingTasks.clear();
        selector.switchSource();
        assertEquals(Arrays.asList(ready, "missing"), heard);
    }

    @Test
    public void fetchResultHonoursTheDailyCapsTheOrderAndTheNetwork() {
        NativeAdHolder nativeAd = loaded(new NativeAdHolder(app, "n1"));
        InterstitialAdHolder interstitial = loaded(new InterstitialAdHolder(app, "i1", 0, 0));
        PrefetchManager manager = PrefetchManager.getInstance(app);
        // A cap of 2, with two clicks counted today, blocks the interstitial, so fetchResult gives
        // null.
        PrefsHelper.putPref(app, "topYpq", 2);
        PrefsHelper.putPref(app, "socEas", DeviceState.currentDay() + ":2");
        assertNull(manager.fetchResult());
        // A count from another day reads as 0, so the cap is open again.
        PrefsHelper.putPref(app, "socEas", "20000101:9");
        assertSame(interstitial, manager.fetchResult());
        // Setting con to 1 makes the native ad win over the interstitial.
        RemoteConfig.instance.con = 1;
        assertSame(nativeAd, manager.fetchResult());

        NativeAdLoader local = new NativeAdLoader(app, "nb1");
        local.loadAd();
        InterstitialAdLoader dispatched = new InterstitialAdLoader(app, "ti1", "seg1");
        dispatched.load();
        shadowOf(Looper.getMainLooper()).idle();
        PrefetchController controller = PrefetchController.getInstance(app);
        // One click today with no acrRjc value stored blocks the controller; an allowance of 2
        // lets its loader through.
        PrefsHelper.putPref(app, "tubIfi", DeviceState.currentDay() + ":1");
        assertNull(controller.fetchResult());
        PrefsHelper.putPref(app, "acrRjc", 2);
        assertSame(local, controller.fetchResult());
        // With mode 0 and the local loader queued again, the dispatcher's interstitial wins
        // instead.
        SecondaryConfig.instance.mode = 0;
        PrefetchController.pendingTasks.add(local);
        assertSame(dispatched, controller.fetchResult());

        PrefetchController.pendingTasks.add(local);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network both managers return null, even with a loader queued.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(controller.fetchResult());
        assertNull(PrefetchManager.getInstance(app).fetchResult());
    }

    @Test
    public void aShownInterstitialLeavesItsQueueAndItsClicksAndImpressionsAreCounted() {
        // A holder made with type 2 and extra 3 joins RetryScheduler.pending once it loads.
        InterstitialAdHolder holder = loaded(new InterstitialAdHolder(app, "r1", 2, 3));
        assertTrue(RetryScheduler.pending.contains(holder));
        holder.setPriority(1);
        // execute shows the ad and takes it out of the queue. Idling then runs the impression,
        // which sets out to today:1 and logs an event name ending in the type and extra.
        holder.execute();
        assertFalse(RetryScheduler.pending.contains(holder));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceState.currentDay() + ":1", PrefsHelper.getPref(app, "out", ""));
        assertTrue(logged("FirebaseAnalytics", "bLow_6282_2_3"));

        // Two clicks raise socEas to today:2 and log the click event with the same suffix.
        holder.interstitialAd.listener.onAdClicked(holder.interstitialAd);
        holder.interstitialAd.listener.onAdClicked(holder.interstitialAd);
        assertEquals(DeviceState.currentDay() + ":2", PrefsHelper.getPref(app, "socEas", ""));
        assertTrue(logged("AppEventsLogger", "3217_2_3"));

        InterstitialAdLoader loader = new InterstitialAdLoader(app, "ti1", "seg1");
        loader.load();
        shadowOf(Looper.getMainLooper()).idle();
        // start shows a recent loader and drops it from TaskDispatcher.pending; its first click
        // then stores today:1 under tubIfi.
        loader.start();
        assertFalse(TaskDispatcher.pending.contains(loader));
        loader.interstitialAd.listener.onAdClicked(loader.interstitialAd);
        assertEquals(DeviceState.currentDay() + ":1", PrefsHelper.getPref(app, "tubIfi", ""));
    }

    @Test
    public void aNativeAdShowsOnItsScreenReportsImpressionAndClickAndStopsOnClose() {
        NativeAdHolder holder = loaded(new NativeAdHolder(app, "n1"));
        // start opens niteSequenceAct; the task travels in a static field, so building the
        // activity from the Intent alone is enough.
        holder.start();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(niteSequenceAct.class.getName(), shown.getComponent().getClassName());
        // setup registers the ad view, and idling delivers the impression that dequeues the holder
        // and logs the event.
        ActivityController<niteSequenceAct> screen = Robolectric.buildActivity(niteSequenceAct.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefetchManager.pendingTasks.contains(holder));
        assertTrue(logged("FirebaseAnalytics", "bLow_9535"));

        // A tap on the registered view counts as the ad's click.
        screen.get().findViewById(R.id.ad_view).performClick();
        assertEquals(DeviceState.currentDay() + ":1", PrefsHelper.getPref(app, "socEas", ""));
        assertTrue(logged("AppEventsLogger", "1488"));

        // Destroying the screen calls stop on the holder, which releases its ad.
        screen.pause().stop().destroy();
        assertNull(holder.nativeAd);
    }

    @Test
    public void idsRotateFromARandomStartSkipQueuedOnesAndStaleOrFailedAdsAreDropped() {
        PrefetchManager manager = PrefetchManager.getInstance(app);
        // Two calls in a row cover both ids, whatever the random start.
        assertEquals(new HashSet<>(Arrays.asList("n1", "n2")), new HashSet<>(Arrays.asList(manager.nextItem(), manager.nextItem())));

        // n2 is already queued, so the refresh adds only n1, after it.
        NativeAdHolder queued = loaded(new NativeAdHolder(app, "n2"));
        manager.refreshIfNeeded();
        idleFor(10);
        assertEquals(2, PrefetchManager.pendingTasks.size());
        assertEquals("n1", PrefetchManager.pendingTasks.get(1).placementId);

        // Moving the load time back 46 minutes puts it past the 45-minute window.
        queued.loadTime -= TimeUnit.MINUTES.toMillis(46);
        assertFalse(queued.isValid());
        // The first poll returns a holder and leaves nothing behind, so the stale holder is never
        // handed out later.
        assertNotNull(manager.pollTask());
        assertNull(manager.pollTask());
        InterstitialAdHolder reloading = loaded(new InterstitialAdHolder(app, "i1", 0, 0));
        // A second load on a loaded holder makes it invalid until the new ad arrives.
        reloading.load();
        assertFalse(reloading.isValid());

        int[] code = {0};
        // An empty ad unit id makes the load fail; the overridden onAdFailed captures the code,
        // and the holder stays invalid.
        InterstitialAdHolder failing = new InterstitialAdHolder(app, "", 0, 0);
        failing.listener = new SchedulerListener(RetryScheduler.getInstance(app)) {
            @Override
            public void onAdFailed(int errorCode) {
                code[0] = errorCode;
            }
        };
        loaded(failing);
        assertEquals(1001, code[0]);
        assertFalse(failing.isValid());
    }

    @Test
    public void analyticsGoToBothLoggersAndSwallowFailures() {
        AnalyticsLogger.logEvent(app, "77");
        assertTrue(logged("FirebaseAnalytics", "bLow_77"));
        assertTrue(logged("AppEventsLogger", "77"));
        // With both loggers nulled and a null context, logEvent must return without throwing and
        // log nothing to AppEventsLogger.
        AnalyticsLogger.firebaseAnalytics = null;
        AnalyticsLogger.facebookLogger = null;
        AnalyticsLogger.logEvent(null, "78");
        assertFalse(logged("AppEventsLogger", "78"));
    }
}
