/*
 * An ImageView with no added behaviour, built through the two-argument constructor that layout
 * inflation calls.
 */
package telratra.colourcorrection.rampup.emergencylighting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class positeLaminateV extends ImageView {
	public positeLaminateV(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
