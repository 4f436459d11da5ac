/*
 * Plays rounds to check where fish enter and how they move, what each kind scores when tapped, and
 * how a fish reaching the left edge bleeds and ends the round.
 */
package com.torrotro.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torrotro.sharkattack.conf.Instance;

import org.junit.Test;

// A round: fish come in from the right, taps score, and the left edge ends it
public class GameplayTest extends GameTest {

	@Test
	public void jellyfishComeFromTheRightAndSwimLeft() {
		startRound();
		steps(1);
		Instance fish = game.fishManager.Objects_live.get(0);
		assertTrue(fish.x > game.ScreenWidth());
		// A centred fish lies wholly inside the screen height.
		assertTrue(fish.y >= fish.getHeight() / 2 && fish.y <= game.ScreenHeight() - fish.getHeight() / 2);
		float x = fish.x;
		steps(30);
		assertTrue(fish.x < x);
		steps(150);
		for (Instance live : game.fishManager.Objects_live) assertEquals(game.JELLYFISH, live.tag);
	}

	@Test
	public void tappedFishScoreTheirPointsAndFloatAway() {
		startRound();
		steps(60);
		Instance jellyfish = game.fishManager.Objects_live.get(0);
		// isTouched treats x,y as the centre for a centred origin, so this tap hits the fish.
		tap(jellyfish.x, jellyfish.y);
		assertEquals(1, game.score);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.bubble));
		steps(20);
		assertFalse(game.fishManager.Objects_live.contains(jellyfish));

		// points[tag - 1] is the score for each tag from SPICKY to SHARK, the jellyfish having
		// scored 1.
		int[] points = { 2, 3, 4, 5 };
		for (int tag = game.SPICKY; tag <= game.SHARK; tag++) {
			game.fishManager.Objects_live.clear();
			game.fishManager.Objects_live.add(new Instance(jellyfish.sprite, 400, 200, game, true, tag));
			int before = game.score;
			tap(400, 200);
			assertEquals(points[tag - 1], game.score - before);
		}
	}

	@Test
	public void aFishAtTheLeftEdgeEndsTheRound() {
		startRound();
		boolean bled = false;
		for (int i = 0; i < 300 && !game.game_over; i++) {
			steps(1);
			// Rendering each step lets drawing-time effects run, and the blood flag is sampled
			// every step.
			render();
			bled |= game.isBloodCreated;
		}
		assertTrue(bled);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.gameover));
		assertEquals(game.GAMEPLAY, game.state);
		// The state changes gameover_delay steps after game_over.
		steps(game.gameover_delay + 1);
		assertEquals(game.GAMEOVER, game.state);
		assertEquals(0, game.score);
	}
}
