/*
 * Draws a circular progress ring: a white outline of the full circle, with a gradient arc on top
 * that sweeps clockwise from the top in proportion to progress over max. Stroke width, progress,
 * colours, style and max are read from XML attributes at construction, and the setters change them
 * and trigger a redraw. onMeasure makes the view square and sets the oval and the gradient that
 * onDraw uses, so drawing relies on measuring having run first.
 */
package com.galletix.launcher.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import app.launcher.core.StyleableAttrs;

import e.t.e_2;

public final class CircleProgressBar extends View {
    public int[] color;
    public RectF oval;
    public float progress;
    public Paint backgroundPaint;
    public float strokeWidth;
    public Paint foregroundPaint;
    public int style;
    public int max;
    public final float getProgress() {
        return this.progress;
    }

    @Keep
    public final void setProgress(float value) {
        this.progress = value;
        this.invalidate();
    }

    public final int getMax() {
        return this.max;
    }

    public final void setMax(int value) {
        this.max = value;
        this.invalidate();
    }

    public final int[] getColor() {
        return this.color;
    }

    /**
     * value needs at least two entries. The gradient is built against the current getHeight(),
     * which is 0 before layout, and requestLayout makes onMeasure rebuild it at the measured size.
     */
    public final void setColor( int[] value) {
        this.color = value;
        this.foregroundPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, this.getHeight(), value[0], value[1], Shader.TileMode.MIRROR));
        this.invalidate();
        this.requestLayout();
    }

    public CircleProgressBar( Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = 10.0F;
        // These defaults must be set before loadAttributes, because it uses them as the fallbacks
        // for attributes that are absent.
        this.max = 100;
        this.color = new int[]{Color.parseColor("#C11B0B"), Color.parseColor("#F6751D")};
        this.loadAttributes(context, attrs);
    }

    public final void loadAttributes(Context context,  AttributeSet attrs) {
        this.oval = new RectF();
         // The indices read below are positions in the StyleableAttrs.CircleProgressBar array, not
         // resource ids.
         TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CircleProgressBar, 0, 0);

        try {
            this.strokeWidth = typedArray.getDimension(4,  this.strokeWidth);
            this.progress = typedArray.getFloat(2,  this.progress);
            this.color = new int[]{typedArray.getInt(3, color[0]), typedArray.getInt(3, color[1])};
            this.style = typedArray.getInt(1,  this.style);
            this.max = typedArray.getInt(0,  this.max);
        } finally {
            // Recycling in finally returns the TypedArray even when one of the reads throws.
            typedArray.recycle();
        }

        // Both paints stroke with the same width, so the arc lies exactly over the white ring.
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(Color.parseColor("#FFFFFF"));
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.foregroundPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, this.getHeight(), this.color[0], this.color[1], Shader.TileMode.MIRROR));
        this.foregroundPaint.setStyle(Paint.Style.STROKE);
        this.foregroundPaint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,  int heightMeasureSpec) {
        int height = getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = e_2.b(width, height);
        // The same value is used for width and height, so the view is always square.
        this.setMeasuredDimension(min, min);
        // The oval is inset by half the stroke, because a stroke is centred on its path; with a
        // stroke of 10 and a side of 200 the oval runs from 5 to 195 and the ring touches the
        // edges without being clipped.
        this.oval.set(0.0F + this.strokeWidth / 2, 0.0F + this.strokeWidth / 2, min - this.strokeWidth / 2, min - this.strokeWidth / 2);
        // The gradient is rebuilt for the measured height; in the constructor the height is 0.
        this.foregroundPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, min, this.color[0], this.color[1], Shader.TileMode.MIRROR));
    }

    @Override
    public void onDraw( Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(this.oval, this.backgroundPaint);
         // This is float division: progress 25 with max 100 gives 90 degrees, a quarter ring, and
         // a max of 0 throws nothing.
         float angle = 360 * this.progress / this.max;
        // A start angle of -90 is twelve o'clock; a positive sweep runs clockwise.
        canvas.drawArc(oval, -90.0F, angle, false, foregroundPaint);
    }
}
