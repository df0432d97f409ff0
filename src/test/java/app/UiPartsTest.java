/*
 * Checks UI pieces outside the main screen: the timeline IndicatorDecoration's offsets and
 * drawing, GravitySnapHelper inside SnapPagerView, RequestUtils, HapticSettings, TimeValue
 * parceling, and whether the other activities, receivers and the service start. RecordingCanvas
 * captures draw calls as short strings, so drawing can be compared without pixels. list() hosts
 * any RecyclerView in a 250 by 250 frame with fixed-size items and lays it out before returning,
 * which the offset, drawing and snap checks depend on. TimeValue instances are built only through
 * a Parcel, the path CREATOR reads.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import app.ui.indicator.IndicatorDecoration;
import app.ui.snap.GravitySnapHelper;
import app.ui.snap.HapticSettings;
import app.ui.snap.RequestUtils;
import app.ui.snap.pager.PositionCallback;
import app.ui.snap.pager.SnapPagerView;

import exit.commutator.droppoint.decoder.CoolColourgView;
import exit.commutator.droppoint.decoder.FOldActivity;
import key.slope.normalilluminance.client.mLuminousFluxAc;
import main.spotlightlamp.starter.spectraldistribution.binder.andardOvercastS;
import main.spotlightlamp.starter.spectraldistribution.binder.eResinNewestoAc;
import main.spotlightlamp.starter.spectraldistribution.binder.ominantPolebRec;
import main.spotlightlamp.starter.spectraldistribution.binder.rightnessuButto;
import open.assemblydrawing.placer.FloorLampActivi;
import open.assemblydrawing.placer.seElectronicSen;
import open.assemblydrawing.placer.tenanceFactorAc;
import telratra.colourcorrection.rampup.emergencylighting.AnalysisActivit;
import telratra.colourcorrection.rampup.emergencylighting.BusbarReceiver;
import telratra.colourcorrection.rampup.emergencylighting.positeLaminateV;
import timepicker.TimeValue;
import welsalor.shematicdiagram.manhattondistance.warmwhitefluorescentlamp.DenierFirstServ;
import welsalor.shematicdiagram.manhattondistance.warmwhitefluorescentlamp.DropoutVoltaged;
import welsalor.shematicdiagram.manhattondistance.warmwhitefluorescentlamp.pourLampMakejAc;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {

    /**
     * A canvas that keeps what it was asked to draw, as "kind x y".
     */
    static class RecordingCanvas extends Canvas {
        final List<String> drawn = new ArrayList<>();

        RecordingCanvas() {
            // Backed by a 400 by 1000 bitmap so the canvas has a size; the overridden calls below
            // only record and do not paint.
            super(Bitmap.createBitmap(400, 1000, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Coordinates are cast to int, so 125.7 is recorded as 125, which keeps the expected
            // strings exact.
            drawn.add("line " + (int) startX + " " + (int) startY + " " + (int) stopX + " " + (int) stopY);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            drawn.add("circle " + (int) cx + " " + (int) cy);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the text is kept, not its position.
            drawn.add("text " + text);
        }
    }

    /**
     * Generic so that callers get their own subclass back, such as a SnapPagerView with its helper
     * fields.
     */
    static <T extends RecyclerView> T list(T recycler, int orientation, int items, int size) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recycler.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Each item is size by size pixels; with size 100 in the 250 px frame, items 0 and
                // 1 fit fully and item 2 only in part.
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        activity.setContentView(recycler, new FrameLayout.LayoutParams(250, 250));
        // Idling the main looper runs the pending layout pass, so children exist and have
        // positions when list returns.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    @Test
    public void timelineOffsetsLeaveRoomForStartAndEndAndItDrawsLineDotsAndLabel() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        IndicatorDecoration.Style style = new IndicatorDecoration.Style();
        IndicatorDecoration decoration = new IndicatorDecoration(host, style);
        RecyclerView recycler = new RecyclerView(host);
        recycler.addItemDecoration(decoration);
        list(recycler, RecyclerView.VERTICAL, 3, 30);
        Rect first = new Rect(), second = new Rect(), last = new Rect();
        decoration.getItemOffsets(first, recycler.getChildAt(0), recycler, null);
        decoration.getItemOffsets(second, recycler.getChildAt(1), recycler, null);
        decoration.getItemOffsets(last, recycler.getChildAt(2), recycler, null);
        // Expected offsets: 20 px left and right, 40 above the first item, 80 above the second,
        // and for the last none above and 103 below, space kept for the start and end marks.
        assertEquals(new Rect(20, 40, 20, 20), first);
        assertEquals(new Rect(20, 80, 20, 20), second);
        assertEquals(new Rect(20, 0, 20, 103), last);

        RecordingCanvas canvas = new RecordingCanvas();
        decoration.onDraw(canvas, recycler, null);
        View bottom = recycler.getChildAt(2);
        // The line runs at x 125, the middle of the 250 px wide list, from 0 down to 30 px past
        // the last item's bottom, where the end dot sits.
        assertEquals("line 125 0 125 " + (bottom.getBottom() + 30), canvas.drawn.get(0));
        // The first dot is 20 px below the first item's top; entries 2 and 3, the other item dots,
        // are not checked.
        assertEquals("circle 125 " + (recycler.getChildAt(0).getTop() + 20), canvas.drawn.get(1));
        assertEquals("circle 125 " + (bottom.getBottom() + 30), canvas.drawn.get(4));
        assertEquals("text END", canvas.drawn.get(5));

        // The style is read again on each call, so changing its orientation changes the next
        // offsets and drawing of the same decoration.
        style.orientation = RecyclerView.HORIZONTAL;
        last = new Rect();
        decoration.getItemOffsets(last, recycler.getChildAt(2), recycler, null);
        assertEquals(20, last.top);
        // When horizontal, the end space moves to the right and grows by the measured label width.
        assertEquals(103 + decoration.textBounds.width(), last.right);
        canvas.drawn.clear();
        decoration.onDraw(canvas, recycler, null);
        assertEquals("line 0 125 " + (bottom.getRight() + 30) + " 125", canvas.drawn.get(0));

        style.mode = 1;
        style.orientation = RecyclerView.VERTICAL;
        decoration.onDraw(canvas, recycler, null);
        int icon = decoration.dotDrawable.getIntrinsicWidth();
        assertTrue(icon > 0);
        // Bounds are zeroed so the assertion below proves that this onDraw call set them.
        decoration.dotDrawable.setBounds(0, 0, 0, 0);
        decoration.onDraw(new RecordingCanvas(), recycler, null);
        assertEquals(bottom.getBottom() + 30, decoration.dotDrawable.getBounds().top);
        int markerTop = bottom.getBottom() + 30;
        // The marker is centred on the line and starts 30 px past the last item; for example, a 24
        // px wide icon spans x 113 to 137.
        assertEquals(new Rect(125 - icon / 2, markerTop, 125 - icon / 2 + icon,
                markerTop + decoration.dotDrawable.getIntrinsicHeight()), decoration.dotDrawable.getBounds());
        style.orientation = RecyclerView.HORIZONTAL;
        decoration.onDraw(new RecordingCanvas(), recycler, null);
        // Horizontal mirrors this: the marker starts 30 px past the last item's right edge and is
        // centred on y 125.
        int markerLeft = bottom.getRight() + 30;
        assertEquals(new Rect(markerLeft, 125 - icon / 2, markerLeft + icon,
                125 - icon / 2 + decoration.dotDrawable.getIntrinsicHeight()), decoration.dotDrawable.getBounds());
    }

    @Test
    public void snapHelperPicksViewAndDistancePerGravityAndReportsTheSettledPage() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // Six 100 px items in a 250 px wide list, snapping to the start edge.
        SnapPagerView pager = list(new SnapPagerView(host, Gravity.START), RecyclerView.HORIZONTAL, 6, 100);
        RecyclerView.LayoutManager layout = pager.getLayoutManager();
        // After 30 px, item 0 is still nearest the start edge, so the snap distance is -30,
        // scrolling back.
        pager.scrollBy(30, 0);
        assertSame(layout.findViewByPosition(0), pager.snapHelper.findSnapView(layout));
        assertEquals(-30, pager.snapHelper.calculateDistanceToFinalSnap(layout, layout.findViewByPosition(0))[0]);
        // At 50 px, items 0 and 1 sit 50 px either side of the start edge and item 1 is the one
        // expected.
        pager.scrollBy(20, 0);
        assertSame(layout.findViewByPosition(1), pager.snapHelper.findSnapView(layout));
        pager.snapHelper.isRtl = true;
        // The expected -100 matches item 1's right edge at 150 measured against the list's right
        // edge at 250.
        assertEquals(-100, pager.snapHelper.calculateDistanceToFinalSnap(layout, layout.findViewByPosition(1))[0]);
        pager.snapHelper.isRtl = false;

        int[] page = {-1};
        pager.positionHolder.positionListener = (PositionCallback) position -> page[0] = position;
        // A 10 px scroll moves item 1 from 50 to 40; once idle, the helper must settle it at 0 and
        // report page 1.
        pager.smoothScrollBy(10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page[0]);
        assertEquals(0, layout.findViewByPosition(1).getLeft());

        GravitySnapHelper end = new GravitySnapHelper(Gravity.BOTTOM, null);
        SnapPagerView column = list(new SnapPagerView(host, Gravity.TOP), RecyclerView.VERTICAL, 6, 100);
        // After 60 px, item 2 spans 140 to 240, 10 px short of the 250 px bottom, so it is chosen,
        // with a vertical distance of -10 and no horizontal part.
        column.scrollBy(0, 60);
        RecyclerView.LayoutManager columnLayout = column.getLayoutManager();
        assertSame(columnLayout.findViewByPosition(2), end.findSnapView(columnLayout));
        assertEquals(0, end.calculateDistanceToFinalSnap(columnLayout, columnLayout.findViewByPosition(2))[0]);
        assertEquals(-10, end.calculateDistanceToFinalSnap(columnLayout, columnLayout.findViewByPosition(2))[1]);

        try {
            // CENTER must be rejected with IllegalArgumentException; the AssertionError is not
            // caught by that clause, so reaching it fails the test.
            new GravitySnapHelper(Gravity.CENTER, null);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void requestHelpersTellBodiesAndTargets() {
        // Method names are matched by case: lowercase get is treated as allowing a body.
        assertFalse(RequestUtils.permitsRequestBody("GET"));
        assertFalse(RequestUtils.permitsRequestBody("HEAD"));
        assertTrue(RequestUtils.permitsRequestBody("get"));
        // The target is the encoded path, plus ? and the query whenever the URL has one, even an
        // empty one as in /a?.
        assertEquals("/a/b?x=1", RequestUtils.requestTarget(HttpUrl.get("http://h/a/b?x=1")));
        assertEquals("/a", RequestUtils.requestTarget(HttpUrl.get("http://h/a")));
        assertEquals("/a?", RequestUtils.requestTarget(HttpUrl.get("http://h/a?")));
    }

    @Test
    public void hapticSettingFollowsTheSystemSetting() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        HapticSettings haptics = new HapticSettings(context);
        // Only the second read shows the setting is observed; the first could come from a single
        // read in the constructor.
        assertTrue(haptics.hapticEnabled);
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        context.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), null);
        assertFalse(haptics.hapticEnabled);
    }

    static TimeValue time(int hours, int minutes, int seconds) {
        // Hours, minutes and seconds are written as three ints in that order, the layout
        // createFromParcel reads.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(hours);
        parcel.writeInt(minutes);
        parcel.writeInt(seconds);
        // Rewinding to 0 is needed, or reading would start after the written ints.
        parcel.setDataPosition(0);
        return TimeValue.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void timeValueRoundTripsOrdersAndEqualsByTotalSeconds() {
        TimeValue value = time(1, 2, 3);
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TimeValue back = TimeValue.CREATOR.createFromParcel(parcel);
        assertEquals("1h 2m 3s", back.toString());
        // 0h 61m equals 1h 1m because both are 3660 s, while toString still shows the fields as
        // given.
        assertEquals(time(0, 61, 0), time(1, 1, 0));
        assertEquals(0, time(0, 61, 0).compareTo(time(1, 1, 0)));
        // 59m 59s is 3599 s, one less than the 3600 s of 1h.
        assertTrue(time(0, 59, 59).compareTo(time(1, 0, 0)) < 0);
        assertFalse(time(1, 0, 0).equals(time(1, 0, 1)));
    }

    @Test
    public void otherScreensOpenWithTheirLayoutsAndReceiversAndServiceRun() throws Exception {
        Class<?>[] screens = {FOldActivity.class, mLuminousFluxAc.class, andardOvercastS.class, eResinNewestoAc.class,
                FloorLampActivi.class, seElectronicSen.class, tenanceFactorAc.class, AnalysisActivit.class, pourLampMakejAc.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // Each screen must set a content view with at least one child.
            assertNotNull(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        }
        // first() takes the first child of the root layout, so these three screens must put the
        // named view first.
        assertTrue(first(Robolectric.buildActivity(FOldActivity.class).setup().get()) instanceof CoolColourgView);
        assertTrue(first(Robolectric.buildActivity(andardOvercastS.class).setup().get()) instanceof rightnessuButto);
        assertTrue(first(Robolectric.buildActivity(AnalysisActivit.class).setup().get()) instanceof positeLaminateV);

        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> receiver : new Class<?>[]{ominantPolebRec.class, BusbarReceiver.class, DropoutVoltaged.class}) {
            ComponentName name = new ComponentName(context, receiver);
            // Each receiver must be declared in the manifest and must return from onReceive
            // without throwing when given an intent that names it.
            assertNotNull(context.getPackageManager().getReceiverInfo(name, 0));
            ((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance())
                    .onReceive(context, new Intent().setComponent(name));
        }
        ComponentName service = new ComponentName(context, DenierFirstServ.class);
        assertNotNull(context.getPackageManager().getServiceInfo(service, 0));
        // The service must be declared and start from an explicit intent, and it must return null
        // from onBind.
        assertEquals(service, context.startService(new Intent().setComponent(service)));
        assertNull(Robolectric.buildService(DenierFirstServ.class).create().get().onBind(new Intent()));
    }

    static View first(Activity activity) {
        // Goes two levels down, from the content frame to its root layout and then to that
        // layout's first child; a root that is not a ViewGroup makes the cast throw
        // ClassCastException.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
