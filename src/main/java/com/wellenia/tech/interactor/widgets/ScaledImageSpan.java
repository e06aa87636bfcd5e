/*
 * Image span that sizes its drawable from the intrinsic size, a divisor and the display density,
 * and reports line metrics that centre the image on the line. getSize sets the drawable bounds
 * that draw later reads, so draw relies on getSize having run first.
 */
package com.wellenia.tech.interactor.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.lorrovik.uis.AppConfig;

public class ScaledImageSpan extends ImageSpan {

    private float scale = 1.0f;

    public ScaledImageSpan(Drawable b) {
        super(b, ALIGN_BASELINE);
    }

    public void setScale(float value) {
        // Values below 1, including 0 and negatives, become 1, so this divisor can only shrink the
        // image and never enlarge it.
        scale = value < 1 ? 1 : value;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int iw = d.getIntrinsicWidth();
        int ih = d.getIntrinsicHeight();

        // Example: a 48 px drawable with scale 2 on a density 3 screen gives 48 / 2 * 3 * 0.75 =
        // 54 px; the int cast drops any fraction.
        iw = (int) (iw / scale * AppConfig.getResources().getDisplayMetrics().density * 0.75);
        ih = (int) (ih / scale * AppConfig.getResources().getDisplayMetrics().density * 0.75);

        d.setBounds(0, 0, iw, ih);
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Ascent and bottom together span exactly the image height, lifted by a quarter of the
            // font height; image 54 and font 40 give ascent -37 and bottom 17.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;
        }

        // The span's width is the scaled image width, because the bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();

        // Centres the image between the line's top and bottom; with top 0, bottom 60 and image
        // height 54 it is drawn at y 3.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
