// Stand-in for the ScratchView library (not served by any registry reached here): a View that covers
// its area, clears the cells that a drag passes over, reports the cleared share and, once all is
// cleared, calls onRevealed once. mask() covers it again.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {
    private static final int GRID = 10;
    private final boolean[] cleared = new boolean[GRID * GRID];
    private final Paint paint = new Paint();
    private IRevealListener revealListener;
    private boolean revealed;

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    public void mask() {
        Arrays.fill(cleared, false);
        revealed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) GRID;
        float cellHeight = getHeight() / (float) GRID;
        for (int i = 0; i < cleared.length; i++) {
            if (!cleared[i]) {
                float left = (i % GRID) * cellWidth;
                float top = (i / GRID) * cellHeight;
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint);
            }
        }
    }

    /**
     * A touch clears the cell under it and the cells next to it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int column = (int) (event.getX() * GRID / getWidth());
        int row = (int) (event.getY() * GRID / getHeight());
        for (int r = Math.max(0, row - 1); r <= Math.min(GRID - 1, row + 1); r++) {
            for (int c = Math.max(0, column - 1); c <= Math.min(GRID - 1, column + 1); c++) {
                cleared[r * GRID + c] = true;
            }
        }
        int count = 0;
        for (boolean cell : cleared) {
            if (cell) {
                count++;
            }
        }
        invalidate();
        float percent = count / (float) cleared.length;
        if (revealListener != null && !revealed) {
            revealListener.onRevealPercentChangedListener(this, percent);
            if (count == cleared.length) {
                revealed = true;
                revealListener.onRevealed(this);
            }
        }
        return true;
    }
}
