/*
 * View subclass created from a context alone, with one Paint allocated per instance and no layout
 * or touch handling.
 */
package timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Plain view whose onDraw paints nothing.
 */
public class PlainView extends View {

    public final Paint paint = new Paint();

    public PlainView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
