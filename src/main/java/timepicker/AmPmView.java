/*
 * View holding an amOrPm value and an amOrPmPressed value set by plain setters; the setters don't
 * request a redraw, and onDraw draws nothing.
 */
package timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class AmPmView extends View {

    public final Paint paint = new Paint();

    public int amOrPm;
    public int amOrPmPressed;

    public AmPmView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    public void setAmOrPm(int amOrPm) {
        this.amOrPm = amOrPm;
    }

    public void setAmOrPmPressed(int amOrPmPressed) {
        this.amOrPmPressed = amOrPmPressed;
    }
}
