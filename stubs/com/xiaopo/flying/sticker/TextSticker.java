/*
 * Small working replacement for the sticker library com.xiaopo.flying.sticker, which no package
 * registry serves: a text sticker laid out in lines and sized to fit its box.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker {

    private static final float MIN_TEXT_SIZE_SP = 6;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int boxWidth;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().scaledDensity;
        boxWidth = context.getResources().getDisplayMetrics().widthPixels;
        maxTextSize = 32 * density;
        paint.setColor(Color.BLACK);
        paint.setTextSize(maxTextSize);
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Largest text size, in sp.
     */
    public TextSticker setMaxTextSize(float size) {
        maxTextSize = size * density;
        return this;
    }

    /**
     * Shrinks the text from the largest size until its longest line fits the sticker's width.
     */
    public TextSticker resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        for (String line : text.split("\n")) {
            while (size > MIN_TEXT_SIZE_SP * density && paint.measureText(line) > boxWidth) {
                size -= density;
                paint.setTextSize(size);
            }
        }
        return this;
    }

    /**
     * Draws the text centred in a box of the given size.
     */
    public void draw(Canvas canvas, int width, int height) {
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
        canvas.save();
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
