/*
 * Keeps stickers and their placement matrices in two parallel lists and redraws them in insertion
 * order. addSticker computes a centered, fitted matrix once, and onDraw applies each matrix to the
 * canvas while drawing the drawable at its intrinsic size. It then frames the last sticker with a
 * shared paint, as an outline, corner dots or both, depending on the two flags.
 */
package com.mitero.babymilestonepiceditor.DataHandlers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers over the collage area, each where addSticker placed it, later ones on top.
 * The last added sticker can show an outline and corner marks.
 */
public class MainStickerView extends View {

    /**
     * Index i here always pairs with index i in matrices; both lists are only appended to,
     * together.
     */
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final List<Matrix> matrices = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder = true;
    private boolean showIcons = true;

    public MainStickerView(Context context) {
        this(context, null);
    }

    public MainStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        // Two density-independent pixels, turned into screen pixels for this display.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Places the sticker in the middle of the view, scaled to fit half its width and height.
     */
    public void addSticker(DrawableSticker sticker) {
        // Example: in a 400x300 view a 100x100 sticker gets min(2, 1.5) = 1.5, becoming 150x150 at
        // offset (125, 75).
        float scale = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Translation is applied after scaling, so the offset is in view pixels and uses the
        // scaled size.
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        matrices.add(matrix);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            DrawableSticker sticker = stickers.get(i);
            canvas.save();
            canvas.concat(matrices.get(i));
            // Bounds stay in sticker units; the concatenated matrix does the scaling and moving.
            sticker.getDrawable().setBounds(0, 0, sticker.getWidth(), sticker.getHeight());
            sticker.getDrawable().draw(canvas);
            canvas.restore();
        }
        // Without stickers there is no last frame to outline.
        if (stickers.isEmpty()) {
            return;
        }
        DrawableSticker last = stickers.get(stickers.size() - 1);
        RectF frame = new RectF(0, 0, last.getWidth(), last.getHeight());
        // mapRect turns the sticker rectangle into its bounding box in view coordinates, which is
        // where the outline and dots go.
        matrices.get(matrices.size() - 1).mapRect(frame);
        if (showBorder) {
            // The style is set on each draw because the same paint is switched to FILL for the
            // dots below.
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(frame, borderPaint);
        }
        if (showIcons) {
            borderPaint.setStyle(Paint.Style.FILL);
            // Dot radius of six density-independent pixels.
            float radius = 6 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(frame.left, frame.top, radius, borderPaint);
            canvas.drawCircle(frame.right, frame.top, radius, borderPaint);
            canvas.drawCircle(frame.left, frame.bottom, radius, borderPaint);
            canvas.drawCircle(frame.right, frame.bottom, radius, borderPaint);
        }
    }
}
