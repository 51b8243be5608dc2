/*
 * Robolectric tests that drive DemoActivity through push delivery and the inbox features around
 * it. They cover registration with the push service and the test server, received push and
 * registration intents, unregistering, sharing and forwarding inbox rows, content shared in from
 * other apps, browsing images for Send Message, and inviting contacts. Each test starts a
 * registered user, then feeds intents to runService or clicks views found under root. Results are
 * checked in the notification manager, toasts, RowsProvider, the message database, the static
 * notificationListmsg and the server's devices map. Any activity started after the first must pass
 * through show before root refers to it.
 */
package com.mellatix.push.sms.notification.bon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PushDeliveryTest extends AppTestBase {

	/**
	 * Decor view of the activity last passed to show. Every view lookup and click in these tests
	 * starts from it, so it goes stale when a new activity is started without show.
	 */
	private View root;

	/**
	 * Saves a registered user with the given number and shows the started activity. Each test uses
	 * its own number so that the server's device entries stay distinct.
	 */
	private DemoActivity demo(String number) {
		registeredUser("Ravi", number);
		return show(startDemo());
	}

	private DemoActivity show(DemoActivity demo) {
		root = demo.getWindow().getDecorView();
		return demo;
	}

	/**
	 * Searches the server's devices in turn for the one whose mobNo equals number, and returns
	 * null when none matches. number must not be null, since equals is called on it.
	 */
	private static String regIdOf(String number) {
		for (pushserver.PushServer.Device device : SERVER.devices.values())
			if (number.equals(device.mobNo))
				return device.regId;
		return null;
	}

	/**
	 * Builds a push RECEIVE intent from alternating key and value extras, e.g. push("title",
	 * "Sports") puts title=Sports. An odd count reads past the end of the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Intent push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	@Test
	public void firstStartRegistersWithThePushServiceAndTheServer() {
		saveUser("Asha", "9000000201");
		DemoActivity demo = startDemo();
		// The service the activity queued has not run yet, so no registration id is stored and
		// getRegistrationId gives an empty string.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		// Runs the queued service. Afterwards the id GCMRegistrar holds must be the one the server
		// stored for this number, with the saved name and email.
		runService(shadowOf(app).getNextStartedService());
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals(regId, regIdOf("9000000201"));
		assertEquals("Asha", SERVER.devices.get(regId).name);
		assertEquals("asha@mail.example", SERVER.devices.get(regId).email);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		demo.finish();

		// an id that the server has not taken yet goes through the AsyncTask
		SERVER.devices.remove(regId);
		// The local registered-on-server flag is cleared as well, so the next start treats the
		// stored id as not yet sent to the server.
		GCMRegistrar.setRegisteredOnServer(app, false);
		show(startDemo());
		// That registration finishes off the main thread, so the test polls for the flag instead
		// of asserting at once.
		waitUntil(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("9000000201", SERVER.devices.get(regId).mobNo);

		// a registered start with an empty inbox
		show(startDemo());
		// With nothing saved, the inbox list holds a single placeholder row.
		assertEquals("No message.", DemoActivity.notificationListmsg.get(0).getMessage());
	}

	@Test
	public void aPushMessageIsNotifiedToastedCopiedSavedAndShownAtTheTop() {
		demo("9000000202");
		// Turns on toasting and the SMS-inbox copy and leaves noti_msg unset, so one push
		// exercises notification, toast and copy together; the next test sets noti_msg false
		// instead.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("toast_msg", true)
				.putBoolean("drop_in_inbox", true).commit();
		// The sms authority is served by RowsProvider, so the inbox copy lands in INSERTED. That
		// list is static and shared by all tests, so it is cleared first.
		Robolectric.setupContentProvider(RowsProvider.class, "sms");
		RowsProvider.INSERTED.clear();
		// The activity has to be in front for the new row to reach notificationListmsg at once;
		// the all-off test below shows the list left alone otherwise.
		demoInFront();

		// Each image tag is replaced by a numbered placeholder, so the tag after the newline
		// becomes <Image1> in the ticker, the toast and the inserted body.
		runService(push("message", "Match at 6\n{img:ball.png,data:img.ball.png.data}", "title", "Sports", "sender", "Coach"));
		idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Match at 6\n<Image1>", notification.tickerText.toString());
		assertEquals("New GCM Message\nMatch at 6\n<Image1>", ShadowToast.getTextOfLatestToast());
		// The SMS copy uses the push title as its address and the text with placeholders as its
		// body.
		assertEquals("Match at 6\n<Image1>", RowsProvider.INSERTED.get(0).getAsString("body"));
		assertEquals("Sports", RowsProvider.INSERTED.get(0).getAsString("address"));
		GcmMessageDataSource db = new GcmMessageDataSource(app);
		db.open();
		// The row saved under key "1" keeps the sender extra, which the notification does not
		// show.
		assertEquals("Coach", db.get("1").get(0).getSender());
		assertEquals("Sports", DemoActivity.notificationListmsg.get(0).getTitle());
		// A size of 1 shows that the placeholder row of the empty inbox was replaced rather than
		// kept beside the new row.
		assertEquals(1, DemoActivity.notificationListmsg.size());

		// two images with text between them on one line
		runService(push("message", "{img:a.png,data:img.a.png.data} and {img:b.png,data:img.b.png.data}", "title", "Photos"));
		idle();
		// Placeholders are numbered by order of appearance within one message, starting again at 1
		// for each message: two tags give <Image1> and <Image2>.
		assertEquals("<Image1> and <Image2>", RowsProvider.INSERTED.get(1).getAsString("body"));
		assertEquals("New GCM Message\n<Image1> and <Image2>", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushMessageWithEverySettingOffIsOnlySaved() {
		demo("9000000203");
		// noti_msg is set false and the other two switches are left at their defaults.
		// ShadowToast.reset drops toasts from earlier steps, so a count of 0 means this push
		// raised none.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("noti_msg", false).commit();
		ShadowToast.reset();
		runService(push("message", "Quiet", "title", "Notices", "sender", "Office"));
		idle();
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
		GcmMessageDataSource db = new GcmMessageDataSource(app);
		db.open();
		// Even with nothing shown, the message is still written to the database.
		assertEquals("Quiet", db.get("1").get(0).getMessage());
		// DemoActivity is not in front: its list is left to its next start
		assertEquals("No message.", DemoActivity.notificationListmsg.get(0).getMessage());
	}

	@Test
	public void deletedMessagesAndErrorsShowInTheInbox() {
		demo("9000000204");
		// A deleted_messages push carries its count in total_deleted, which is placed into the
		// inbox line: 3 gives "server deleted 3 pending messages!".
		runService(push("message_type", "deleted_messages", "total_deleted", "3"));
		idle();
		assertEquals("From GCM: server deleted 3 pending messages!", DemoActivity.notificationListmsg.get(0).getMessage());
		// the broadcast stays inside the app
		assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
		// A REGISTRATION intent with an error extra. ACCOUNT_MISSING shows as a plain error, while
		// SERVICE_NOT_AVAILABLE is reported as recoverable.
		Intent error = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING");
		runService(error);
		idle();
		assertEquals("From GCM: error (ACCOUNT_MISSING).", DemoActivity.notificationListmsg.get(0).getMessage());
		// The same intent is reused; putExtra replaces the earlier error value.
		runService(error.putExtra("error", "SERVICE_NOT_AVAILABLE"));
		idle();
		assertEquals("From GCM: recoverable error (SERVICE_NOT_AVAILABLE).", DemoActivity.notificationListmsg.get(0).getMessage());
	}

	@Test
	public void unregisterForgetsTheDeviceAndASecondTryIsRefused() {
		demo("9000000205");
		String regId = GCMRegistrar.getRegistrationId(app);
		// Opens the unregister confirmation and presses its OK button.
		click(root, R.id.btnmainunregi);
		click(root, R.id.BTN_OKU);
		// Unregistering runs in the background, so the test waits until the server entry and the
		// local id are both gone before checking the flag and the title.
		waitUntil(() -> !SERVER.devices.containsKey(regId) && GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// Afterwards the screen falls back to the Message panel.
		assertEquals("Message", ((TextView) root.findViewById(R.id.titlelay)).getText().toString());
		click(root, R.id.btnmainunregi);
		click(root, R.id.BTN_OKU);
		// With no id left, a second unregister only writes a refusal line into the inbox.
		assertEquals("Can not Unregister. Because you are already Unregisterd.", DemoActivity.notificationListmsg.get(0).getMessage());
	}

	/**
	 * Takes the next activity demo started, checks it is a chooser, and returns the wrapped
	 * EXTRA_INTENT, which carries the share payload itself.
	 */
	private Intent sharedChooserTarget(DemoActivity demo) {
		Intent chooser = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void inboxLongPressSharesTextImagesAndTheRowAsAPicture() {
		// The server holds bytes for ball.png, so the row's image can be downloaded later in this
		// test.
		SERVER.images.put("ball.png", ServerJobsTest.PNG);
		DemoActivity demo = demo("9000000206");
		// Adds an inbox row whose message mixes text with one image tag.
		DemoActivity.addNotification("Sports", "Match at 6\n{img:ball.png,data:img.ball.png.data}", "Coach", "test");
		ListView listmsg = (ListView) root.findViewById(R.id.listmsg);

		// The text share replaces each image tag with a zero-based "<Image 0>" label on its own
		// line, unlike the one-based <Image1> of push delivery.
		click(longPress(listmsg, 0), R.id.imagewhatsapp);
		Intent text = sharedChooserTarget(demo);
		assertEquals("Match at 6\n\n<Image 0>\n", text.getStringExtra(Intent.EXTRA_TEXT));

		click(longPress(listmsg, 0), R.id.imagewhatsappimg);
		// Sharing images is refused until the image file exists locally.
		assertEquals("First download image then you can share.", ShadowToast.getTextOfLatestToast());
		// a tap on the row's image keeps it in the download folder
		LinearLayout images = (LinearLayout) listmsg.getChildAt(0).findViewById(R.id.linlayimages);
		images.getChildAt(0).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "MellatixPushSMS/DownloadImages/ball.png");
		// The download runs in the background, so the test waits until the saved file has the full
		// length of the served bytes.
		waitUntil(() -> saved.length() == ServerJobsTest.PNG.length);
		click(longPress(listmsg, 0), R.id.imagewhatsappimg);
		// Once downloaded, the image share sends one stream: the file URI of the saved image.
		Intent pictures = sharedChooserTarget(demo);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, pictures.getAction());
		ArrayList<Uri> streams = pictures.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Collections.singletonList(Uri.fromFile(saved)), streams);

		click(longPress(listmsg, 0), R.id.imagewhatsappall);
		Intent row = shadowOf(demo).getNextStartedActivity();
		assertEquals("image/*", row.getType());
		File chart = new File(Environment.getExternalStorageDirectory(), "chart.jpg");
		assertEquals(Uri.fromFile(chart), row.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(chart.length() > 0);

		// Adds a row whose message is only spaces and repopulates the list so position 0 refers to
		// it; such a row counts as having neither text nor images.
		DemoActivity.addNotification("Blank", "  ", "Coach", "test");
		shadowOf(listmsg).populateItems();
		click(longPress(listmsg, 0), R.id.imagewhatsapp);
		assertEquals("There is no any text to Share.", ShadowToast.getTextOfLatestToast());
		click(longPress(listmsg, 0), R.id.imagewhatsappimg);
		assertEquals("There is no any Image to Share.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRowIsForwardedAsAPersonalMessageAndAsAGroupPost() {
		demo("9000000207");
		DemoActivity.addNotification("Sports", "Match at 6", "Coach", "test");
		ListView listmsg = (ListView) root.findViewById(R.id.listmsg);
		shadowOf(listmsg).populateItems();
		// Forward as a personal message opens the Send Message panel, filled with the row's title
		// and message.
		click(listmsg.getChildAt(0), R.id.BTN_fwdmsg);
		assertEquals("Send Message To Personal", ((TextView) root.findViewById(R.id.titlelay)).getText().toString());
		assertEquals(View.VISIBLE, root.findViewById(R.id.linlaysendpost22).getVisibility());
		assertEquals("Sports", ((EditText) root.findViewById(R.id.edtposttitle22)).getText().toString());
		assertEquals("Match at 6", ((EditText) root.findViewById(R.id.edtpostmsg22)).getText().toString());

		click(listmsg.getChildAt(0), R.id.BTN_fwdpost);
		// Forward as a post waits for background loading first. Only the message is copied into
		// Send Post, and the group spinner shows Default.
		waitForProgress();
		assertEquals("Send Post To Group", ((TextView) root.findViewById(R.id.titlelay)).getText().toString());
		assertEquals("Match at 6", ((EditText) root.findViewById(R.id.edtpostmsg)).getText().toString());
		assertEquals("Default", ((Spinner) root.findViewById(R.id.spinpostgrp)).getSelectedItem());
	}

	@Test
	public void textAndImagesSharedFromAnotherAppOpenSendPost() throws Exception {
		// The activity is built from external ACTION_SEND intents rather than through demo, so
		// show is called explicitly to move root.
		registeredUser("Ravi", "9000000208");
		Intent sendText = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
		show(Robolectric.buildActivity(DemoActivity.class, sendText).setup().get());
		assertEquals("Send Post To Group", ((TextView) root.findViewById(R.id.titlelay)).getText().toString());
		assertEquals("Look at this", ((EditText) root.findViewById(R.id.edtpostmsg)).getText().toString());
		assertEquals("Default", ((Spinner) root.findViewById(R.id.spinpostgrp)).getSelectedItem());

		File picture = new File(Environment.getExternalStorageDirectory(), "shared.png");
		picture.createNewFile();
		// The media table maps the shared content URI to the file's path in _data. RowsProvider
		// ignores the URI path, so any media id resolves to this one row.
		RowsProvider.rows("media", new Object[] { "_data" }, new Object[] { picture.getPath() });
		Robolectric.setupContentProvider(RowsProvider.class, "media");
		Intent sendImage = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
		// The controller is kept so the same activity can be paused and resumed below.
		ActivityController<DemoActivity> shared = Robolectric.buildActivity(DemoActivity.class, sendImage).setup();
		show(shared.get());
		assertEquals(View.VISIBLE, root.findViewById(R.id.linlaysendpost).getVisibility());
		assertEquals(1, ((LinearLayout) root.findViewById(R.id.linlayimagespost)).getChildCount());
		// coming back to the app does not attach the image again
		shared.pause().resume();
		assertEquals(1, ((LinearLayout) root.findViewById(R.id.linlayimagespost)).getChildCount());
		assertEquals("Default", ((Spinner) root.findViewById(R.id.spinpostgrp)).getSelectedItem());
	}

	@Test
	public void browsedImagesOfSendMessageAreUploadedOrReferencedAndCleared() throws Exception {
		demo("9000000209");
		click(root, R.id.btnmainsendmsg);
		// A text file is picked as a picture, so its upload fails. The failure is toasted with the
		// file's index, and nothing is appended to the message.
		ServerJobsTest.browseOnePicture(root, R.id.BTN_browsepost22, "notes.txt", "plain text".getBytes());
		assertEquals(1, ((LinearLayout) root.findViewById(R.id.linlayimagespost22)).getChildCount());
		click(root, R.id.BTN_uploadpost22);
		waitForProgress();
		assertEquals("Error to upload file 1", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) root.findViewById(R.id.edtpostmsg22)).getText().toString());

		// a downloaded image is referenced without an upload
		File downloads = new File(Environment.getExternalStorageDirectory(), "MellatixPushSMS/DownloadImages");
		click(root, R.id.BTN_clearpost22);
		assertEquals(0, ((LinearLayout) root.findViewById(R.id.linlayimagespost22)).getChildCount());
		int uploads = SERVER.images.size();
		// A file already inside the download folder is referenced by name in an image tag. The
		// server's image count stays the same, so no upload took place.
		ServerJobsTest.browseOnePicture(root, R.id.BTN_browsepost22, "MellatixPushSMS/DownloadImages/kept.png", ServerJobsTest.PNG);
		click(root, R.id.BTN_uploadpost22);
		assertEquals("\n{img:kept.png,data:img.kept.png.data}", ((EditText) root.findViewById(R.id.edtpostmsg22)).getText().toString());
		assertEquals(uploads, SERVER.images.size());
		assertTrue(downloads.isDirectory());
	}

	@Test
	public void inviteViaSimSmsAndShareAndTheBackKey() {
		DemoActivity demo = demo("9000000210");
		// The contacts table holds one contact, with display_name and data1 columns.
		RowsProvider.rows("com.android.contacts", new Object[] { "display_name", "data1" }, new Object[] { "Kiran", "9555000111" });
		Robolectric.setupContentProvider(RowsProvider.class, "com.android.contacts");
		click(root, R.id.btnmaininvite);
		ListView contacts = (ListView) root.findViewById(R.id.ListView01);
		// Check-all selects every listed contact; the adapter holds the single provider row.
		click(root, R.id.checkBoxall);
		assertEquals(1, contacts.getAdapter().getCount());
		((EditText) root.findViewById(R.id.EditTextph)).setText("+91 9123456780");
		// The typed +91 number is reduced to its ten digits and put ahead of the checked contact,
		// joined by "; ", in the SMS address.
		click(root, R.id.BTN_OKIN);
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		// The invite dialog's negative button opens a second dialog, whose positive button starts
		// the SIM SMS intent.
		invite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent sms = shadowOf(demo).getNextStartedActivity();
		assertEquals("9123456780; 9555000111", sms.getStringExtra("address"));
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		String msg = "Checkout Android App (MellatixPushSMS).\nhttp://127.0.0.1:8080/gcm/upload/demo/app.apk\nFrom: Ravi (9000000210)";
		assertEquals(msg, sms.getStringExtra("sms_body"));
		// The first dialog's neutral button shares the same invite text through ACTION_SEND.
		invite.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent share = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(msg, share.getStringExtra(Intent.EXTRA_TEXT));

		// back: from a panel to Message, from Message the task moves back
		assertTrue(demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Message", ((TextView) root.findViewById(R.id.titlelay)).getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.linlayinvite).getVisibility());
		assertFalse(shadowOf(demo).isTaskMovedToBack());
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(demo).isTaskMovedToBack());
		assertNull(shadowOf(demo).getNextStartedActivity());
	}
}
