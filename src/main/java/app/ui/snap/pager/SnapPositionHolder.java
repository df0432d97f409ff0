package app.ui.snap.pager;

/**
 * Holds the listener that a SnapPagerView reports settled positions to.
 */
public class SnapPositionHolder {

    public PositionListener positionListener;

    public interface PositionListener {
    }
}
