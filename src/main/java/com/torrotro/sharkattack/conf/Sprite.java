/*
 * Cuts a bitmap into a grid of equal frames and draws the current one scaled to width, with height
 * kept in proportion. The frame comes from the uptime clock, so every user of one sprite shows the
 * same frame.
 */
package com.torrotro.sharkattack.conf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

// An image, or a sheet of animation frames, drawn at a given width
public class Sprite {

	Bitmap image;
	float width, height;
	int columns, frames, duration;
	int frameWidth, frameHeight;

	public Sprite(Bitmap image, float width) {
		this(image, width, 1, 1, 1);
	}

	// frames: how many in all, columns to a row, each shown duration ms
	public Sprite(Bitmap image, float width, int columns, int frames, int duration) {
		this.image = image;
		this.width = width;
		this.columns = columns;
		this.frames = frames;
		this.duration = duration;
		frameWidth = image.getWidth() / columns;
		// Rows round up: 5 frames in 4 columns make 2 rows.
		frameHeight = image.getHeight() / ((frames + columns - 1) / columns);
		height = width * frameHeight / frameWidth;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	void draw(Canvas canvas, float x, float y, Paint paint) {
		// Duration 300 and 4 frames at an uptime of 1000 ms give frame 3.
		int frame = (int) (SystemClock.uptimeMillis() / duration % frames);
		// Frame 5 with 4 columns sits at column 1, row 1.
		int left = frame % columns * frameWidth, top = frame / columns * frameHeight;
		canvas.drawBitmap(image, new Rect(left, top, left + frameWidth, top + frameHeight),
				new RectF(x, y, x + width, y + height), paint);
	}
}
