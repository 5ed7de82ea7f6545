package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.method.TransformationMethod;

/**
 * Checks whether the text at a given size fits a rectangle. It returns -1 when it fits and 1 when
 * it is too big.
 */
public final class TextSizeChecker
  implements SlotMeasurer
{
  final RectF textBounds = new RectF();
  final ResizedTextAuto textView;
  
  public TextSizeChecker(ResizedTextAuto paramResizedTextAuto)
  {
    this.textView = paramResizedTextAuto;
  }
  
  @Override
  @TargetApi(16)
  public final int measureSlot(int paramInt, RectF paramRectF)
  {
    // Sets the size on the view's own paint, so the last size tried stays on it.
    this.textView.textPaint.setTextSize(paramInt);
    TransformationMethod localTransformationMethod = this.textView.getTransformationMethod();
    String str;
    if (localTransformationMethod != null) {
      str = localTransformationMethod.getTransformation(this.textView.getText(), this.textView).toString();
    } else {
      str = this.textView.getText().toString();
    }
    StaticLayout localStaticLayout;
    // Single line: height is the font spacing and width the unwrapped text width.
    if (this.textView.getMaxLines() == 1)
    {
      this.textBounds.bottom = this.textView.textPaint.getFontSpacing();
      this.textBounds.right = this.textView.textPaint.measureText(String.valueOf(str));
    }
    else
    {
      localStaticLayout = new StaticLayout(str, this.textView.textPaint, this.textView.availableWidth, Layout.Alignment.ALIGN_NORMAL, this.textView.spacingMult, this.textView.spacingAdd, true);
      // More lines than maxLines counts as too big. -1 means no line limit.
      if ((this.textView.getMaxLines() != -1) && (localStaticLayout.getLineCount() > this.textView.getMaxLines())) {
        return 1;
      }
      this.textBounds.bottom = localStaticLayout.getHeight();
      int i = -1;
      int j = localStaticLayout.getLineCount();
      for (int k = 0; k < j; k++) {
        if (i < localStaticLayout.getLineWidth(k)) {
          i = (int)localStaticLayout.getLineWidth(k);
        }
      }
      this.textBounds.right = i;
    }
    // Moved to the origin so contains() compares the size, not the position.
    this.textBounds.offsetTo(0.0F, 0.0F);
    if (paramRectF.contains(this.textBounds)) {
      return -1;
    }
      return 1;
  }
}
