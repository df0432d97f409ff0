package app.ui.snap.pager;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.snap.GravitySnapHelper;

/**
 * A RecyclerView that snaps with a GravitySnapHelper of the given gravity and is that helper's
 * callback; settled positions go to positionHolder's listener.
 */
public class SnapPagerView extends RecyclerView implements GravitySnapHelper.SnapCallback {

    public final SnapPositionHolder positionHolder = new SnapPositionHolder();
    public final GravitySnapHelper snapHelper;

    public SnapPagerView(Context context, int gravity) {
        super(context);
        snapHelper = new GravitySnapHelper(gravity, this);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(snapHelper.scrollListener);
    }
}
