/*
 * Exercises the remote config fetch end to end. Each test resets static state, serves a JSON
 * answer from a local HTTP server whose URL goes in the config.url system property, runs
 * ConfigFetchTask and waits for the prefs it writes. The request bodies are read back from
 * standard output, which setUp redirects into a buffer, so posts() sees each JSON line the fetch
 * code prints. The readers RemoteConfig, SecondaryConfig and ConfigItem are then checked against
 * what was stored, including their fallbacks and failed parses.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.config.ConfigFetchTask;
import app.config.ConfigItem;
import app.config.RemoteConfig;
import app.config.SecondaryConfig;
import app.prefs.PrefsHelper;

import server.ConfigServer;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * One answer covering both groups of keys: plain scalars, timFas as a list of segYnf/res
     * pairs, and droChiUsa and lig as nested objects that the readers parse later.
     */
    static final String ANSWER = "{\"pasRec\":\"p1\",\"darMan\":\"d1\",\"powPre\":\"w1\",\"ass\":4,\"topYpq\":5,"
            + "\"engRef\":60,\"lanIns\":\"l1\",\"isoJkl\":\"i1\",\"timFas\":[{\"segYnf\":\"seg1\",\"res\":\"inter-1\"}],"
            + "\"droChiUsa\":{\"con\":1,\"phoReaBou\":[\"native-1\",\"native-2\"],\"cur\":[\"inter-2\"]},"
            + "\"lig\":{\"for\":1,\"rot\":[\"native-b\"]},\"epoPre\":\"e1\",\"dusDat\":7}";

    ityDischargeLam app;
    HttpServer server;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Kept so tearDown can put the real stream back; otherwise later tests would keep printing
     * into this test's buffer.
     */
    PrintStream out = System.out;

    @Before
    public void setUp() {
        app = TestApp.reset();
        // From here on, everything printed from any thread lands in printed, which posts() parses.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        // The property lives for the whole JVM, so it is cleared to keep the next test from
        // reaching a server that has already stopped.
        System.clearProperty("config.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Starts the config server stand-in with the answer and points the setting at it.
     */
    void serve(String answer) throws Exception {
        // The answer is written to a temp file that ConfigServer serves; the URL takes its port
        // from the server's bound address rather than from the 0 passed in.
        Path file = Files.createTempFile("config", ".json");
        Files.write(file, answer.getBytes(StandardCharsets.UTF_8));
        server = ConfigServer.start(0, file);
        System.setProperty("config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/config");
    }

    List<JSONObject> posts() throws JSONException {
        List<JSONObject> posts = new ArrayList<>();
        // Only lines that start with { count as posts, so other printed text is ignored; a line
        // that starts with { but is not valid JSON makes JSONObject throw.
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("{")) {
                posts.add(new JSONObject(line));
            }
        }
        return posts;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times 50 ms apart, about 15 s in all, then checks once more so that a
        // timeout fails with the condition still false.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void fetchPostsTheAppDetailsAndStoresTheAnswerForTheReaders() throws Exception {
        serve(ANSWER);
        new ConfigFetchTask(app).run();
        // run() returns before the answer is stored, so the checks below wait until dusDat reads 7
        // before they look at anything.
        await(() -> (int) PrefsHelper.getPref(app, "dusDat", 0) == 7);

        JSONObject post = posts().get(0);
        // The first post carries the app details: degBin 1, feaIte set to the application id, dEnc
        // opa, simParIet aA and tim.
        assertEquals(1, post.getInt("degBin"));
        assertEquals("com.pocket.convenient.flashlight", post.getString("feaIte"));
        assertEquals("opa", post.getString("dEnc"));
        assertEquals("aA", post.getString("simParIet"));
        assertEquals(7173, post.getInt("tim"));

        assertEquals("p1", PrefsHelper.getPref(app, "pasRec", ""));
        assertEquals(4, PrefsHelper.getPref(app, "ass", 0));
        assertEquals("i1", PrefsHelper.getPref(app, "isoJkl", ""));
        assertEquals("e1", PrefsHelper.getPref(app, "epoPre", ""));
        // droChiUsa.phoReaBou supplies the native ids and droChiUsa.cur the interstitial ids;
        // lig.for becomes the SecondaryConfig mode and lig.rot its id list; timFas becomes a
        // segYnf to res map.
        assertEquals(Arrays.asList("native-1", "native-2"), RemoteConfig.getNativeUnitIds(app));
        assertEquals(Collections.singletonList("inter-2"), RemoteConfig.getInterstitialUnitIds(app));
        assertEquals(1, SecondaryConfig.getInstance(app).mode);
        assertEquals(Collections.singletonList("native-b"), SecondaryConfig.getIdList(app));
        assertEquals(Collections.singletonMap("seg1", "inter-1"), ConfigItem.getCachedValues(app));
    }

    @Test
    public void runsAtMostTwiceAndAsksForSeaOnceEngRefMinutesPassed() throws Exception {
        serve("{}");
        ConfigFetchTask task = new ConfigFetchTask(app);
        task.run();
        await(() -> posts().size() == 1);
        // day is set to 130 * 60_000 = 7,800,000 ms, which the test name ties to engRef minutes
        // having passed; the second run must then post with dEnc sea instead of opa.
        PrefsHelper.putPref(app, "day", 130 * 60_000L);
        task.run();
        await(() -> posts().size() == 2);
        // A third run must post nothing within 500 ms, which is how the test shows the two-run
        // cap.
        task.run();
        Thread.sleep(500);
        assertEquals(2, posts().size());
        assertEquals("opa", posts().get(0).getString("dEnc"));
        assertEquals("sea", posts().get(1).getString("dEnc"));
    }

    @Test
    public void failureResetsFigSeqWhileNoPasRecIsStoredAndRetriesOnce() throws Exception {
        serve("{}");
        // Stopping the server at once makes the fetch fail; figSeq starts at 5 so that the reset
        // to 0 is visible, since no pasRec is stored.
        server.stop(0);
        PrefsHelper.putPref(app, "figSeq", 5L);
        ConfigFetchTask task = new ConfigFetchTask(app);
        task.run();
        await(() -> (long) PrefsHelper.getPref(app, "figSeq", -1L) == 0L);
        // The retry comes 10 s later, off the main thread, and is the last run.
        await(() -> task.attempts == 3);
    }

    @Test
    public void aWronglyTypedSectionLeavesTheEarlierConfig() throws Exception {
        // An earlier RemoteConfig is loaded first so the test can show that a droChiUsa array,
        // where an object is read, leaves instance untouched.
        RemoteConfig.loadFromJson("{\"phoReaBou\":[\"native-0\"]}");
        RemoteConfig earlier = RemoteConfig.instance;
        // ass is well typed and droChiUsa is not; the test then expects neither SecondaryConfig
        // nor epoPre to be stored, so keys handled after the bad section are skipped.
        serve("{\"ass\":4,\"droChiUsa\":[\"native-9\"],\"lig\":{\"for\":1},\"epoPre\":\"e1\"}");
        new ConfigFetchTask(app).run();
        await(() -> (int) PrefsHelper.getPref(app, "ass", 0) == 4);
        // The pause gives any late writes time to land before their absence is asserted.
        Thread.sleep(500);
        assertSame(earlier, RemoteConfig.instance);
        assertNull(SecondaryConfig.getInstance(app));
        assertEquals("", PrefsHelper.getPref(app, "epoPre", ""));

        try {
            // Truncated JSON must throw and must leave no half-built SecondaryConfig behind.
            SecondaryConfig.loadFromJson("{\"for\":");
            fail();
        } catch (JSONException expected) {
            assertNull(SecondaryConfig.instance);
        }
        // A cache entry is seeded so the test can show that a timFas given as a string makes
        // storeGroupTwo throw NullPointerException while keeping the old cache and not writing
        // lanIns.
        ConfigItem.valuesCache.put("seg0", "inter-0");
        try {
            new ConfigFetchTask(app).storeGroupTwo(new JSONObject("{\"timFas\":\"seg1\",\"lanIns\":\"l1\"}"));
            fail();
        } catch (NullPointerException expected) {
            assertEquals(Collections.singletonMap("seg0", "inter-0"), ConfigItem.getCachedValues(app));
            assertEquals("", PrefsHelper.getPref(app, "lanIns", ""));
        }
    }

    @Test
    public void keysAbsentFromAnAnswerKeepTheirStoredValues() throws Exception {
        PrefsHelper.putPref(app, "lum", "kept");
        PrefsHelper.putPref(app, "topYpq", 9);
        ConfigFetchTask task = new ConfigFetchTask(app);
        // Each group writes only the keys present in its object, so lum and topYpq keep their
        // stored values.
        task.storeGroupOne(new JSONObject("{\"ove\":2}"));
        task.storeGroupTwo(new JSONObject("{\"spe\":3}"));
        assertEquals("kept", PrefsHelper.getPref(app, "lum", ""));
        assertEquals(9, PrefsHelper.getPref(app, "topYpq", 0));
        assertEquals(2, PrefsHelper.getPref(app, "ove", 0));
        assertEquals(3, PrefsHelper.getPref(app, "spe", 0));
    }

    @Test
    public void readersFallBackWhenNothingIsStoredAndLoadLazilyOnceItIs() throws Exception {
        // With nothing stored, the native and secondary ids are empty while interstitial, banner
        // and rewarded each fall back to one fixed id.
        assertEquals(Collections.emptyList(), RemoteConfig.getNativeUnitIds(app));
        assertEquals(Collections.singletonList("YOUR_PLACEMENT_ID_2"), RemoteConfig.getInterstitialUnitIds(app));
        assertEquals(Collections.singletonList("YOUR_PLACEMENT_ID_1"), RemoteConfig.getBannerUnitIds(app));
        assertEquals(Collections.singletonList("YOUR_PLACEMENT_ID_3"), RemoteConfig.getRewardedUnitIds(app));
        assertEquals(Collections.emptyList(), SecondaryConfig.getIdList(app));
        assertTrue(ConfigItem.getCachedValues(app).isEmpty());

        // Prefs are written after the first reads and the new values still appear, so the readers
        // look at storage again rather than keeping the fallback; an empty cur array still yields
        // the fallback interstitial id.
        PrefsHelper.putPref(app, "droChiUsa", "{\"cur\":[],\"henRud\":[\"banner-1\"]}");
        PrefsHelper.putPref(app, "lig", "{\"rot\":[\"native-b\"]}");
        PrefsHelper.putPref(app, "timFas", "[{\"segYnf\":\"seg1\",\"res\":\"inter-1\"}]");
        assertEquals(Collections.singletonList("YOUR_PLACEMENT_ID_2"), RemoteConfig.getInterstitialUnitIds(app));
        assertEquals(Collections.singletonList("banner-1"), RemoteConfig.getBannerUnitIds(app));
        assertEquals(Collections.singletonList("native-b"), SecondaryConfig.getIdList(app));
        assertEquals("inter-1", ConfigItem.getCachedValues(app).get("seg1"));
    }
}
