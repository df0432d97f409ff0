package app.ui.snap.pager;

/**
 * Hears the position a GravitySnapHelper settled on.
 */
public interface PositionCallback extends SnapPositionHolder.PositionListener {
    void onPageChanged(int position);
}
