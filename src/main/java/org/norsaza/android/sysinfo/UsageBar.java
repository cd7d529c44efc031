/*
 * Draws a scrolling bar chart into a bitmap it owns. Each draw call shifts the image left by one
 * slot, paints a bar for a usage value from 0 to 100 into the rightmost slot, and redraws a border
 * with dark top and left edges and light right and bottom edges. recycle frees and drops the
 * bitmap, after which draw does nothing.
 */
package org.norsaza.android.sysinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

final class UsageBar
{
	private int width;
	private int height;
	private int barWidth;
	private int gap;
	private int padding;
	private int barOffset;

	Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;

	UsageBar(int width, int height, int barWidth, int gap, int padding)
	{
		this.width = width;
		this.height = height;
		this.barWidth = barWidth;
		this.gap = gap;
		this.padding = padding;
		// Left edge of the last whole slot: with width 100, padding 2, barWidth 3 and gap 1,
		// (100-2-4)/4 is 23, minus 1 gives 22, times 4 gives 88, and adding 3 gives 91.
		this.barOffset = ((width - 2 - padding * 2) / (barWidth + gap) - 1)
				* (barWidth + gap) + padding + 1;

		this.bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(this.bitmap);

		this.paint = new Paint();
		this.paint.setAntiAlias(false);
		this.paint.setColor(Color.BLACK);
		this.paint.setStyle(Paint.Style.FILL);
		this.canvas.drawRect(0, 0, width, height, this.paint);
	}

	final void draw(int usage, int barColor)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			int x = (height - padding * 2 - 2);
			// The bar top scales with usage over the inner height: with height 50 and padding 2, x
			// is 44, and usage 25 gives 75*44/100 + 3 = 36.
			int offsetY = (100 - usage) * x / 100 + padding + 1;
			// move to left
			canvas.drawBitmap(bitmap, -(barWidth + gap), 0, paint);
			// clear the new part
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			canvas.drawRect(barOffset, 0, width, height, paint);
			// The shift moves bar pixels into the left padding, so that strip is cleared again.
			canvas.drawRect(0, 0, padding, height, paint);
			// draw the new bar
			paint.setColor(barColor);
			canvas.drawRect(barOffset, offsetY, barOffset + barWidth, height
					- padding - 1, paint);
			// draw border
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0XFF696969);
			canvas.drawLine(0, 0, width, 0, paint);
			canvas.drawLine(0, 0, 0, height, paint);
			paint.setColor(0XFFE3E3E3);
			canvas.drawLine(width - 1, 0, width - 1, height, paint);
			canvas.drawLine(0, height - 1, width, height - 1, paint);
		}
	}

	final void recycle()
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
}
