/*
 * Tints an Instance while it is pressed: Highlight gives it a Paint whose SRC_ATOP colour filter
 * recolours only the sprite's drawn pixels, and LowLight drops that Paint so drawing is plain
 * again.
 */
package com.torrotro.sharkattack.conf;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

// An instance that can be lit while pressed
public class Button extends Instance {

	public Button(Sprite sprite, float x, float y, Screen screen, boolean world) {
		super(sprite, x, y, screen, world);
	}

	public void Highlight(int color) {
		paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
	}

	public void LowLight() {
		paint = null;
	}
}
