package com.mellatix.push.sms.notification.bon;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import pushserver.PushServer;

/**
 * Runs the app against the push server stand-in on a free loopback port. The server starts
 * before the app's classes load, so CommonUtilities.SERVER_URL points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final PushServer SERVER = startServer();

	private static PushServer startServer() {
		try {
			PushServer server = new PushServer("stubs/server/sample-data.txt");
			System.setProperty("push.server.url", server.start(0));
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	Application app;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Saves the user as the launcher does. */
	void saveUser(String name, String mobile) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("username", name).putString("mobile_number", mobile)
				.putString("email", name.toLowerCase() + "@mail.example").commit();
	}

	/** Runs the push service's intent through the app's GCMIntentService. */
	GCMIntentService runService(Intent intent) {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
		service.onHandleIntent(intent);
		return service;
	}

	/** A user registered with the push service and the server. */
	void registeredUser(String name, String mobile) {
		saveUser(name, mobile);
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		runService(shadowOf(app).getNextStartedService());
	}

	/** Makes DemoActivity the top of the running tasks, as when it is in front. */
	void demoInFront() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, DemoActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	DemoActivity startDemo() {
		return Robolectric.buildActivity(DemoActivity.class).setup().get();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Long-presses a row and returns the dialog that opens. */
	static View longPress(ListView list, int position) {
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		idle();
		return latestDialog();
	}

	/** Waits until every progress dialog that the app showed is dismissed. */
	static void waitForProgress() {
		waitUntil(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof ProgressDialog && dialog.isShowing())
					return false;
			return true;
		});
	}

	/** The Load More button at the foot of a list. */
	static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	static String latestAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's worker threads finish and their handlers run. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
