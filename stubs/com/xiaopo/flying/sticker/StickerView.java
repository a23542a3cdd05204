/*
 * Small working replacement for the sticker library com.xiaopo.flying.sticker, which no package
 * registry serves: a view that holds text stickers and draws them centred on itself.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    private final List<TextSticker> stickers = new ArrayList<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView addSticker(TextSticker sticker) {
        stickers.add(sticker);
        invalidate();
        return this;
    }

    public void removeAllStickers() {
        stickers.clear();
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * The last sticker added, or null when there is none.
     */
    public TextSticker getCurrentSticker() {
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    /**
     * Puts sticker in the current one's place and redraws; false when there is none.
     */
    public boolean replace(TextSticker sticker) {
        if (stickers.isEmpty() || sticker == null) {
            return false;
        }
        stickers.set(stickers.size() - 1, sticker);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas, getWidth(), getHeight());
        }
    }
}
