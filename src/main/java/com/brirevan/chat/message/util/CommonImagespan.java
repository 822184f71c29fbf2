/*
 * Image span that draws its drawable vertically centred on the text line and nudged left, instead
 * of using ImageSpan's default placement.
 */
package com.brirevan.chat.message.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CommonImagespan extends ImageSpan {

  public CommonImagespan(Drawable d) {
    super(d);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end,
      float x, int top, int y, int bottom, Paint paint) {
    Drawable b = getDrawable();
    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
    // Takes the midpoint of ascent and descent, raises it 2px, then subtracts half the bounds
    // bottom; with y=100, ascent -30, descent 8 and bottom 20 this gives 87-10=77.
    int transY = (y + fm.descent + y + fm.ascent - 4) / 2 - b.getBounds().bottom / 2;
    canvas.save();
    // Shifts the drawable 10px left; save and restore keep this translation off later drawing.
    canvas.translate(x - 10, transY);
    b.draw(canvas);
    canvas.restore();
  }
}
