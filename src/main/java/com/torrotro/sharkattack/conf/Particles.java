/*
 * Creates count particles scattered within spread of a point, each with a random direction, a
 * speed between the two speed bounds and a size between the two size bounds. update moves every
 * offset by its speed. draw scales the image into one square per particle, fading linearly with
 * age. Once age reaches life, both return at once.
 */
package com.torrotro.sharkattack.conf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

// A burst of particles flying from one point and fading out
public class Particles {

	Bitmap image;
	int life, age = 0;
	float[] offsetx, offsety, speedx, speedy, size;
	Paint paint = new Paint();

	public Particles(Bitmap image, int min_size, int max_size, int min_speed, int max_speed, int life, int count,
			int spread) {
		this.image = image;
		this.life = life;
		offsetx = new float[count];
		offsety = new float[count];
		speedx = new float[count];
		speedy = new float[count];
		size = new float[count];
		for (int i = 0; i < count; i++) {
			double angle = Math.random() * 2 * Math.PI, distance = Math.random() * spread;
			offsetx[i] = (float) (Math.cos(angle) * distance);
			offsety[i] = (float) (Math.sin(angle) * distance);
			angle = Math.random() * 2 * Math.PI;
			double speed = min_speed + Math.random() * (max_speed - min_speed);
			speedx[i] = (float) (Math.cos(angle) * speed);
			speedy[i] = (float) (Math.sin(angle) * speed);
			size[i] = (float) (min_size + Math.random() * (max_size - min_size));
		}
	}

	public void update() {
		if (age >= life) return;
		for (int i = 0; i < size.length; i++) {
			offsetx[i] += speedx[i];
			offsety[i] += speedy[i];
		}
		age++;
	}

	public void draw(Canvas canvas, float x, float y) {
		if (age >= life) return;
		// The fade uses integer maths: life 3 gives alpha 255, 170 and 85 at ages 0 to 2. A life
		// of 0 returns above, before any division.
		paint.setAlpha(255 * (life - age) / life);
		for (int i = 0; i < size.length; i++) {
			float left = x + offsetx[i] - size[i] / 2, top = y + offsety[i] - size[i] / 2;
			canvas.drawBitmap(image, null, new RectF(left, top, left + size[i], top + size[i]), paint);
		}
	}
}
