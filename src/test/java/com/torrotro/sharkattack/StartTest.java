package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

// The start: the game comes up on its menu and its loop runs
public class StartTest extends GameTest {

	@Test
	public void startsOnTheMenu() {
		steps(30);
		render();
		assertEquals(game.MENU, game.state);
		// At the default density of 1, the w800dp qualifier gives an 800 px wide view.
		assertEquals(800, game.ScreenWidth());
		assertNotNull(game.btn_Play);
		assertNotNull(game.btn_Highscores);
		assertNotNull(game.btn_Exit);
		assertNotNull(game.blood);
	}
}
