package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The interstitial ad at game over, as often as the resources say
public class AdTest extends GameTest {

	@Test
	public void theAdShowsAtTheGameOverThatTheCounterPicks() {
		for (int gameover = 1; gameover <= 4; gameover++) {
			playToGameOver();
			// One step lets what game over posts on the looper run before toasts are counted.
			steps(1);
			// Only the fourth game over shows the ad's Toast.
			assertEquals(gameover == 4 ? 1 : 0, ShadowToast.shownToastCount());
			tap(game.btn_Home);
		}
		assertEquals("Ad: " + game.getString(R.string.InterstitialAd_unit_id), ShadowToast.getTextOfLatestToast());
	}
}
