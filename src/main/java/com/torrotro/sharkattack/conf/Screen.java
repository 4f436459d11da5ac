/*
 * Base activity for a game: it shows one full-size view in a RelativeLayout and, while resumed,
 * runs Step about 30 times a second on the main looper, redrawing through Draw. It passes touches,
 * the back key and accelerometer tilt to hooks that a subclass overrides. Start runs once, when
 * the view first gets a size, so ScreenWidth and ScreenHeight are known there. Step, Draw and
 * onTouch only run after it. Instance reads origin and the camera from here.
 */
package com.torrotro.sharkattack.conf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

// The activity that a game extends: its view, its loop and its input
public class Screen extends Activity implements SensorEventListener {

	public Activity activity = this;
	public RelativeLayout layout;
	public float cameraX, cameraY;

	View view;
	boolean started = false;
	int origin = 0; // 0: top-left corner, 1: centre
	SensorManager sensorManager;

	// 30 steps a second while resumed
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable loop = new Runnable() {
		public void run() {
			if (started) Step();
			view.invalidate();
			// Reposting itself keeps the loop alive until onPause removes it; 1000 / 30 is 33 ms
			// in integer maths.
			handler.postDelayed(this, 1000 / 30);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		layout = new RelativeLayout(this);
		view = new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				// The size can change again; the flag keeps Start to a single call.
				if (!started) {
					Start();
					started = true;
				}
			}

			@Override
			protected void onDraw(Canvas canvas) {
				if (started) Draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (started) onTouch(event.getX(), event.getY(), event);
				// Returning true takes the whole gesture, so onTouch gets down, move and up events
				// alike.
				return true;
			}
		};
		layout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(loop);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// getDefaultSensor returns null on a device without an accelerometer.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(loop);
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so BackPressed alone decides whether to leave, for example through
		// Exit.
		BackPressed();
	}

	public void onSensorChanged(SensorEvent event) {
		// Only the x and y axes are passed on.
		onAccelerometer(new PointF(event.values[0], event.values[1]));
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public int ScreenWidth() {
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public int dpToPx(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	// where the x,y of an Instance made after this call lies on its sprite
	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public void Exit() {
		finish();
	}

	// The game overrides these
	public void Start() {
	}

	public void Step() {
	}

	public void Draw(Canvas canvas) {
	}

	public void BackPressed() {
	}

	public void onTouch(float x, float y, MotionEvent event) {
	}

	public void onAccelerometer(PointF tilt) {
	}
}
