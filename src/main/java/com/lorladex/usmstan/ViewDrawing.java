/*
 * A custom View that records touch points into one Path and strokes it in red; every touch event
 * extends the path and requests a redraw, and cls() empties it.
 */
package com.lorladex.usmstan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// the scratch pad: draws the finger's strokes, and cls() clears them
public class ViewDrawing extends View
{
    private final Path path = new Path();
    private final Paint paint = new Paint();

    public ViewDrawing(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // The width is 4 dp in pixels; for example, a density of 2.0 gives an 8 px stroke.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN starts a new stroke; every other action, including up and cancel, draws
        // a line to the point, so all strokes stay in the same Path.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    public void cls()
    {
        path.reset();
        invalidate();
    }
}
