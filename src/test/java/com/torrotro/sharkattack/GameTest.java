/*
 * Base for the Robolectric tests: each test launches MainGame through its full lifecycle on an 800
 * by 480 dp landscape screen. It then drives the game with taps on its view, steps of its loop and
 * rendered frames.
 */
package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.torrotro.sharkattack.conf.Instance;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

// Launches the game as the device would and plays it: taps, steps of the loop, rendered frames
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class GameTest {

	ActivityController<MainGame> controller;
	MainGame game;

	@Before
	public void launch() {
		// Gives every media source a 1000 ms length with no preparation delay, so the shadow
		// player can play the music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
		render();
	}

	void render() {
		Bitmap frame = Bitmap.createBitmap(game.ScreenWidth(), game.ScreenHeight(), Bitmap.Config.ARGB_8888);
		game.getWindow().getDecorView().draw(new Canvas(frame));
	}

	void steps(int n) {
		// 33 ms per step matches the loop's 1000 / 30 delay, so n steps run the loop n times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
	}

	void tap(float x, float y) {
		// Child 0 is the game view; a down and an up at one point make a tap.
		game.layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		game.layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tap(Instance button) {
		// This aims at the centre when x,y is the top-left corner.
		tap(button.x + button.getWidth() / 2, button.y + button.getHeight() / 2);
	}

	// From the menu: Play, then the first tap
	void startRound() {
		tap(game.btn_Play);
		tap(5, 5);
	}

	// A round in which fish swim until one reaches the left edge
	void playToGameOver() {
		startRound();
		for (int i = 0; i < 400 && game.state != game.GAMEOVER; i++) steps(1);
		assertEquals(game.GAMEOVER, game.state);
	}
}
