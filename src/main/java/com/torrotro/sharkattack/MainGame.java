/*
 * Runs a tap-the-fish game on top of Screen. Start builds the paints, buttons, five fish templates
 * with their spawn schedule, and the sound players. Step moves bubbles and live fish each frame,
 * onTouch routes taps, and Draw renders the screen, all according to the shared int state (MENU,
 * GAMEPLAY, HIGHSCORES, GAMEOVER). StartGame, GameOver, OpenHighscores, BackPressed and the button
 * handlers change that state. Once a live fish's x drops below zero, game_over is set, and
 * gameover_delay steps later GameOver stops the music, sometimes shows an interstitial ad, and
 * opens a name field for the high score. Most fields these methods use are created in Start.
 */
package com.torrotro.sharkattack;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.torrotro.sharkattack.conf.Button;
import com.torrotro.sharkattack.conf.HighScoreManager;
import com.torrotro.sharkattack.conf.Instance;
import com.torrotro.sharkattack.conf.ObjectManager;
import com.torrotro.sharkattack.conf.Particles;
import com.torrotro.sharkattack.conf.Physics;
import com.torrotro.sharkattack.conf.Screen;
import com.torrotro.sharkattack.conf.Sprite;

import java.util.ArrayList;

/**
 * Extends Screen, from which this class uses ScreenWidth, ScreenHeight, dpToPx, cameraX/cameraY,
 * layout, activity and the Start/Step/Draw hooks it overrides.
 */
public class MainGame extends Screen {

	////////////////////////////////////////////////////////
	//
	// Attributes
	//
	////////////////////////////////////////////////////////

	Canvas mCanvas;
	/**
	 * Draw replaces this with a new instance on every call, so Step's blood.draw uses whichever
	 * instance the latest Draw left.
	 */
	Particles blood;
	HighScoreManager highscoreManager;
	/**
	 * Filled by OpenHighscores each time that screen opens; Draw skips the list while it is still
	 * null.
	 */
	HighScoreManager.Highscore[] highscore_list;
	/**
	 * Spawns fish from the five templates built in Start; its Objects_live list holds the fish
	 * currently in play and is read and pruned by Step, Draw and onTouch.
	 */
	ObjectManager fishManager;

	// Images
	Sprite bg,bubble_sprite, bubble_sprite2, beach_sprite, score_cup;
	Bitmap background;

	/**
	 * The play/pause and on/off sprite pairs are swapped into the sprite field of btn_pause,
	 * btn_music_mute and btn_sound_mute to show the current setting.
	 */
	Sprite play_btn_sprite, pause_btn_sprite,music_on,music_off,sound_on,sound_off;
	Button btn_Play, btn_Exit, btn_Highscores, btn_Home,btn_rate,btn_Replay,btn_facebook,btn_music_mute, btn_sound_mute, btn_pause;
	Sprite bottle_sprite, grass_sprite;

	//PARTICLES
	Boolean ishit = false;
	/**
	 * ishit becomes true when a live fish passes x < 100 and is cleared at x < 0 and on replay;
	 * Draw shows blood only while ishit is true and isBloodCreated is false, and isBloodCreated
	 * latches so the splash draws once until game_over resets it.
	 */
	Boolean isBloodCreated = false;

	// Paint objects
	Paint background_shader = new Paint();

	/**
	 * Title_Paint, Score_Paint and Instruction_Paint are configured in Start with sizes in dp and
	 * the custom font; text drawn with them is centred by subtracting half of measureText from the
	 * screen midpoint.
	 */
	Paint Title_Paint = new Paint();

	Paint SubTitle_Paint = new Paint();

	Paint Score_Paint = new Paint();

	Paint Instruction_Paint = new Paint();

	Paint Sand_shader = new Paint();

	// ArrayLists
	ArrayList<Instance> bubbles = new ArrayList<Instance>();

	// Objects
	Physics physics = new Physics();

	// States
	final int MENU = 0;
	/**
	 * Screen states; state starts at MENU, and Step, onTouch, Draw and BackPressed each branch on
	 * it.
	 */
	final int GAMEPLAY = 1;
	final int HIGHSCORES = 2;
	final int GAMEOVER = 3;
	int state = MENU;

	// Booleans
	boolean pause = false;
	/**
	 * True from StartGame until the first finger lift in GAMEPLAY; while true Step moves no fish
	 * or bubbles and Draw shows the tap-to-start text.
	 */
	boolean notstarted = true;

	// Interstitial Ad
	private InterstitialAd interstitial;

	// Variables
	int score = 0;

	// Sound SFX
	SoundPool sp;
	/**
	 * Ids returned by SoundPool.load in Start; every play site skips an id of zero and also checks
	 * sound_muted.
	 */
	int sound_beep;
	int sound_bubble;
	int sound_gameover;

	/**
	 * sound_muted gates every sp.play call in this class; music_muted gates PlayMusic and
	 * toggleMusic.
	 */
	boolean sound_muted = false;
	boolean music_muted = false;

	// Music
	MediaPlayer music;
	/**
	 * Second looping track played under music, at volume 0.3 against 0.4.
	 */
	MediaPlayer musicback;

	// Colors
	final int BLACK = Color.argb(255, 51, 51, 51);
	/**
	 * RED has alpha 215, so it is slightly translucent both as text colour and as the button
	 * highlight tint.
	 */
	final int RED = Color.argb(215, 255, 0, 0);
	final int WHITE = Color.argb(255, 255, 255, 255);
	final int YELLOW = Color.argb(255, 255, 237, 90);
	final int PEACH = Color.argb(255, 204, 196, 168);

	/**
	 * ad_counter counts game overs since the last ad; gameover_counter counts Step calls in
	 * GAMEPLAY since game_over was set and is zeroed whenever game_over is false.
	 */
	int ad_counter=0,gameover_counter=0;
	boolean game_over=false; //game over not triggered.
	/**
	 * GameOver fires once gameover_counter exceeds this: the counter is 1 on the step that sets
	 * game_over, so with 20 the switch comes 20 steps later, on the 21st step.
	 */
	int gameover_delay=20; //number of frames delay for gameover

	/**
	 * In dp; multiplied by dpToPx and a fraction (0.2 to 0.6) to lift bottom buttons and
	 * decorations above the sand.
	 */
	int sand_height = 50; // height of the sand on background

	// fish tags
	final int JELLYFISH = 0, SPICKY = 1, PIRANHA = 2, SWORDY = 3, SHARK = 4;

	////////////////////////////////////////////////////////
	//
	// Android implementation
	//
	////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A Canvas with no bitmap behind it; it is used only by Step's blood.draw call.
		mCanvas = new Canvas();
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Receives the saved state and the base class's layout, which is why it is built after
		// super.onCreate.
		highscoreManager = new HighScoreManager(this, savedInstanceState,layout);

		// Make an interstitial ad for fullscreen ads.
		interstitial = new InterstitialAd(this, getResources().getString(R.string.InterstitialAd_unit_id));

		// setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
		} else {
			layout.setBackground(getResources().getDrawable(R.drawable.bg));
		}
	}

	//Open Ad
	public void openAd()
	{
		// Posted to the UI thread so the ad calls run there whichever thread calls openAd;
		// GameOver calls it from Step.
		runOnUiThread(new Runnable()
		{		   @Override
		public void run() {
			AdRequest request = new AdRequest();
			interstitial.loadAd(request);

			//Listener to detect whether ad is ready or not...
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					if (interstitial.isReady()) {
						interstitial.show();
					}
				}

				@Override
				public void onDismissScreen(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}
			});}
		});


	}

	////////////////////////////////////////////////////////
	//
	// Game Engine
	//
	////////////////////////////////////////////////////////

	// Initialize all necessary assets and objects here
	public void Start() {
		super.Start(); // super methhod

		// One typeface is loaded from assets and shared by the title, score and instruction
		// paints.
		Typeface SCRIPTBL = Typeface.createFromAsset(getAssets(), "csn.otf");

		//Paint objects for text
		Title_Paint.setTextSize(dpToPx(60));
		Title_Paint.setAntiAlias(true);
		Title_Paint.setColor(RED);
		Title_Paint.setTypeface(SCRIPTBL);

		SubTitle_Paint.setTextSize(dpToPx(20));
		SubTitle_Paint.setAntiAlias(true);
		SubTitle_Paint.setColor(BLACK);
		SubTitle_Paint.setTypeface(Typeface.DEFAULT_BOLD);

		Score_Paint.setTextSize(dpToPx(50));
		Score_Paint.setAntiAlias(true);
		Score_Paint.setColor(RED);
		Score_Paint.setTypeface(SCRIPTBL);

		Instruction_Paint.setTextSize(dpToPx(30));
		Instruction_Paint.setAntiAlias(true);
		Instruction_Paint.setColor(BLACK);
		Instruction_Paint.setTypeface(SCRIPTBL);

		//BG
		Sand_shader.setColor(PEACH);
		Sand_shader.setAntiAlias(true);
		// Vertical gradient down the centre line from top to bottom of the screen; CLAMP repeats
		// the end colours outside that range. renderBackground fills the screen with it before the
		// bg bitmap.
		background_shader.setShader(new LinearGradient(ScreenWidth() / 2, 0, ScreenWidth() / 2, ScreenHeight(),
						Color.argb(255, 85, 175, 209), Color.argb(255, 38, 148, 191), Shader.TileMode.CLAMP));
		background_shader.setDither(true);

		//Play button
		btn_Play = new Button(new Sprite(
						BitmapFactory.decodeResource(getResources(), R.drawable.play), ScreenHeight() * 0.3f), 0, 0, this,
						false);
		// Buttons are built at 0,0 and then moved, because their position depends on
		// getWidth/getHeight: x = W/2 − w/2 centres the play button.
		btn_Play.x = ScreenWidth() / 2 - btn_Play.getWidth() / 2;
		btn_Play.y = ScreenHeight() / 2 - btn_Play.getHeight() / 2;

		//HighScores button
		btn_Highscores = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.topscores),
						ScreenWidth() * 0.2f), 0, 0, this, false);
		btn_Highscores.x = (btn_Highscores.getWidth() * 0.2f);
		// Bottom-row y is screen height minus button height minus 0.6 of the scaled sand; for
		// example H = 720, button 100 px, sand 100 px gives y = 720 − 100 − 60 = 560.
		btn_Highscores.y = (ScreenHeight() - btn_Highscores.getHeight() - dpToPx(sand_height)* 0.6f);

		//rate button
		btn_rate = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.rate),
						ScreenWidth() * 0.15f), 0, 0, this, false);
		// Offset by the highscores button's width: that button spans 0.2w to 1.2w, so rate starts
		// at 1.4w, leaving a gap of 0.2w.
		btn_rate.x = (btn_Highscores.getWidth() * 1.4f);
		btn_rate.y = (ScreenHeight() - btn_rate.getHeight() - dpToPx(sand_height)* 0.6f);

		//Exit button
		btn_Exit = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit),
						ScreenWidth() * 0.2f), 0, 0, this, false);
		// Exit and Home share this right-aligned spot, and Replay shares the highscores spot; Draw
		// never shows both buttons of a pair in the same state.
		btn_Exit.x = (ScreenWidth() - (btn_Exit.getWidth() * 1.2f));
		btn_Exit.y = (ScreenHeight() - btn_Exit.getHeight() - dpToPx(sand_height) * 0.5f);


		//HOME button
		btn_Home= new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.home),
						ScreenWidth() * 0.2f), 0, 0, this, false);
		btn_Home.x = (ScreenWidth() - (btn_Home.getWidth() * 1.2f));
		btn_Home.y = (ScreenHeight() - btn_Home.getHeight() - dpToPx(sand_height) * 0.5f);


		//Replay button
		btn_Replay= new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay),
						ScreenWidth() * 0.2f), 0, 0, this, false);
		btn_Replay.x = (btn_Replay.getWidth() * 0.2f);
		btn_Replay.y = (ScreenHeight() - btn_Replay.getHeight() - dpToPx(sand_height)* 0.6f);


		//Share button
		btn_facebook = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.share),
						ScreenWidth() * 0.2f), 0,ScreenHeight()*0.05f, this, false);

		//Music Mute Button
		music_on = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_on), ScreenHeight() * 0.1f);
		music_off = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_off), ScreenHeight() * 0.1f);
		sound_off = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), ScreenHeight() * 0.1f);
		sound_on = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), ScreenHeight() * 0.1f);

		btn_music_mute = new Button(music_on, 0,0, this, false);
		// Sits at the right edge with a margin of 0.2 of its width; the sound and pause buttons
		// below are placed 2.5 and 4 music-button widths from the right, so all three shift
		// together if this sprite's size changes.
		btn_music_mute.x= (ScreenWidth() - (btn_music_mute.getWidth() * 1.2f));
		btn_music_mute.y= (btn_music_mute.getHeight() * 0.06f);

		//Sound Mute Button
		btn_sound_mute = new Button(sound_on, (ScreenWidth() - (btn_music_mute.getWidth() * 2.5f)), btn_music_mute.getHeight() * 0.15f, this, false);


		//Play Pasue Button
		play_btn_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.play_pause),
						ScreenHeight() * 0.08f);
		pause_btn_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.pause), ScreenHeight() * 0.08f);

		btn_pause = new Button(pause_btn_sprite, ScreenWidth() - (btn_music_mute.getWidth() * 4f),
						btn_music_mute.getHeight() * 0.17f, this, false);


		//////////////////////////////////////////////////////////////////////

		setOrigin(1);

		// One template per tag. Each speedx is negative, so every kind heads toward x = 0, where
		// Step ends the game. Speeds are fractions of screen width and rise from 0.007 (jellyfish)
		// to 0.023 (shark).
		Instance[] fish = new Instance[5];
		fish[JELLYFISH] = new Instance(
						new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.jellyfish),
										ScreenHeight() * 0.1f, 4, 4, 300), 500, 300, this, true, JELLYFISH);
		fish[JELLYFISH].speedx = -ScreenWidth() * 0.007f;
		fish[SPICKY] = new Instance(
						new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.spicky),
										ScreenHeight() * 0.15f, 6, 6, 350), 500, 300, this, true, SPICKY);
		fish[SPICKY].speedx = -ScreenWidth() * 0.012f;
		fish[PIRANHA] = new Instance(
						new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.piranha),
										ScreenHeight() * 0.25f, 8, 8, 350), 500, 300, this, true, PIRANHA);
		fish[PIRANHA].speedx = -ScreenWidth() * 0.015f;

		fish[SWORDY] = new Instance(
						new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.swordy),
										ScreenHeight() * 0.4f, 5, 5, 380), 500, 300, this, true, SWORDY);
		fish[SWORDY].speedx = -ScreenWidth() * 0.018f;
		fish[SHARK] = new Instance(
						new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.shark),
										ScreenHeight() * 0.4f, 6, 6, 340), 500, 300, this, true, SHARK);
		fish[SHARK].speedx = -ScreenWidth() * 0.023f;

		fishManager = new ObjectManager(fish, this, true, 2);
		// fish types spawned in each time period

		fishManager.add_timeperiod(0, 500, new Integer[] { JELLYFISH }, 90);
		fishManager.add_timeperiod(500, 1000, new Integer[] { JELLYFISH, SPICKY }, 80);
		fishManager.add_timeperiod(1000, 3000, new Integer[] { JELLYFISH, SPICKY, PIRANHA }, 80);
		fishManager.add_timeperiod(3000, 4000, new Integer[] { JELLYFISH, SPICKY, PIRANHA }, 90);
		fishManager.add_timeperiod(4000, 5000, new Integer[] { JELLYFISH, SPICKY, PIRANHA, SWORDY }, 80);
		fishManager.add_timeperiod(5000, 7000, new Integer[] { JELLYFISH, SPICKY, PIRANHA, SWORDY, SHARK }, 80);
		fishManager.add_timeperiod(7000, 10000, new Integer[] { JELLYFISH, SPICKY, SHARK, SHARK, SHARK }, 90);
		fishManager.add_timeperiod(10000, 12000,
				new Integer[] { JELLYFISH, SPICKY, SWORDY, PIRANHA, SHARK, SHARK, SHARK }, 80);
		fishManager.add_timeperiod(12000, 1000000,
				new Integer[] { JELLYFISH, SPICKY, SWORDY, PIRANHA, SHARK, SHARK, SHARK }, 90);

		// bubble creation
		bubble_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bubble1),
				ScreenHeight() * 0.2f);
		bubble_sprite2 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bubble2),
				ScreenHeight() * 0.1f);
		bottle_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bottle),
				ScreenWidth() * 0.1f);
		grass_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.grass), ScreenWidth() * 0.07f);

		//music start
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Up to 5 effects can play at once on the music stream; the last argument is SoundPool's
		// srcQuality.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// PlayMusic releases and recreates both players on every call, so these first instances
		// matter mainly as non-null values for StopMusic and onDestroy.
		music = MediaPlayer.create(activity, R.raw.music);
		musicback = MediaPlayer.create(activity, R.raw.musicback);
		
		sound_beep = sp.load(activity, R.raw.bubble, 1);
		// Loads the same raw file as sound_beep, so fish taps and button taps sound alike.
		sound_bubble = sp.load(activity, R.raw.bubble, 1);
		sound_gameover = sp.load(activity, R.raw.gameover, 1);

	}

	// Program logic to be done on every step goes here
	public synchronized void Step() {
		super.Step();

		if (state == MENU) {

		} else if (state == GAMEPLAY) { // gameplay
			// Bubbles and fish move only after the first tap and while not paused.
			if(!notstarted && !pause)
			{
				for (int i=0;i<bubbles.size();i++)		
				{
					// Negative y is upward; each bubble rises dpToPx(4) plus 0.01 px per index
					// position, e.g. +0.01 for index 0 and +0.10 for index 9.
					bubbles.get(i).y+=(-(dpToPx(4)+((i+1)*0.01f)));
				}

				fishManager.update();
				for (int i = 0; i < fishManager.Objects_live.size(); i++) {

					// The 100 and 0 thresholds are raw pixels, not scaled by dpToPx.
					if (fishManager.Objects_live.get(i).x < 100) {
						ishit = true;
					}


					if (fishManager.Objects_live.get(i).x < 0) {
						ishit = false;
						blood.draw(mCanvas, 100, 50);
						// The game_over guard makes the game-over sound play once, even though the
						// fish stays below x = 0 on later steps.
						if (game_over == false) {
							game_over = true;
							ishit = false;
							isBloodCreated = false;

							if (sound_gameover != 0 && sound_muted ==  false) {
								sp.play(sound_gameover, 1, 1, 0, 0, 1);
							}
						}
					}

					if (fishManager.Objects_live.get(i).y > ScreenHeight()) {
						// The fish that shifts into slot i is next examined on the following step,
						// because i still advances.
						fishManager.Objects_live.remove(i);
					}
				}
			}

			//check for gameover
			if(game_over) gameover_counter++;
			else gameover_counter=0;
			// GameOver sets state to GAMEOVER, so this branch stops running and GameOver is called
			// only once per game.
			if(gameover_counter>gameover_delay)GameOver();

			// Walks backwards so removals do not shift entries not yet visited; each bubble that
			// rises fully above the top is replaced below the bottom edge (between H and H +
			// dpToPx(300)), keeping the count StartGame set.
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				if (bubbles.size() > i && bubbles.get(i).y < -bubbles.get(i).getHeight()) {

					bubbles.remove(i);
					createBubble((float) (ScreenHeight() + Math.random()*dpToPx(300)));
				}
			}
		}

	}

	// Receives sensor data
	public synchronized void onAccelerometer(PointF tilt) {

	}

	// Runs whenever the back button is pressed
	public synchronized void BackPressed() {
		
		// menu
		if (state == HIGHSCORES) { // if state is HIGHSCORES
			state = MENU;
		} else if (state==GAMEPLAY){
			 StopMusic();
			 state = MENU;
			}
		else if (state == MENU) {
			{
				// From the menu, back stops music and leaves the app.
				StopMusic();
				Exit();
			}
		}

		// If user is in GAME OVER screen...
		else if (state == GAMEOVER) {
		
			
			// Backing out of the game-over screen records the score under the default name, as the
			// Home button does.
			highscoreManager.newScore(score, getResources().getString(R.string.Default_topscore_name));
			state = MENU;
		}
	}

	// Detects touch input from the screen
	public synchronized void onTouch(float TouchX, float TouchY, MotionEvent m) {

		//Toggle Music
		if(m.getAction()==m.ACTION_DOWN)
		{
			// Mute buttons are handled before the state dispatch, so they work in every state; the
			// highlight is set on press, and the action runs on lift only if the finger is still
			// over the button.
			if(btn_sound_mute.isTouched(m))
			{
				btn_sound_mute.Highlight(RED);
			}
				if(btn_music_mute.isTouched(m))
			{
				btn_music_mute.Highlight(RED);
			}
		}

		if (m.getAction()==m.ACTION_UP)
		{
			
			// All highlights are cleared on every lift, so pressing and then sliding off a button
			// cancels it without leaving it tinted.
			btn_music_mute.LowLight();
			btn_sound_mute.LowLight();
			if (btn_sound_mute.isTouched(m))
			{
				toggleSoundFx();
			}
			
			if (btn_music_mute.isTouched(m))
			{
				toggleMusic();
				 
			}
		}




		// Buttons in MENU
		if (state == MENU) { 
			if (m.getAction() == m.ACTION_DOWN) { // dim out the buttons to show the button press
				if (btn_Play.isTouched(m)) {
					btn_Play.Highlight(RED);
				}
				if (btn_Highscores.isTouched(m)) {
					btn_Highscores.Highlight(RED);
				}
				if (btn_Exit.isTouched(m)) {
					btn_Exit.Highlight(RED);
				}
				if (btn_rate.isTouched(m)) {
					btn_rate.Highlight(RED);
				}
			}

			if (m.getAction() == m.ACTION_UP) {

				btn_Play.LowLight();
				btn_Highscores.LowLight();
				btn_Exit.LowLight();
				btn_rate.LowLight();


				if (btn_Play.isTouched(m)) {
					if (sound_beep != 0 && sound_muted == false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}
					StartGame();
				}


				if (btn_Highscores.isTouched(m)) {
					if (sound_beep != 0 && sound_muted == false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}
					OpenHighscores();
				}
				if (btn_rate.isTouched(m)) {
					// Rate plays no click sound, unlike the other menu buttons.
					Rate();
				}
				if (btn_Exit.isTouched(m)) {
					Exit();
				}
			}
			if (m.getAction() == m.ACTION_MOVE) {

			}
		} else if (state == HIGHSCORES) { // highscores
			if (m.getAction() == m.ACTION_DOWN) { // if the action is ACTION_DOWN
				if (btn_Home.isTouched(m)) {
					btn_Home.Highlight(RED);
				}
			}
			if (m.getAction() == m.ACTION_UP) { // if the button is touched
				btn_Home.LowLight();
				if (btn_Home.isTouched(m)) {
					ishit = false;
					if (sound_beep != 0 && sound_muted==false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}
					state = MENU;
				}
			}
			if (m.getAction() == m.ACTION_MOVE) {

			}
		}

		else if (state == GAMEOVER) { // gameover
			if (m.getAction() == m.ACTION_DOWN) {
				if (btn_Home.isTouched(m)) {
					btn_Home.Highlight(RED);
				}
				if (btn_facebook.isTouched(m)) {
					btn_facebook.Highlight(WHITE);
				}
				if (btn_Replay.isTouched(m)) {
					btn_Replay.Highlight(RED);
				}
			}

			if (m.getAction() == m.ACTION_UP) {

				btn_Home.LowLight();
				btn_facebook.LowLight();
				btn_Replay.LowLight();


				if (btn_Home.isTouched(m)) {

					// The score is recorded under the default name string before returning to the
					// menu.
					highscoreManager.newScore(score, getResources().getString(R.string.Default_topscore_name));
					state = MENU;
					if (sound_beep != 0 && sound_muted == false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}				}
				if (btn_facebook.isTouched(m)) {
					highscoreManager.postToFacebook(
							getResources().getString(R.string.facebook_share_title) + score,
							getResources().getString(R.string.facebook_share_link),
							getResources().getString(R.string.facebook_share_description),
							getResources().getString(R.string.facebook_share_picture_url),
							getResources().getString(R.string.Error_no_facebook_app_installed));

					if (sound_beep != 0 && sound_muted == false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}
				}
				if (btn_Replay.isTouched(m)) {
					ishit = false;
					// The score must be recorded before StartGame, because StartGame sets score to
					// 0.
					highscoreManager.newScore(score, getResources().getString(R.string.Default_topscore_name));
					StartGame();
					if (sound_beep != 0 && sound_muted == false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}
				}

			}
			if (m.getAction() == m.ACTION_MOVE) {
				
			}
		}

		// Buttons in GAMEPLAY
		else if (state == GAMEPLAY) { 
			if (m.getAction() == m.ACTION_DOWN) {
				if (btn_pause.isTouched(m)) {
					btn_pause.Highlight(RED);
				}
			}

			if (m.getAction() == m.ACTION_UP) {
				btn_pause.LowLight();

				// The first lift starts the round; the same tap still goes through the fish check
				// below.
				if (notstarted == true) {
					notstarted = false;
				}
				// Every fish under the lift point scores, so overlapping fish score together. The
				// points are tag + 1 (jellyfish 1 up to shark 5). The fish is not removed but gets
				// an upward acceleration of dpToPx(10).
				for (int i = 0; i < fishManager.Objects_live.size(); i++) {
					if (fishManager.Objects_live.get(i).isTouched(m)) {
						if (fishManager.Objects_live.get(i).tag == JELLYFISH) {
							score += 1;
						}
						if (fishManager.Objects_live.get(i).tag == SPICKY) {
							score += 2;
						}
						if (fishManager.Objects_live.get(i).tag == PIRANHA) {
							score += 3;
						}
						if (fishManager.Objects_live.get(i).tag == SWORDY) {
							score += 4;
						}
						if (fishManager.Objects_live.get(i).tag == SHARK) {
							score += 5;
						}
						fishManager.Objects_live.get(i).accelerationy = -dpToPx(10);

						if (sound_bubble != 0 && sound_muted == false) {
							sp.play(sound_bubble, 1, 1, 0, 0, 1);
						}
					}
				}
				// Fish taps above are scored even while paused. Then any lift while paused resumes
				// play, including one on the pause button, while an unpaused lift pauses only when
				// it is on the pause button.
				if (pause) {
					unPause();
				} else if (btn_pause.isTouched(m)) {
					togglePause();
					if (sound_beep != 0 && sound_muted == false) {
						sp.play(sound_beep, 1, 1, 0, 0, 1);
					}
				}

			}

			if (m.getAction() == m.ACTION_MOVE) {

			}
		}

	}

	////////////////////////////////////////////////////////
	//
	// Game Control Functions
	//
	////////////////////////////////////////////////////////

	// Starts the game
	public void StartGame() { // start game
		// Restarts the manager's schedule and empties the live list, then seeds two bubbles at
		// random heights within the top 70% of the screen.
		fishManager.restart();
		fishManager.Objects_live.clear();
		score = 0;
		cameraY = 0;
		cameraX = 0;
		bubbles.clear();
		createBubble((float) (Math.random() * ScreenHeight() * 0.7f));
		createBubble((float) (Math.random() * ScreenHeight() * 0.7f));
		notstarted = true;
		game_over=false;
		state = GAMEPLAY;
		// Must follow state = GAMEPLAY, because PlayMusic plays only in that state.
		PlayMusic();
		pause = false;
		btn_pause.sprite = pause_btn_sprite;
	}

	/**
	 * With X from the resource set to 3, counts 0, 1, 2 pass, the fourth game over sees 3 and
	 * opens an ad, and the reset followed by the increment leaves 1, so later ads come on the 7th,
	 * 10th and so on; with 0, every game over opens one.
	 */
	public synchronized void GameOver() { // game over
		// ad shows every X gameovers, as set in the resources
		if(ad_counter>=getResources().getInteger(R.integer.add_shows_every_X_gameovers))
		{	
			
			openAd();
			ad_counter=0;
		}
		ad_counter++;
		
		StopMusic();
		state = GAMEOVER;
		// The name field width is the smaller of W/1.5 and dpToPx(250), e.g. W = 1280 gives 853 px
		// versus 250 dp. It sits at 0.68 of the height, just below the prompt drawn at 0.65.
		highscoreManager.AddName_Editview((int) (ScreenWidth() / 1.5f) < dpToPx(250) ? (int) (ScreenWidth() / 1.5f)
				: dpToPx(250), getResources().getString(R.string.Default_topscore_name),
				(int) (ScreenHeight() * 0.68f));
	}

	public void OpenHighscores() { // Opens highscores page
		state = HIGHSCORES;
		// Reloaded each time so scores added since the last visit show up.
		highscore_list = highscoreManager.load_localscores();
	}

	public void createBubble(float y) {
		// Picks one of two bubble sprites with equal chance and centres it on a random x, so a
		// bubble can hang partly off either side.
		if (Math.random() > 0.5)
			bubbles.add(new Instance(bubble_sprite, (float) (Math.random() * ScreenWidth() - bubble_sprite.getWidth() / 2),
					y, this, false));
		else
			bubbles.add(new Instance(bubble_sprite2, (float) (Math.random() * ScreenWidth() - bubble_sprite2.getWidth() / 2),
					y, this, false));
	}

	// Methods for audio play & stopping
	public void PlayMusic() {
		// Plays only in GAMEPLAY and when unmuted; each call releases and recreates both players,
		// so the tracks restart from the beginning and start looping.
		if(music_muted==false&&state==GAMEPLAY)
		{

			if (music != null)
				music.release();
			music = MediaPlayer.create(activity, R.raw.music);
			music.setVolume(0.4f, 0.4f);
			music.start();
			music.setLooping(true);

		}
		if(music_muted==false&&state==GAMEPLAY)
		{
		musicback.release();
		musicback = MediaPlayer.create(activity, R.raw.musicback);
		musicback.setVolume(0.3f, 0.3f);
		musicback.start();
		musicback.setLooping(true);
		}
	}

	/**
	 * Stops without releasing; the next PlayMusic replaces both players.
	 */
	public void StopMusic() {
		if (music != null)
			music.stop();
		musicback.stop();

	}
	
	public void toggleMusic()
	{
		
		if(music_muted==true)
			{
			music_muted=false;
			btn_music_mute.sprite=music_on;
			// Unmuting while paused leaves music off until unPause; PlayMusic also rechecks state,
			// so unmuting in the menu plays nothing.
			if(!pause)PlayMusic();
			}
		else {
			music_muted=true;
			btn_music_mute.sprite=music_off;
			StopMusic();
			}
	}
	
	/**
	 * Flips only the flag and icon; each sp.play site reads sound_muted itself.
	 */
	public void toggleSoundFx()
	{
		if(sound_muted==true)
		{
			sound_muted=false;
			btn_sound_mute.sprite=sound_on;

		}
		else
		{
			sound_muted=true;
			btn_sound_mute.sprite=sound_off;

		
		}
	}
		
	public void pause() {
		// Outside GAMEPLAY this does nothing, including when onPause calls it.
		if (state == GAMEPLAY) {
			pause = true;
			StopMusic();
			btn_pause.sprite = play_btn_sprite;
		}
	}

	public void unPause() {
		pause = false;
		btn_pause.sprite = pause_btn_sprite;
		// PlayMusic repeats this mute check and also requires GAMEPLAY.
		if(music_muted==false)PlayMusic();
	}

	public void togglePause() {
		if (state == GAMEPLAY) {

			if (pause) {
				unPause();
			} else {
				pause();
			}
		}
	}

	// Opens Rate dialogue box
	public void Rate() {

		// Opens the store page for this package; with no app that handles market: links,
		// startActivity throws ActivityNotFoundException and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());

		// Load Play Store if installed
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) { // Unable to launch Market.
				// Display an error message.
			Toast.makeText(MainGame.this, getResources().getString(R.string.unable_to_reach_market), Toast.LENGTH_LONG)
					.show();
		}

	}

	////////////////////////////////////////////////////////
	//
	// Render
	//
	////////////////////////////////////////////////////////
	public void Draw(Canvas canvas) {

		// The background is drawn first in every state, and the state's sprites and text go on
		// top.
		renderBackground(canvas);

		if (state == MENU) { // menu
			bubble_sprite2.draw(canvas, dpToPx(15), dpToPx(50));
			bubble_sprite.draw(canvas, ScreenWidth() - bubble_sprite.getWidth(), -(bubble_sprite.getHeight() * 0.3f));
			btn_Highscores.draw(canvas);
			btn_Exit.draw(canvas);
			btn_Play.draw(canvas);
			btn_rate.draw(canvas);
			grass_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			bottle_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - bottle_sprite.getHeight() - dpToPx(sand_height) * 0.6f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.4f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.6f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.3f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.8f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.2f);
			canvas.drawText(getResources().getString(R.string.app_name),
					ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.app_name)) / 2,
					(float) (ScreenHeight() * 0.25), Title_Paint);

		} else if (state == GAMEPLAY) { // gameplay

			for (int i = 0; i < bubbles.size(); i++) {
				bubbles.get(i).draw(canvas);
			}

			grass_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			bottle_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - bottle_sprite.getHeight() - dpToPx(sand_height) * 0.6f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.4f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.6f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.3f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.8f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.2f);

			fishManager.drawObjects(canvas);
			// The live score is centred horizontally at 35% of the height, above the tap-to-start
			// and paused text at 50%.
			canvas.drawText("" + score, ((ScreenWidth()) * 0.5f) - (Score_Paint.measureText("" + score)) / 2,
					ScreenHeight() * 0.35f, Score_Paint);
			if (notstarted == true) {
				canvas.drawText(getResources().getString(R.string.Tap_to_start),
						ScreenWidth() / 2
								- Instruction_Paint.measureText(getResources().getString(R.string.Tap_to_start)) / 2,
						(float) (ScreenHeight() * 0.5), Instruction_Paint);
				canvas.drawText(getResources().getString(R.string.Tap_to_start2),
						ScreenWidth()/ 2 - Instruction_Paint.measureText(getResources().getString(R.string.Tap_to_start2))/2,
						(float) (ScreenHeight() * 0.6), Instruction_Paint);
			} else if(pause)
			{
				canvas.drawText(getResources().getString(R.string.Paused),
						ScreenWidth()/ 2 - Instruction_Paint.measureText(getResources().getString(R.string.Paused))/2,
						(float)(ScreenHeight()*0.5), Instruction_Paint);
			}
			btn_pause.draw(canvas);

		} else if (state == HIGHSCORES) { //highscores
			bubble_sprite2.draw(canvas, dpToPx(15), dpToPx(50));
			bubble_sprite.draw(canvas, ScreenWidth() - bubble_sprite.getWidth(), -(bubble_sprite.getHeight() * 0.3f));
			btn_Home.draw(canvas);
			grass_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			bottle_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - bottle_sprite.getHeight() - dpToPx(sand_height) * 0.6f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.4f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.6f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.3f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.8f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.2f);
			canvas.drawText(getResources().getString(R.string.Highscores),
					ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.Highscores)) / 2,
					(float) (ScreenHeight() * 0.25), Title_Paint);

			if (highscore_list != null) {
				for (int i = 0; i < highscore_list.length; i++) {

					// Rows are spaced 1.5 text heights apart, starting at 35% of the height, with
					// names at W/4 and scores at W/2 + W/6.
					canvas.drawText(highscore_list[i].hiscorename, ScreenWidth() / 2 - ScreenWidth() / 4,
							ScreenHeight() * 0.35f + (i * SubTitle_Paint.getTextSize() * 1.5f), SubTitle_Paint);

					canvas.drawText("" + highscore_list[i].highscore, ScreenWidth() / 2 + ScreenWidth() / 6,
							ScreenHeight() * 0.35f + (i * SubTitle_Paint.getTextSize() * 1.5f), SubTitle_Paint);
				}
			}
		} else if (state == GAMEOVER) {
			bubble_sprite2.draw(canvas, dpToPx(15), dpToPx(50));
			bubble_sprite.draw(canvas, ScreenWidth() - bubble_sprite.getWidth(), -(bubble_sprite.getHeight() * 0.3f));
			btn_facebook.draw(canvas);
			btn_Home.draw(canvas);
			btn_Replay.draw(canvas);
			grass_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			bottle_sprite.draw(canvas, ScreenWidth() * 0.1f, ScreenHeight() - bottle_sprite.getHeight() - dpToPx(sand_height)
					* 0.6f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.4f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height) * 0.5f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.6f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height)* 0.3f);
			grass_sprite.draw(canvas, ScreenWidth() * 0.8f, ScreenHeight() - grass_sprite.getHeight() - dpToPx(sand_height)* 0.2f);

			canvas.drawText(getResources().getString(R.string.game_over),
					ScreenWidth() / 2
							- Title_Paint.measureText(getResources().getString(R.string.game_over)) / 2,
					(float) (ScreenHeight() * 0.25), Title_Paint);

			canvas.drawText("" + score, ScreenWidth() / 2 - Score_Paint.measureText("" + score) / 2,
					(float) (ScreenHeight() * 0.45), Score_Paint);
			canvas.drawText(getResources().getString(R.string.Enter_highscore_comment),
					ScreenWidth() / 2 - SubTitle_Paint.measureText(getResources().getString(R.string.Enter_highscore_comment)) / 2,
					(float) (ScreenHeight() * 0.65), SubTitle_Paint);
		}
//Sound btns
		btn_sound_mute.draw(canvas);
		btn_music_mute.draw(canvas);
		
		//PARTICLES

		blood=new Particles(BitmapFactory.decodeResource(getResources(), R.drawable.blood), 4, 40, 2, 10,100,40,30);

		if (ishit && !isBloodCreated) {
			isBloodCreated=true;
			blood.draw(canvas, ScreenWidth() * 0.1f, 150);
			blood.update();
		}
		

		// super.Draw runs last, after all of this class's drawing.
		super.Draw(canvas);

	}

	public void renderBackground(Canvas canvas) {
		// Draw Sky and Sea
		canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), background_shader);
		// The bg bitmap is decoded on every call and drawn at 0,0 over the gradient.
		canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg), 0, 0, null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so HighScoreManager receives results of activities it started.
		highscoreManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		highscoreManager.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		highscoreManager.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the app pauses a running round and stops its music before HighScoreManager's own
		// pause.
		pause();
		highscoreManager.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		highscoreManager.onDestroy();
		// sp is set in Start, so players are released only when Start has run.
		if (sp != null) {
			sp.release();
			if (music != null)
				music.release();
			musicback.release();
		}
	}

}
