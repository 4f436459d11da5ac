/*
 * Drives the game through its menu buttons, the pause button, the back key and the activity
 * lifecycle. It checks the state fields, the music player, the sounds played and the intents
 * started.
 */
package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The menu and the controls: play, pause, mute, rate, back and exit
public class EngineTest extends GameTest {

	@Test
	public void playStartsARoundThatWaitsForTheFirstTap() {
		tap(game.btn_Play);
		assertEquals(game.GAMEPLAY, game.state);
		assertTrue(game.notstarted);
		assertTrue(game.music.isPlaying());
		// Thirty steps with no tap spawn no fish, because the round waits.
		steps(30);
		assertTrue(game.fishManager.Objects_live.isEmpty());
		tap(5, 5);
		assertFalse(game.notstarted);
	}

	@Test
	public void pauseStopsTheRoundAndATapResumesIt() {
		startRound();
		steps(5);
		tap(game.btn_pause);
		assertTrue(game.pause);
		assertFalse(game.music.isPlaying());
		// While paused, the pause button shows the play sprite.
		assertSame(game.play_btn_sprite, game.btn_pause.sprite);
		// Records the first fish's x; with zero tolerance, it must not move at all while paused.
		float x = game.fishManager.Objects_live.get(0).x;
		steps(10);
		assertEquals(x, game.fishManager.Objects_live.get(0).x, 0);

		tap(5, 5);
		assertFalse(game.pause);
		assertTrue(game.music.isPlaying());
		steps(10);
		assertTrue(game.fishManager.Objects_live.get(0).x < x);

		// Pausing the activity pauses the round too.
		controller.pause();
		assertTrue(game.pause);
		assertFalse(game.music.isPlaying());
	}

	@Test
	public void muteButtonsToggleMusicAndSound() {
		tap(game.btn_music_mute);
		assertTrue(game.music_muted);
		assertSame(game.music_off, game.btn_music_mute.sprite);
		tap(game.btn_sound_mute);
		assertSame(game.sound_off, game.btn_sound_mute.sprite);
		tap(game.btn_Play);
		assertFalse(game.music.isPlaying());
		// The sound pool's shadow records which resources were played.
		assertFalse(shadowOf(game.sp).wasResourcePlayed(R.raw.bubble));

		tap(game.btn_music_mute);
		assertSame(game.music_on, game.btn_music_mute.sprite);
		assertTrue(game.music.isPlaying());
		tap(game.btn_sound_mute);
		assertSame(game.sound_on, game.btn_sound_mute.sprite);
		tap(game.btn_pause);
		// With sound on again, the pause tap plays the bubble.
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.bubble));
	}

	@Test
	public void rateOpensTheMarketOrSaysItCannot() {
		tap(game.btn_rate);
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.torrotro.sharkattack", market.getDataString());

		// With activity checking on, startActivity throws ActivityNotFoundException for an intent
		// that nothing resolves, which takes the rate button's fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(game.btn_rate);
		assertEquals(game.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeadsToTheMenuThenOut() {
		tap(game.btn_Highscores);
		assertEquals(game.HIGHSCORES, game.state);
		game.onBackPressed();
		assertEquals(game.MENU, game.state);

		tap(game.btn_Play);
		// Back during a round returns to the menu and stops the music; back on the menu finishes
		// the activity.
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		assertFalse(game.music.isPlaying());

		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitFinishes() {
		tap(game.btn_Exit);
		assertTrue(game.isFinishing());
	}
}
