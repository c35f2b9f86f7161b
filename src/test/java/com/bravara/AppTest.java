/*
 * Every test drives real screens under Robolectric, while their HTTP requests reach one
 * StandInBackend on port 80 that lives for the whole run. startBackend therefore resets the parts
 * of it that tests change. The helpers turn the app's background work into polling: waitFor
 * advances the paused main looper and sleeps in turns, and tapRow and follow build on it to reach
 * loaded lists and started screens.
 */
package com.bravara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StandInBackend;

/**
 * Starts the stand-in back-end once on 127.0.0.1:80 (the hosts file maps the app's hosts there)
 * and offers the taps and waits the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInBackend backend;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			// The path is relative to the working directory the tests run in.
			backend = new StandInBackend(Paths.get("stubs/backend/data.json"));
			backend.start(80);
		}
		// Tests read records.get(0), and one test switches the photo rule to "1", so both go back
		// to their start values here. Uploads are kept, each under its own numbered path.
		backend.records.clear();
		backend.data.getJSONObject("settings").put("isuploadrepairpic", "0");
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void logIn() {
		// Writes the same keys loginDone writes, so screens open as after a successful login
		// without going through the server.
		context().getSharedPreferences("passwordFile", Context.MODE_PRIVATE).edit()
				.putString("loginState", "true").putString("id", "1001").putString("UserName", "zhangsan")
				.putString("NickName", "张三").putString("Mobile", "13800138000").commit();
	}

	/** Runs the main looper, with the server and background threads, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// 500 rounds of a 20 ms looper step and a 20 ms sleep give real threads about 10 s before
		// the test fails.
		for (int i = 0; i < 500; i++) {
			// Runs what background threads posted to the main looper, such as runOnUiThread
			// results and HTTP callbacks, and moves its clock on by 20 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Gives the server and the app's own threads real time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Starts the activity that a screen started last, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the intent off the queue, so each follow consumes one start and a second follow
		// for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail(type.getSimpleName() + " not started");
		}
		// Built with the started intent so its extras arrive; setup runs it through create, start
		// and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the list shows count rows, text in the row at position, and taps there. */
	protected static void tapRow(ListView list, int count, int position, String text) {
		// Rows appear only after the asynchronous load, so this polls both the laid-out row count
		// and the text before tapping; the row's id is given as its position.
		waitFor(() -> list.getChildCount() == count && shows(list.getChildAt(position), text));
		list.performItemClick(list.getChildAt(position), position, position);
	}

	protected static boolean shows(View view, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// A TextView matches case-insensitively on part of its text, so a fragment of a longer
		// line is enough.
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String lastToast() {
		// Gives the text of the latest toast Robolectric recorded, or null when none was shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
