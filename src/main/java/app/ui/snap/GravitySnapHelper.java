/*
 * Snaps a RecyclerView driven by a LinearLayoutManager so that an item lines up with the start,
 * end, top or bottom edge chosen by gravity, and reports the settled position. RecyclerView's
 * snapping asks findSnapView for the item to align, then calculateDistanceToFinalSnap for the x
 * and y scroll that brings it there. Both share the two OrientationHelper fields, which are built
 * on first use. Once scrollListener is added to the list, it reports the first or last completely
 * visible position to the callback each time scrolling stops.
 */
package app.ui.snap;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.snap.pager.PositionCallback;
import app.ui.snap.pager.SnapPagerView;
import app.ui.snap.pager.SnapPositionHolder;

public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * Only START, END, TOP or BOTTOM, as the constructor checks. It selects both the axis and the
     * edge used by findSnapView.
     */
    public int gravity;
    /**
     * When true, each distance method hands over to the other one. The find methods then measure
     * how much of a view is visible from the opposite edge.
     */
    public boolean isRtl;
    public SnapCallback callback;
    /**
     * Built from the layout manager the first time it is needed, then reused for all later calls.
     */
    public OrientationHelper horizontalHelper;
    public OrientationHelper verticalHelper;

    public GravitySnapHelper(int gravity, SnapCallback callback) {
        // Any other value is rejected here, including a combined flag such as START | TOP, which
        // equals none of the four constants.
        if (gravity != Gravity.START
                && gravity != Gravity.END
                && gravity != Gravity.BOTTOM
                && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.gravity = gravity;
        this.callback = callback;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
                   View targetView) {
        // out[0] is the x scroll and out[1] the y scroll. An axis the layout manager cannot scroll
        // stays 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            // START measures from the view's leading edge. With no RTL, a decorated start of 120
            // and a start padding of 16 give a scroll of 104. END, TOP and BOTTOM all use the
            // trailing-edge distance on this axis.
            if (gravity == Gravity.START) {
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                out[0] = distanceToEnd(targetView, horizontalHelper, false);
            } else {
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                out[0] = distanceToStart(targetView, horizontalHelper, false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            // Only TOP aligns leading edges vertically. Every other gravity, START included,
            // measures the view's decorated end against the end after padding.
            if (gravity == Gravity.TOP) {
                if (verticalHelper == null)
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                out[1] = distanceToEnd(targetView, verticalHelper, false);
            } else {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                out[1] = distanceToStart(targetView, verticalHelper, false);
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Returning null tells RecyclerView there is no view to snap to.
        if (!(layoutManager instanceof LinearLayoutManager)) return null;

        switch (gravity) {
            case Gravity.START:
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                return findStartView(layoutManager, horizontalHelper);

            case Gravity.END:
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                return findEndView(layoutManager, horizontalHelper);

            case Gravity.TOP:
                if (verticalHelper == null)
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                return findStartView(layoutManager, verticalHelper);

            case Gravity.BOTTOM:
                if (verticalHelper == null)
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                return findEndView(layoutManager, verticalHelper);

            default:
                return null;
        }
    }

    /**
     * With isRtl set and the vertical flag false, this calls distanceToEnd with the flag set to
     * true. That call then skips the RTL branch, so the recursion stops after one step and
     * measures the leading edge.
     */
    public final int distanceToStart(View targetView, OrientationHelper helper, boolean vertical) {
        return (isRtl && !vertical)
                ? distanceToEnd(targetView, helper, true)
                : helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    public final int distanceToEnd(View targetView, OrientationHelper helper, boolean vertical) {
        return (isRtl && !vertical)
                ? distanceToStart(targetView, helper, true)
                : helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Picks the first visible item if more than half of it is on screen, and otherwise the next
     * item. Without RTL the fraction is the decorated end over the decorated size: a 200 px view
     * ending at 150 gives 0.75, so that view is chosen. When the last adapter item is completely
     * visible, it returns null and no snap happens.
     */
    public final View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            //..find first completely visible start view position
            int firstCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
            // -1 means no item is laid out.
            if (firstCompletelyVisiblePosition == -1) {
                return null;
            }
            //..calculate visible width to determine if to snap to current
            //..view or next one.
            //..snap to the view that shows bigger area so calculate
            //..width of that visible area
            View firstView = layoutManager.findViewByPosition(firstCompletelyVisiblePosition);

            float visibleWidthPercent = (isRtl)
                    ? (float) (helper.getTotalSpace() - helper.getDecoratedStart(firstView))/ helper.getDecoratedMeasurement(firstView)
                    : (float) (helper.getDecoratedEnd(firstView)) /helper.getDecoratedMeasurement(firstView);

            //..to check if the firstView is the last element
            boolean lastElement = (((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1);
            if (visibleWidthPercent > 0.5f && !lastElement) //..view
            // not the last element
            {
                return firstView;
            } else if (lastElement)
                return null;
            else                 // the view after
                return layoutManager
                        .findViewByPosition(firstCompletelyVisiblePosition + 1);
        }
        return null;
    }

    /**
     * Mirrors findStartView for the last visible item. Without RTL the fraction is the total space
     * minus the decorated start, over the decorated size. In 1000 px of space, a 200 px view
     * starting at 900 gives 0.5, which is not above half, so the view at the previous position is
     * returned. When item 0 is completely visible, it returns null.
     */
    public final View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
            if (lastCompletelyVisiblePosition == -1) {
                return null;
            }
            View lastView = layoutManager
                    .findViewByPosition(lastCompletelyVisiblePosition);

            float visibleWidthPercent = (isRtl)
                    ? (float) helper.getDecoratedEnd(lastView)
                    / helper.getDecoratedMeasurement(lastView)
                    : (float) (helper.getTotalSpace()
                    - helper.getDecoratedStart(lastView))
                    / helper.getDecoratedMeasurement(lastView);

            // to check if the first view is the first element
            boolean firstElement = (((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition()==0);
            // check if the view should in fact be snapped
            if ((visibleWidthPercent > 0.5f) && !firstElement)
                return lastView;
            else if (firstElement)
                return null;
            else
                return layoutManager
                        .findViewByPosition(lastCompletelyVisiblePosition - 1);
        }
        return null;
    }

    public interface SnapCallback {
    }

    /**
     * When scrolling goes idle, START and TOP report the first and END and BOTTOM the last
     * completely visible position. A result of -1 means no position, and nothing is reported.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (callback != null &&
                        recyclerView.getLayoutManager() != null) {
                    int snapPosition = -1;

                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        if (gravity == Gravity.START || gravity == Gravity.TOP) {
                            snapPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                            snapPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        }
                    }
                    if (snapPosition != -1) {
                        // callback must be a SnapPagerView and its position listener a
                        // PositionCallback, or these casts throw ClassCastException. A null
                        // listener skips the report.
                        SnapPositionHolder.PositionListener listener = ((SnapPagerView) callback).positionHolder.positionListener;
                        if (listener != null) {
                            ((PositionCallback) listener).onPageChanged(snapPosition);
                        }
                    }
                }
            }
        }
    };
}
