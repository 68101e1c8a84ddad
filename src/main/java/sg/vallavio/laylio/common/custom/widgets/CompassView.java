/*
 * Draws a dark grey ring centred in the view and a red needle from the centre up to the ring. The
 * needle is always drawn straight up.
 */
package sg.vallavio.laylio.common.custom.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The compass of the call to prayer screen: a ring with a needle pointing up.
 */
public class CompassView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side minus 4 px, so the 4 px stroke stays inside the
        // view. For example, a 200×100 view gives centre (100, 50) and radius 46.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
        // Both shapes are drawn as strokes with the same 4 px paint, and only the colour changes
        // between them.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx, cy - r, paint);
    }
}
