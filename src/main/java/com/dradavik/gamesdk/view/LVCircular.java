/*
 * Draws a circular loading spinner: a translucent white ring with a 100-degree arc in the theme
 * color laid over it. start() creates a repeating ValueAnimator whose updates set startAngle and
 * invalidate the view, so each onDraw paints the arc further round. stop() halts the animator.
 * onMeasure sets size, the side of the square the ring sits in, and it must run before drawing can
 * give a visible ring.
 */
package com.dradavik.gamesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dradavik.gamesdk.tools.ResourceUtils;

public class LVCircular extends View {
    private int color;
    private ValueAnimator animator;
    private Paint paint;
    private float size = 0;
    /**
     * Pulls the circle and the arc in from the square's edge so the 8-pixel stroke, which reaches
     * 4 pixels to each side of its path, stays inside the square.
     */
    private float strokeInset   = 0;

    private float startAngle = 0;
    RectF arcRect;

    public LVCircular(Context context) {
        this(context, null);
    }

    public LVCircular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color);
        paint.setStrokeWidth(8);
    }

    public LVCircular(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcRect = new RectF();
        this.color = context.getResources().getColor(ResourceUtils.getColorId("caveman_primary"));
        initPaint();
    }

    public void start() {
        // Stopping first means that calling start() again does not leave the previous infinite
        // animator running beside the new one.
        stop();
        this.animator = this.startAnimator(0f, 1f, 1000L);
    }

    public void stop(){
        if(this.animator != null){
            clearAnimation();
            this.animator.setRepeatCount(0);
            this.animator.cancel();
            this.animator.end();
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Paint serves both shapes, so on every frame its color is switched to translucent
        // white for the ring and then back to the theme color for the arc.
        this.paint.setColor(Color.argb(0x64, 0xFF, 0xFF, 0xFF));
        // Centered at (size/2, size/2), so the ring sits in the top-left square even when the view
        // is wider or taller.
        canvas.drawCircle(this.size / 2.0f, this.size / 2.0f, this.size / 2.0f - strokeInset, this.paint);
        this.paint.setColor(color);
        arcRect  = new RectF (strokeInset, strokeInset,  size - strokeInset, size -  strokeInset);
        // The arc always spans 100 degrees from startAngle; with startAngle 90 it covers 90 to 190
        // degrees.
        canvas.drawArc(arcRect, startAngle, 100, false, paint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 200 by 120 view gives size 120, so the ring is centered at (60, 60) with
        // radius 55.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            this.size = getMeasuredHeight();
        } else {
            this.size = getMeasuredWidth();
        }
        this.strokeInset = 5.0f;
    }

    // Endless linear animation that rotates the arc once per cycle
    private ValueAnimator startAnimator(final float start, final float end, long animTime) {
        this.animator = ValueAnimator.ofFloat(start, end);
        this.animator.setDuration(animTime);
        this.animator.setInterpolator(new LinearInterpolator());
        // Only stop() ends the loop.
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // The linear 0 to 1 value over 1000 ms gives one full turn per second; a value of
                // 0.25 puts the start of the arc at 90 degrees.
                LVCircular.this.startAngle = value * 360;
                LVCircular.this.invalidate();
            }

        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!this.animator.isRunning()) {
            this.animator.start();
        }
        return this.animator;
    }

}
