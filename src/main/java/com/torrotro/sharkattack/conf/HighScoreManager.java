/*
 * Keeps up to KEPT name and score pairs in private shared preferences, under the keys name0 and
 * score0 upward, with slot 0 the best. AddName_Editview shows an editable name field in the
 * layout. newScore later reads that field, removes it, and inserts the score into the loaded list
 * before rewriting the first KEPT slots. load_localscores reads the slots in order until one is
 * missing. postToFacebook sends a plain-text share intent to one app package and shows the given
 * error text as a Toast when that app cannot take it; the lifecycle methods have empty bodies.
 */
package com.torrotro.sharkattack.conf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

// Keeps the 5 best scores on the device, asks for a name and shares a score
public class HighScoreManager {

	public static class Highscore {
		public String hiscorename;
		public int highscore;
	}

	static final int KEPT = 5;

	Activity activity;
	RelativeLayout layout;
	SharedPreferences preferences;
	EditText name_field;

	public HighScoreManager(Activity activity, Bundle savedInstanceState, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
		preferences = activity.getSharedPreferences("highscores", Context.MODE_PRIVATE);
	}

	// A one-line name field, width px wide, centred, its top at y px
	public void AddName_Editview(final int width, final String name, final int y) {
		// Views may only be changed on the UI thread; runOnUiThread runs the body at once when it
		// is already there and queues it otherwise.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Dropping any earlier field keeps at most one in the layout.
				removeName_Editview();
				name_field = new EditText(activity);
				name_field.setSingleLine();
				name_field.setText(name);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.topMargin = y;
				layout.addView(name_field, params);
			}
		});
	}

	void removeName_Editview() {
		if (name_field != null) layout.removeView(name_field);
		name_field = null;
	}

	// Saves score under the name typed in the field
	public void newScore(int score, String default_name) {
		// With no field shown the name is empty, so default_name is the one saved.
		String name = name_field == null ? "" : name_field.getText().toString();
		removeName_Editview();
		Highscore entry = new Highscore();
		entry.hiscorename = name.isEmpty() ? default_name : name;
		entry.highscore = score;

		ArrayList<Highscore> list = new ArrayList<Highscore>();
		for (Highscore h : load_localscores()) list.add(h);
		int i = 0;
		while (i < list.size() && list.get(i).highscore >= score) i++;
		list.add(i, entry);

		SharedPreferences.Editor editor = preferences.edit();
		// Only the first KEPT entries are written, so a sixth drops out; the slots are filled from
		// 0 without gaps, which load_localscores relies on.
		for (i = 0; i < list.size() && i < KEPT; i++) {
			editor.putString("name" + i, list.get(i).hiscorename);
			editor.putInt("score" + i, list.get(i).highscore);
		}
		editor.apply();
	}

	// The saved scores, best first
	public Highscore[] load_localscores() {
		ArrayList<Highscore> list = new ArrayList<Highscore>();
		for (int i = 0; i < KEPT && preferences.contains("score" + i); i++) {
			Highscore h = new Highscore();
			h.hiscorename = preferences.getString("name" + i, "");
			h.highscore = preferences.getInt("score" + i, 0);
			list.add(h);
		}
		return list.toArray(new Highscore[0]);
	}

	// Hands the post to the Facebook app
	public void postToFacebook(String title, String link, String description, String picture, String error) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.setPackage("com.facebook.katana");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + link + "\n" + picture);
		try {
			activity.startActivity(share);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
		}
	}

	// The Facebook app does the posting: there is no session to follow through the lifecycle
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
