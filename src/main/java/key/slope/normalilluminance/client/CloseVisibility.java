/*
 * A RelativeLayout toggle that inflates its own layout and shows one of three drawables in an
 * icon: the grey one while grey is set, otherwise the checked or unchecked one. Clicks on the
 * inner container flip checked, or in oneWay mode only set it once, and then call applyState,
 * which redraws and notifies the ToggleListener. The setters only redraw and never call the
 * listener.
 */
package key.slope.normalilluminance.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pocket.convenient.flashlight.R;

public class CloseVisibility extends RelativeLayout {

    public int greyResId = R.drawable.eet_bucketcapac;
    public int checkedResId = R.drawable.ectriclightsour;
    public int uncheckedResId = R.drawable.henr;
    public boolean checked = false;
    public ImageView icon;
    public RelativeLayout container;
    public ToggleListener listener;
    public boolean grey = false;
    public boolean oneWay = false;

    public CloseVisibility(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout to this view, so both lookups below
        // find its children.
        View view = inflater.inflate(R.layout.sunshinespacing, this);

        container = view.findViewById(R.id.filmadhesive_fa);
        icon = view.findViewById(R.id.copolyme);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While grey, clicks change nothing. In oneWay mode an unchecked toggle becomes
                // checked on the first click and later clicks are ignored.
                if (grey) return;
                if (oneWay) {
                    if (checked) return;
                    checked = true;
                } else {
                    checked = !checked;
                }
                applyState(CloseVisibility.this, true);
            }
        });
    }

    /**
     * The click handler always passes true; with false the icon is only redrawn.
     */
    public static void applyState(CloseVisibility visibility, boolean fireCallback) {
        if (visibility.grey) {
            visibility.icon.setImageResource(visibility.greyResId);
        } else {
            visibility.icon.setImageResource(visibility.checked ? visibility.checkedResId : visibility.uncheckedResId);
        }
        if (fireCallback && visibility.listener != null) {
            visibility.listener.onCheckedChanged(visibility.checked);
        }
    }

    /**
     * checked and grey are kept, so the new images show at once unless the toggle is grey.
     */
    public void setImages(int uncheckedRes, int checkedRes) {
        this.uncheckedResId = uncheckedRes;
        this.checkedResId = checkedRes;
        if (grey) {
            icon.setImageResource(greyResId);
        } else {
            icon.setImageResource(checked ? checkedResId : uncheckedResId);
        }
    }

    /**
     * No listener call here, and this can uncheck even a oneWay toggle.
     */
    public void setChecked(boolean b) {
        this.checked = b;
        if (grey) {
            icon.setImageResource(greyResId);
        } else {
            icon.setImageResource(b ? checkedResId : uncheckedResId);
        }
    }

    /**
     * checked is kept while grey, so clearing grey brings back the earlier checked or unchecked
     * image.
     */
    public void setGrey(boolean g) {
        this.grey = g;
        if (g) {
            icon.setImageResource(greyResId);
        } else {
            icon.setImageResource(checked ? checkedResId : uncheckedResId);
        }
    }

    public void setListener(ToggleListener l) {
        this.listener = l;
    }

    public interface ToggleListener {
        void onCheckedChanged(boolean checked);
    }
}
