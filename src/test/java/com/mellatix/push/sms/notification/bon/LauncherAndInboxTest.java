/*
 * Drives LauncherActivity and DemoActivity under Robolectric and checks them against the SQLite
 * inbox. Each inbox test registers a user through AppTestBase and seeds the table with inboxWith.
 * It then clicks or long-presses and checks both the shown list, through the adapter and
 * DemoActivity.notificationListmsg, and the database rows. The cases cover the first-run form, the
 * 30-day age cut with newest-first order, deleting one row and clearing all, and how the settings
 * dialog stores its choices.
 */
package com.mellatix.push.sms.notification.bon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LauncherAndInboxTest extends AppTestBase {

	/**
	 * Uses the same pattern as the stored date_time text, so seeded rows sort and compare like
	 * rows the app writes. Locale.US keeps the digits ASCII.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	@Test
	public void launcherSavesTheUserAndStartsDemoActivityWithThem() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		((EditText) launcher.findViewById(R.id.edtname)).setText("Asha");
		((EditText) launcher.findViewById(R.id.edtmobile)).setText("9988776655");
		// The email is still empty at this point, so the form must show the toast and stay open.
		click(launcher.getWindow().getDecorView(), R.id.BTN_OKL);
		assertEquals("Please fill all the fields.", ShadowToast.getTextOfLatestToast());
		assertFalse(launcher.isFinishing());

		((EditText) launcher.findViewById(R.id.edtemail)).setText("asha@mail.example");
		click(launcher.getWindow().getDecorView(), R.id.BTN_OKL);
		assertEquals("9988776655", PreferenceManager.getDefaultSharedPreferences(app).getString("mobile_number", ""));
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DemoActivity.class.getName(), started.getComponent().getClassName());
		Bundle bundle = started.getBundleExtra("pushbuundle");
		assertEquals("Asha", bundle.getString("username"));
		assertEquals("asha@mail.example", bundle.getString("email"));
		assertTrue(launcher.isFinishing());

		// once saved, the launcher goes straight on
		LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// A second launch with the saved number starts DemoActivity without any click.
		assertEquals("9988776655", shadowOf(again).getNextStartedActivity()
				.getBundleExtra("pushbuundle").getString("mobile_number"));
	}

	/**
	 * Arguments come in pairs of title and days back, so ("old", "31") stores a message titled old
	 * dated 31 days before now. deleteall makes every call start from an empty table.
	 */
	private GcmMessageDataSource inboxWith(String... titlesAndDaysAgo) {
		GcmMessageDataSource db = new GcmMessageDataSource(app);
		db.open();
		db.deleteall();
		for (int i = 0; i < titlesAndDaysAgo.length; i += 2) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -Integer.parseInt(titlesAndDaysAgo[i + 1]));
			db.save(format.format(c.getTime()), "text of " + titlesAndDaysAgo[i], "Default", titlesAndDaysAgo[i]);
		}
		return db;
	}

	@Test
	public void inboxShowsStoredMessagesNewestFirstAndDropsThoseOlderThan30Days() {
		registeredUser("Ravi", "9000000001");
		// old is 31 days back, past the 30-day cut, so only week and today should be shown.
		GcmMessageDataSource db = inboxWith("old", "31", "week", "7", "today", "0");
		DemoActivity demo = startDemo();
		ListView listmsg = (ListView) demo.findViewById(R.id.listmsg);
		assertEquals(2, listmsg.getAdapter().getCount());
		assertEquals("today", DemoActivity.notificationListmsg.get(0).getTitle());
		assertEquals("week", DemoActivity.notificationListmsg.get(1).getTitle());
		// A count of 2 shows the old row was removed from the database, not just hidden from the
		// list.
		assertEquals(2, db.get("10").size());
	}

	@Test
	public void longPressDeleteAndClearRemoveRowsFromListAndDatabase() {
		registeredUser("Ravi", "9000000001");
		GcmMessageDataSource db = inboxWith("first", "2", "second", "1");
		DemoActivity demo = startDemo();
		ListView listmsg = (ListView) demo.findViewById(R.id.listmsg);
		// Row 0 is second, the newer of the two, so first should be the row that remains.
		click(longPress(listmsg, 0), R.id.imagedelete);
		assertEquals(1, DemoActivity.notificationListmsg.size());
		assertEquals("first", DemoActivity.notificationListmsg.get(0).getTitle());
		assertEquals("first", db.get("10").get(0).getTitle());
		assertEquals(1, db.get("10").size());

		// a message that arrived while the inbox was in front is deleted from the database too
		demoInFront();
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "live")
				.putExtra("title", "live").putExtra("sender", "Office"));
		// idle runs the main-thread work the service posted before the database is read.
		idle();
		assertEquals("live", db.get("10").get(0).getTitle());
		click(longPress(listmsg, 0), R.id.imagedelete);
		assertEquals("first", DemoActivity.notificationListmsg.get(0).getTitle());
		assertEquals("first", db.get("10").get(0).getTitle());
		assertEquals(1, db.get("10").size());

		click(demo.getWindow().getDecorView(), R.id.btnmainclear);
		// Clear asks for confirmation first, and only the OK click empties the list and the table.
		click(demo.getWindow().getDecorView(), R.id.BTN_OKC);
		assertEquals(0, listmsg.getAdapter().getCount());
		assertEquals(0, db.get("10").size());
	}

	@Test
	public void settingsOkStoresTheChoices() {
		registeredUser("Ravi", "9000000001");
		DemoActivity demo = startDemo();
		// The expected values tie spinner positions to stored strings: position 2 of the max
		// spinner stores "100", and position 1 of the poll spinner stores "20".
		click(demo.getWindow().getDecorView(), R.id.btnmainsetting);
		((Spinner) demo.findViewById(R.id.spinner2max)).setSelection(2);
		((Spinner) demo.findViewById(R.id.spinner3poll)).setSelection(1);
		((CheckBox) demo.findViewById(R.id.chkDropInInbox)).setChecked(true);
		((CheckBox) demo.findViewById(R.id.chkNotiMsg)).setChecked(false);
		click(demo.getWindow().getDecorView(), R.id.BTN_OK);
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("100", prefs.getString("max_record", ""));
		assertEquals("20", prefs.getString("pollmax_record", ""));
		assertTrue(prefs.getBoolean("drop_in_inbox", false));
		// toast_msg is never touched in this test yet is expected to be false after OK, so OK
		// writes it too.
		assertFalse(prefs.getBoolean("toast_msg", true));
		assertFalse(prefs.getBoolean("noti_msg", true));
		// After OK, the header is expected to read Message.
		assertEquals("Message", ((android.widget.TextView) demo.findViewById(R.id.titlelay)).getText().toString());
	}
}
