/*
 * TextView subclass that adds no behavior, only forwarding context and XML attributes to TextView.
 */
package exit.commutator.droppoint.decoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CoolColourgView extends TextView {
    public CoolColourgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
