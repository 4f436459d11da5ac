/*
 * Spawns copies of template instances and moves them. Each update first checks every period
 * against a step counter. When a period is due and fewer than max_live instances are live, it
 * spawns a random one of that period's templates just past the right edge. Then it advances every
 * live instance and, if destroy_outside is set, drops those wholly above or below the screen.
 */
package com.torrotro.sharkattack.conf;

import android.graphics.Canvas;

import java.util.ArrayList;

// Spawns copies of its objects from the right edge, by time period, and moves them
public class ObjectManager {

	public ArrayList<Instance> Objects_live = new ArrayList<Instance>();

	Instance[] objects;
	Screen screen;
	boolean destroy_outside;
	int max_live;
	ArrayList<Period> periods = new ArrayList<Period>();
	int time = 0; // updates since the start

	public ObjectManager(Instance[] objects, Screen screen, boolean destroy_outside, int max_live) {
		this.objects = objects;
		this.screen = screen;
		this.destroy_outside = destroy_outside;
		this.max_live = max_live;
	}

	static class Period {
		int start, end, interval;
		Integer[] types;
	}

	// from update start up to end, one of types every interval updates
	public void add_timeperiod(int start, int end, Integer[] types, int interval) {
		Period period = new Period();
		period.start = start;
		period.end = end;
		period.types = types;
		period.interval = interval;
		periods.add(period);
	}

	public void update() {
		for (Period p : periods) {
			// Spawns at start, start + interval and so on while below end, so 5, 20, 5 spawns at
			// steps 5, 10 and 15; an interval of 0 makes the modulo throw.
			if (time >= p.start && time < p.end && (time - p.start) % p.interval == 0 && Objects_live.size() < max_live) {
				spawn(objects[p.types[(int) (Math.random() * p.types.length)]]);
			}
		}
		time++;

		// Walks backward so that remove(i) does not skip an element.
		for (int i = Objects_live.size() - 1; i >= 0; i--) {
			Instance o = Objects_live.get(i);
			o.update();
			if (destroy_outside && (o.top() + o.getHeight() < 0 || o.top() > screen.ScreenHeight())) {
				Objects_live.remove(i);
			}
		}
	}

	void spawn(Instance type) {
		Instance o = new Instance(type.sprite, screen.ScreenWidth() + type.getWidth(), 0, screen, type.world, type.tag);
		// Set after construction, because the constructor took the screen's current origin rather
		// than the template's.
		o.origin = type.origin;
		o.speedx = type.speedx;
		// The top falls in [0, H - h), plus h/2 when centred: with H 480 and h 96, a centred y
		// lies in [48, 432).
		o.y = (float) (Math.random() * (screen.ScreenHeight() - o.getHeight())) + (o.origin == 1 ? o.getHeight() / 2 : 0);
		Objects_live.add(o);
	}

	public void restart() {
		time = 0;
	}

	public void drawObjects(Canvas canvas) {
		for (Instance o : Objects_live) {
			o.draw(canvas);
		}
	}
}
