/*
 * Checks the conf engine's rules directly, with the launched game as the Screen. It covers when
 * periods spawn and how many may live, which objects are removed off screen, where touches land,
 * which sheet frame is drawn, and how particles spread and fade. Recorder is a canvas that keeps
 * each bitmap draw.
 */
package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrotro.sharkattack.conf.Instance;
import com.torrotro.sharkattack.conf.ObjectManager;
import com.torrotro.sharkattack.conf.Particles;
import com.torrotro.sharkattack.conf.Sprite;

import java.util.ArrayList;

import org.junit.Test;

// The engine's rules that the rounds rest on
public class RulesTest extends GameTest {

	// remembers what is drawn
	static class Recorder extends Canvas {
		ArrayList<Rect> sources = new ArrayList<Rect>();
		ArrayList<RectF> places = new ArrayList<RectF>();
		ArrayList<Integer> alphas = new ArrayList<Integer>();

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			sources.add(src);
			places.add(dst);
			// A null Paint counts as fully opaque.
			alphas.add(paint == null ? 255 : paint.getAlpha());
		}
	}

	Sprite sheet() {
		// Four frames in one row of four, 96 px wide, 300 ms each; the tests expect 48 px square
		// frames, so the height is 96 too.
		return new Sprite(BitmapFactory.decodeResource(game.getResources(), R.drawable.jellyfish), 96, 4, 4, 300);
	}

	ObjectManager manager(boolean destroy_outside, int max_live) {
		// Takes the game's current origin, with tag 7 and no speed.
		Instance fish = new Instance(sheet(), 0, 0, game, true, 7);
		return new ObjectManager(new Instance[] { fish }, game, destroy_outside, max_live);
	}

	@Test
	public void aPeriodSpawnsFromItsStartEveryIntervalUntilItsEnd() {
		ObjectManager fish = manager(false, 10);
		fish.add_timeperiod(5, 20, new Integer[] { 0 }, 5);
		int[] live = new int[25];
		for (int i = 0; i < 25; i++) {
			fish.update();
			live[i] = fish.Objects_live.size();
		}
		// update checks time before raising it, so live[i] is the count after step i: spawns at 5,
		// 10 and 15 give 0, 1, 1, 2 and 3.
		assertEquals(0, live[4]);
		assertEquals(1, live[5]);
		assertEquals(1, live[9]);
		assertEquals(2, live[10]);
		assertEquals(3, live[24]);
		// Spawned at ScreenWidth plus the 96 px width, and it never moves without speed.
		assertEquals(game.ScreenWidth() + 96, fish.Objects_live.get(0).x, 0);
		assertEquals(7, fish.Objects_live.get(0).tag);

		// restart resets only the clock, so the next spawn at step 5 joins the three kept.
		fish.restart();
		for (int i = 0; i < 6; i++) fish.update();
		assertEquals(4, fish.Objects_live.size());
	}

	@Test
	public void noMoreThanMaxLiveAreLive() {
		ObjectManager fish = manager(false, 2);
		fish.add_timeperiod(0, 100, new Integer[] { 0 }, 1);
		for (int i = 0; i < 10; i++) fish.update();
		assertEquals(2, fish.Objects_live.size());
	}

	@Test
	public void onlyObjectsWhollyOutsideAreDestroyed() {
		for (boolean destroy : new boolean[] { true, false }) {
			ObjectManager fish = manager(destroy, 10);
			// With the centred origin and a 96 px height, y -49 leaves the bottom at -1, and y 529
			// puts the top at 481, below the screen.
			Instance above = new Instance(sheet(), 100, -49, game, true), below = new Instance(sheet(), 100, 529, game, true);
			// y -47 leaves 1 px of the bottom on screen, so it stays either way.
			Instance edge = new Instance(sheet(), 100, -47, game, true);
			fish.Objects_live.add(above);
			fish.Objects_live.add(below);
			fish.Objects_live.add(edge);
			fish.update();
			assertEquals(destroy, !fish.Objects_live.contains(above));
			assertEquals(destroy, !fish.Objects_live.contains(below));
			assertTrue(fish.Objects_live.contains(edge));
		}
	}

	@Test
	public void touchesFollowTheOriginAndTheCamera() {
		Instance centred = new Instance(sheet(), 200, 200, game, true);
		game.cameraX = 100;
		// Camera 100 moves the centred box to x 52 to 148 and y 152 to 248, so 60 hits and 160
		// misses.
		assertTrue(centred.isTouched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 160, 0)));
		assertFalse(centred.isTouched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 160, 0)));
		game.setOrigin(0);
		Instance cornered = new Instance(sheet(), 200, 200, game, false);
		// Top-left origin without the camera gives a box from 200 to 296, so 290 hits and 190
		// misses.
		assertTrue(cornered.isTouched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 290, 290, 0)));
		assertFalse(cornered.isTouched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 190, 190, 0)));
	}

	@Test
	public void aSheetShowsOneFrameAtATimeInTurn() {
		Sprite jellyfish = sheet();
		assertEquals(96, jellyfish.getHeight(), 0);
		Recorder canvas = new Recorder();
		jellyfish.draw(canvas, 10, 20);
		// Moves Robolectric's clock, and uptime with it, on by one 300 ms frame.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300);
		jellyfish.draw(canvas, 10, 20);
		assertEquals(new RectF(10, 20, 106, 116), canvas.places.get(0));
		assertEquals(48, canvas.sources.get(0).width());
		// The second frame starts 48 px further along, wrapping within the 192 px row, so 144 then
		// 0 also counts.
		assertEquals(48, (canvas.sources.get(1).left - canvas.sources.get(0).left + 192) % 192);
	}

	@Test
	public void particlesSpreadFlyFadeAndDie() {
		Particles blood = new Particles(BitmapFactory.decodeResource(game.getResources(), R.drawable.blood), 4, 40, 2,
				10, 3, 20, 30);
		Recorder canvas = new Recorder();
		blood.draw(canvas, 100, 100);
		for (RectF place : canvas.places) {
			assertTrue(place.width() >= 4 && place.width() <= 40);
			assertTrue(Math.hypot(place.centerX() - 100, place.centerY() - 100) <= 30.01);
		}
		blood.update();
		blood.update();
		blood.draw(canvas, 100, 100);
		assertEquals(40, canvas.places.size());
		// Alpha falls from 255 at age 0 to 85 at age 2.
		assertTrue(canvas.alphas.get(20) < canvas.alphas.get(0));
		RectF before = canvas.places.get(0), after = canvas.places.get(20);
		double moved = Math.hypot(after.centerX() - before.centerX(), after.centerY() - before.centerY());
		// Two updates move a particle between 2 and 10 px each.
		assertTrue(moved >= 3.99 && moved <= 20.01);
		blood.update();
		blood.draw(canvas, 100, 100);
		// At age 3, equal to life, draw records nothing more.
		assertEquals(40, canvas.places.size());
	}
}
