package com.brivevik.arctripsurvey.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A short white text centred on a filled circle, optionally with a darker ring. Built with
 * {@code TextDrawable.builder().beginConfig()...endConfig().buildRound(text, color)}. With a font
 * size set, the intrinsic size fits the text plus half the font size of space on each side and the
 * border; without one it has no intrinsic size and the text scales with the bounds.
 */
public class TextDrawable extends Drawable {

    private final Paint shapePaint;
    private final Paint borderPaint;
    private final Paint textPaint;
    private final String text;
    private final int fontSize;
    private final int borderThickness;
    private final int diameter;

    private TextDrawable(Builder builder, String text, int color) {
        this.text = text == null ? "" : text;
        this.fontSize = builder.fontSize;
        this.borderThickness = builder.borderThickness;

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setColor(color);

        // The ring is the fill colour darkened to three quarters.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setColor(Color.rgb((int) (Color.red(color) * 0.75f), (int) (Color.green(color) * 0.75f), (int) (Color.blue(color) * 0.75f)));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : Typeface.DEFAULT);

        if (fontSize > 0) {
            textPaint.setTextSize(fontSize);
            float textHeight = textPaint.descent() - textPaint.ascent();
            float content = Math.max(textPaint.measureText(this.text), textHeight);
            diameter = (int) Math.ceil(content + fontSize + 2 * borderThickness);
        } else {
            diameter = -1;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;

        canvas.drawCircle(cx, cy, radius, shapePaint);
        if (borderThickness > 0) {
            canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
        }

        textPaint.setTextSize(fontSize > 0 ? fontSize : radius);
        // Baseline that puts the text's vertical middle on the centre.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int fontSize = -1;
        private boolean bold;
        private int borderThickness;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        /**
         * Text size in pixels.
         */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        /**
         * Ring width in pixels.
         */
        public Builder withBorder(int thickness) {
            this.borderThickness = thickness;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
