package com.dalvilia.tmw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Screen-sized drawable that prints the watermark text block (one line per "\n"), turned by the
 * text angle. In repetition mode the block is tiled over the whole screen with textSpacing pixels
 * between copies; otherwise one block sits in the cell (0 to 2 on each axis) set by
 * setTextPosition.
 */
public class TextDrawable extends Drawable {

	private static final int ORIENTATION_PORTRAIT = 1;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private int width;
	private int height;

	private String text;
	private int textAngle = 0;
	private float textSize = 0.3f;
	private int textSpacing = 50;
	private boolean repetitionMode = true;
	private boolean textBorder = true;
	private int positionX = 1;
	private int positionY = 1;

	/**
	 * size is the screen in portrait form; orientation 1 (portrait) keeps it, 2 (landscape) swaps
	 * its sides.
	 */
	public TextDrawable(Context context, Point size, String text, int orientation) {
		if (orientation == ORIENTATION_PORTRAIT) {
			width = size.x;
			height = size.y;
		} else {
			width = size.y;
			height = size.x;
		}
		this.text = text;
		density = context.getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		applyTextSize();
	}

	/**
	 * A size ratio of 1.0 makes the text a fifth of the short screen side high.
	 */
	private void applyTextSize() {
		float px = textSize * Math.min(width, height) / 5f;
		fillPaint.setTextSize(px);
		borderPaint.setTextSize(px);
		borderPaint.setStrokeWidth(Math.max(density, px / 15f));
	}

	@Override
	public void draw(Canvas canvas) {
		if (text == null || text.length() == 0) {
			return;
		}
		String[] lines = text.split("\n");
		Paint.FontMetrics fm = fillPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float blockWidth = 0;
		for (String line : lines) {
			blockWidth = Math.max(blockWidth, fillPaint.measureText(line));
		}
		float blockHeight = lineHeight * lines.length;
		Rect bounds = getBounds();

		canvas.save();
		canvas.clipRect(bounds);
		if (repetitionMode) {
			// The grid is turned about the centre and spans the diagonal, so it covers every corner.
			float cx = bounds.exactCenterX();
			float cy = bounds.exactCenterY();
			float half = (float) Math.hypot(bounds.width(), bounds.height()) / 2f;
			float stepX = Math.max(1f, blockWidth + textSpacing);
			float stepY = Math.max(1f, blockHeight + textSpacing);
			canvas.rotate(textAngle, cx, cy);
			for (float y = cy - half; y < cy + half; y += stepY) {
				for (float x = cx - half; x < cx + half; x += stepX) {
					drawBlock(canvas, lines, x, y, lineHeight, fm.ascent);
				}
			}
		} else {
			// The turned block's bounding box is aligned to the start, centre or end of each axis.
			double rad = Math.toRadians(textAngle);
			float boxW = (float) (Math.abs(blockWidth * Math.cos(rad)) + Math.abs(blockHeight * Math.sin(rad)));
			float boxH = (float) (Math.abs(blockWidth * Math.sin(rad)) + Math.abs(blockHeight * Math.cos(rad)));
			float cx = bounds.left + boxW / 2f + (bounds.width() - boxW) * positionX / 2f;
			float cy = bounds.top + boxH / 2f + (bounds.height() - boxH) * positionY / 2f;
			canvas.rotate(textAngle, cx, cy);
			drawBlock(canvas, lines, cx - blockWidth / 2f, cy - blockHeight / 2f, lineHeight, fm.ascent);
		}
		canvas.restore();
	}

	private void drawBlock(Canvas canvas, String[] lines, float x, float top, float lineHeight, float ascent) {
		for (int i = 0; i < lines.length; i++) {
			float baseline = top - ascent + i * lineHeight;
			if (textBorder) {
				canvas.drawText(lines[i], x, baseline, borderPaint);
			}
			canvas.drawText(lines[i], x, baseline, fillPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setAlpha(int alpha) {
		fillPaint.setAlpha(alpha);
		borderPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
		borderPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public String getText() {
		return text;
	}

	public int getTextAngle() {
		return textAngle;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextSpacing() {
		return textSpacing;
	}

	public void setRepetitionMode(boolean repetitionMode) {
		this.repetitionMode = repetitionMode;
		invalidateSelf();
	}

	public void setText(String text) {
		this.text = text;
		invalidateSelf();
	}

	public void setTextAngle(int angle) {
		this.textAngle = angle;
		invalidateSelf();
	}

	public void setTextBorder(boolean border) {
		this.textBorder = border;
		invalidateSelf();
	}

	/**
	 * Takes "#RRGGBB" or "#AARRGGBB"; a colour that does not parse leaves the current one.
	 */
	public void setTextColor(String color) {
		try {
			fillPaint.setColor(Color.parseColor(color));
		} catch (IllegalArgumentException | NullPointerException e) {
			return;
		}
		invalidateSelf();
	}

	public void setTextPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
		invalidateSelf();
	}

	public void setTextSize(float ratio) {
		this.textSize = ratio;
		applyTextSize();
		invalidateSelf();
	}

	public void setTextSpacing(int spacing) {
		this.textSpacing = spacing;
		invalidateSelf();
	}
}
