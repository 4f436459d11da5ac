/*
 * Moves a sprite by its speed and vertical acceleration once per update, and maps its x,y to
 * drawing coordinates. left and top subtract half the sprite's size when origin is 1, and the
 * camera offset when the instance lives in the world. draw and isTouched both use that mapping, so
 * a touch hits where the sprite shows.
 */
package com.torrotro.sharkattack.conf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

// A sprite placed on the screen, or in the world that the camera looks at, with its motion
public class Instance {

	public Sprite sprite;
	public float x, y, speedx, speedy, accelerationy;
	public int tag;

	Screen screen;
	boolean world;
	int origin;
	Paint paint;

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean world) {
		this(sprite, x, y, screen, world, 0);
	}

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean world, int tag) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.screen = screen;
		this.world = world;
		this.tag = tag;
		// Taken from the screen now, so a later setOrigin leaves this instance unchanged.
		origin = screen.origin;
	}

	public void update() {
		speedy += accelerationy;
		x += speedx;
		y += speedy;
	}

	public float getWidth() {
		return sprite.getWidth();
	}

	public float getHeight() {
		return sprite.getHeight();
	}

	// where the sprite's top-left corner is drawn
	float left() {
		// For example, x 200, width 96, centred, with the camera at 100, gives 200 - 48 - 100 =
		// 52.
		return x - (origin == 1 ? getWidth() / 2 : 0) - (world ? screen.cameraX : 0);
	}

	float top() {
		return y - (origin == 1 ? getHeight() / 2 : 0) - (world ? screen.cameraY : 0);
	}

	public void draw(Canvas canvas) {
		sprite.draw(canvas, left(), top(), paint);
	}

	public boolean isTouched(MotionEvent event) {
		return event.getX() >= left() && event.getX() <= left() + getWidth() && event.getY() >= top()
				&& event.getY() <= top() + getHeight();
	}
}
