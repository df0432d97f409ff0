package app.ui.snap;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import b.s.b.p_2;
import b.s.b.r;
import b.s.b.s;
import b.s.b.t;
import b.s.b.u;

import app.ui.snap.pager.PositionCallback;
import app.ui.snap.pager.SnapPagerView;
import app.ui.snap.pager.SnapPositionHolder;

/**
 * Picks the view to snap to for one of four gravities and reports the settled position through
 * scrollListener.
 */
public class GravitySnapHelper extends p_2 {

    public int gravity;
    public boolean isRtl;
    public SnapCallback callback;
    public t verticalHelper;
    public t horizontalHelper;

    /**
     * Only START, END, TOP and BOTTOM are accepted; any other value, including combinations,
     * throws. Every switch on gravity below therefore covers all valid cases.
     */
    public GravitySnapHelper(int gravity, SnapCallback callback) {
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
    public int[] a(u.l_2 layoutManager,
                   View targetView) {
        // Each axis gets a distance only when the matching layout manager check holds; otherwise
        // it stays 0. Helpers are created on first use and then kept.
        int[] out = new int[2];

        if (layoutManager.e()) {
            if (gravity == Gravity.START) {
                if (verticalHelper == null)
                    verticalHelper = new r(layoutManager);
                out[0] = distanceToEnd(targetView, verticalHelper, false);
            } else {
                if (verticalHelper == null)
                    verticalHelper = new r(layoutManager);
                out[0] = distanceToStart(targetView, verticalHelper, false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.f()) {
            if (gravity == Gravity.TOP) {
                if (horizontalHelper == null)
                    horizontalHelper = new s(layoutManager);
                out[1] = distanceToEnd(targetView, horizontalHelper, false);
            } else {
                if (horizontalHelper == null) {
                    horizontalHelper = new s(layoutManager);
                }
                out[1] = distanceToStart(targetView, horizontalHelper, false);
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View b(u.l_2 layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) return null;

        switch (gravity) {
            case Gravity.START:
                if (verticalHelper == null)
                    verticalHelper = new r(layoutManager);
                return findStartView(layoutManager, verticalHelper);

            case Gravity.END:
                if (verticalHelper == null)
                    verticalHelper = new r(layoutManager);
                return findEndView(layoutManager, verticalHelper);

            case Gravity.TOP:
                if (horizontalHelper == null)
                    horizontalHelper = new s(layoutManager);
                return findStartView(layoutManager, horizontalHelper);

            case Gravity.BOTTOM:
                if (horizontalHelper == null)
                    horizontalHelper = new s(layoutManager);
                return findEndView(layoutManager, horizontalHelper);

            default:
                return null;
        }
    }

    /**
     * With isRtl set and vertical false, these two methods call each other once with vertical
     * true, which ends the hop. Callers here always pass false.
     */
    public final int distanceToStart(View targetView, t helper, boolean vertical) {
        return (isRtl && !vertical)
                ? distanceToEnd(targetView, helper, true)
                : helper.b(targetView) - helper.g();
    }

    public final int distanceToEnd(View targetView, t helper, boolean vertical) {
        return (isRtl && !vertical)
                ? distanceToStart(targetView, helper, true)
                : helper.e(targetView) - helper.k();
    }

    /**
     * Returns null when nothing is fully visible or the last item is already shown, so no snap
     * happens at the end of the list.
     */
    public final View findStartView(u.l_2 layoutManager, t helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            //..find first completely visible start view position
            int firstCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .l1();
            if (firstCompletelyVisiblePosition == -1) {
                return null;
            }
            //..calculate visible width to determine if to snap to current
            //..view or next one.
            //..snap to the view that shows bigger area so calculate
            //..width of that visible area
            View firstView = layoutManager.t(firstCompletelyVisiblePosition);

            // The numerator is cast before dividing, so this is float division. A zero-size view
            // gives Infinity or NaN instead of an exception, and NaN never passes the 0.5 test.
            float visibleWidthPercent = (isRtl)
                    ? (float) (helper.l() - helper.e(firstView))/ helper.c(firstView)
                    : (float) (helper.b(firstView)) /helper.c(firstView);

            //..to check if the firstView is the last element
            boolean lastElement = (((LinearLayoutManager) layoutManager)
                    .m1() == layoutManager.J()-1);
            // More than half visible keeps this view; exactly 0.5 or less moves to the next
            // position.
            if (visibleWidthPercent > 0.5f && !lastElement) //..view
            // not the last element
            {
                return firstView;
            } else if (lastElement)
                return null;
            else                 // the view after
                return layoutManager
                        .t(firstCompletelyVisiblePosition + 1);
        }
        return null;
    }

    /**
     * Mirrors findStartView: returns null when nothing is fully visible or the first item is
     * shown, otherwise this view or the one before it.
     */
    public final View findEndView(u.l_2 layoutManager, t helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .o1();
            if (lastCompletelyVisiblePosition == -1) {
                return null;
            }
            View lastView = layoutManager
                    .t(lastCompletelyVisiblePosition);

            float visibleWidthPerecent = (isRtl)
                    ? (float) helper.b(lastView)
                    / helper.c(lastView)
                    : (float) (helper.l()
                    - helper.e(lastView))
                    / helper.c(lastView);

            // to check if the first view is the first element
            boolean firstElement = (((LinearLayoutManager) layoutManager)
                    .h1()==0);
            // check if the view should in fact be snapped
            if ((visibleWidthPerecent > 0.5f) && !firstElement)
                return lastView;
            else if (firstElement)
                return null;
            else
                return layoutManager
                        .t(lastCompletelyVisiblePosition - 1);
        }
        return null;
    }

    public interface SnapCallback {
    }

    /**
     * When scrolling goes idle, START and TOP report h1() and END and BOTTOM report m1(). A result
     * of -1 means no position, and nothing is reported.
     */
    public u.p_2 scrollListener = new u.p_2() {
        @Override
        public void a(u recyclerView, int newState) {
            // 0 = scroll idle
            if (newState == 0) {
                if (callback != null &&
                        recyclerView.getLayoutManager() != null) {
                    int snapPosition = -1;

                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        if (gravity == Gravity.START || gravity == Gravity.TOP) {
                            snapPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).h1();
                        } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                            snapPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).m1();
                        }
                    }
                    if (snapPosition != -1) {
                        // callback must be a SnapPagerView and its listener a PositionCallback, or
                        // these casts throw.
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
