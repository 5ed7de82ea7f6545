/*
 * Tests whether the text view's text, at a given size, fits in an available rectangle, returning
 * -1 when it fits and 1 when it does not. It sets that size on the view's paint as it goes,
 * leaving the paint at the last size tested.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.method.TransformationMethod;

public final class TextSizeChecker
  implements SizeTester
{
  final RectF textBounds = new RectF();
  final ResizedTextAuto textView;
  
  public TextSizeChecker(ResizedTextAuto textView)
  {
    this.textView = textView;
  }
  
  @Override
  @TargetApi(16)
  public final int testSize(int textSize, RectF available)
  {
    this.textView.textPaint.setTextSize(textSize);
    TransformationMethod transformation = this.textView.getTransformationMethod();
    String text;
    if (transformation != null) {
      text = transformation.getTransformation(this.textView.getText(), this.textView).toString();
    } else {
      text = this.textView.getText().toString();
    }
    StaticLayout layout;
    // One line is measured directly as font spacing by text width; otherwise StaticLayout wraps
    // the text at availableWidth.
    if (this.textView.getMaxLines() == 1)
    {
      this.textBounds.bottom = this.textView.textPaint.getFontSpacing();
      this.textBounds.right = this.textView.textPaint.measureText(text);
    }
    else
    {
      layout = new StaticLayout(text, this.textView.textPaint, this.textView.availableWidth, Layout.Alignment.ALIGN_NORMAL, this.textView.spacingMult, this.textView.spacingAdd, true);
      // A maxLines of -1 skips the line limit.
      if ((this.textView.getMaxLines() != -1) && (layout.getLineCount() > this.textView.getMaxLines())) {
        return 1;
      }
      this.textBounds.bottom = layout.getHeight();
      int widest = -1;
      int lineCount = layout.getLineCount();
      for (int line = 0; line < lineCount; line++) {
        if (widest < layout.getLineWidth(line)) {
          widest = (int)layout.getLineWidth(line);
        }
      }
      this.textBounds.right = widest;
    }
    // Moved to the origin so only sizes are compared: bounds of 180 by 90 fit an available
    // rectangle from (0,0) to (200,100).
    this.textBounds.offsetTo(0.0F, 0.0F);
    if (available.contains(this.textBounds)) {
      return -1;
    }
      return 1;
  }
}
