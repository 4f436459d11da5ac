/*
 * Covers the end of a round: the name field, how Home, back and Replay save the score, the
 * highscores screen listing the best five, and sharing the score.
 */
package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torrotro.sharkattack.conf.HighScoreManager.Highscore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Game over: the name field, saved scores, the highscores screen and sharing
public class HighscoresTest extends GameTest {

	EditText nameField() {
		// The field is the layout's second child, after the game view; this returns null once it
		// is gone.
		return game.layout.getChildCount() > 1 ? (EditText) game.layout.getChildAt(1) : null;
	}

	@Test
	public void homeSavesTheScoreUnderTheTypedName() {
		playToGameOver();
		assertEquals("Player", nameField().getText().toString());
		nameField().setText("Ann");
		// Set directly so that the saved value is known.
		game.score = 7;
		tap(game.btn_Home);
		assertEquals(game.MENU, game.state);
		assertNull(nameField());
		Highscore saved = game.highscoreManager.load_localscores()[0];
		assertEquals("Ann", saved.hiscorename);
		assertEquals(7, saved.highscore);
	}

	@Test
	public void anEmptyNameSavesTheDefaultAndBackReturnsToTheMenu() {
		playToGameOver();
		nameField().setText("");
		// Back saves too, and an empty name is saved as the default.
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		assertEquals(game.getString(R.string.Default_topscore_name), game.highscoreManager.load_localscores()[0].hiscorename);
	}

	@Test
	public void replaySavesTheScoreAndStartsAgain() {
		playToGameOver();
		game.score = 3;
		tap(game.btn_Replay);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(0, game.score);
		assertTrue(game.notstarted);
		// Replay saves the old score before zeroing it.
		assertEquals(3, game.highscoreManager.load_localscores()[0].highscore);
	}

	@Test
	public void highscoresListTheFiveBestFirst() {
		// Inserted in turn, these leave 12, 9, 6, 4, 3: the 3 goes in and pushes 1 out as the
		// sixth.
		for (int score : new int[] { 4, 9, 1, 6, 12, 3 }) {
			// Tests run on the main thread, so the field exists before newScore reads it; each
			// name carries its score.
			game.highscoreManager.AddName_Editview(200, "P" + score, 100);
			game.highscoreManager.newScore(score, "Player");
		}
		tap(game.btn_Highscores);
		assertEquals(game.HIGHSCORES, game.state);
		render();
		int[] best = { 12, 9, 6, 4, 3 };
		assertEquals(5, game.highscore_list.length);
		for (int i = 0; i < 5; i++) {
			assertEquals(best[i], game.highscore_list[i].highscore);
			assertEquals("P" + best[i], game.highscore_list[i].hiscorename);
		}
		tap(game.btn_Home);
		assertEquals(game.MENU, game.state);
	}

	@Test
	public void shareSendsTheScoreToTheFacebookApp() {
		playToGameOver();
		tap(game.btn_facebook);
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		// The text starts with the title and the score, which is 0 after a round played without
		// taps.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(game.getString(R.string.facebook_share_title) + 0));

		// Now nothing resolves the share, so the error Toast shows.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(game.btn_facebook);
		assertEquals(game.getString(R.string.Error_no_facebook_app_installed), ShadowToast.getTextOfLatestToast());
	}
}
