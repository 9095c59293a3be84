// Stand-in for TextDrawable: an oval in one colour, with a darker border, and short text drawn
// centred on it in white.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final String text;
    private final int borderWidth;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int borderWidth, boolean bold) {
        this.text = text;
        this.borderWidth = borderWidth;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(darker(color));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /** Starts building a drawable. */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each colour channel is scaled by 0.8 here, with alpha kept, so 0xFFE57373 gives a border
     * whose red 229 becomes 183; the library's TextDrawable instead scales each channel by 0.9 and
     * builds the shade with Color.rgb, which makes the border fully opaque.
     */
    private static int darker(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f),
                (int) (Color.blue(color) * 0.8f));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF oval = new RectF(bounds);
        canvas.drawOval(oval, fillPaint);

        if (borderWidth > 0) {
            float inset = borderWidth / 2f;
            oval.inset(inset, inset);
            canvas.drawOval(oval, borderPaint);
        }

        if (text != null && !text.isEmpty()) {
            textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
            float baseline = bounds.exactCenterY()
                    - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets up a drawable: beginConfig() begins the configuration, withBorder() and bold() set the
     * border width and bold text, endConfig() ends it and buildRound() builds the round drawable.
     */
    public static class Builder {

        private int borderWidth;
        private boolean bold;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder withBorder(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, borderWidth, bold);
        }
    }
}
