// Stand-in for dotsloader (not served here): a busy indicator, a ring of dots with a
// trail that circles while the view is shown.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TrailingCircularDotsLoader extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % DOTS;
            invalidate();
            if (isShown()) postDelayed(this, 100);
        }
    };

    public TrailingCircularDotsLoader(Context context) {
        this(context, null);
    }

    public TrailingCircularDotsLoader(Context context, AttributeSet attrs) {
        // The XML attributes are only passed to View here, so the color is fixed and dot count,
        // radius and speed are constants, unlike the dotsloader library, whose loaders take these
        // from their layout attributes.
        super(context, attrs);
        paint.setColor(Color.parseColor("#E91E63"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dot = Math.min(cx, cy) / 6f, r = Math.min(cx, cy) - dot;
        for (int i = 0; i < DOTS; i++) {
            int age = (step - i + DOTS) % DOTS;
            paint.setAlpha(255 - age * 255 / DOTS);
            double a = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), dot, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(tick);
        if (isShown()) postDelayed(tick, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
