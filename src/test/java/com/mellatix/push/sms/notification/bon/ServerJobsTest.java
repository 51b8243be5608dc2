/*
 * Robolectric tests for the DemoActivity screens that work through the test server: history, news
 * and polls with paging, voting and result charts, group subscription, posts, personal messages to
 * registered contacts, web SMS invites, feedback and image uploads. Each test seeds SERVER or
 * RowsProvider, clicks views under root, and waits for the background job with waitForProgress. It
 * then checks adapters, dialogs, toasts and what the server stored. browseOnePicture and PNG are
 * static so that PushDeliveryTest can reuse them.
 */
package com.mellatix.push.sms.notification.bon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pushserver.PushServer;

public class ServerJobsTest extends AppTestBase {

	/**
	 * Decor view of the activity started by demo; all view lookups in a test start from it.
	 */
	private View root;

	private DemoActivity demo(String number) {
		registeredUser("Ravi", number);
		DemoActivity demo = startDemo();
		root = demo.getWindow().getDecorView();
		return demo;
	}

	/**
	 * Builds a server item in a fixed group with the message "text of " plus the title. The same
	 * value goes into to and from, so for that number it counts both as sent and as received.
	 */
	private static PushServer.Item item(String dateTime, String title, String to) {
		PushServer.Item item = new PushServer.Item();
		item.dateTime = dateTime;
		item.group = "9000000999";
		item.title = title;
		item.message = "text of " + title;
		item.to = to;
		item.from = to;
		return item;
	}

	/**
	 * Adds a device with regId "reg-" plus the number, so that contact counts as registered; a
	 * later test removes it by that key.
	 */
	private static void registeredElsewhere(String number) {
		PushServer.Device device = new PushServer.Device();
		device.regId = "reg-" + number;
		device.mobNo = number;
		SERVER.devices.put(device.regId, device);
	}

	/**
	 * A Robolectric ListView has no child views until populateItems runs, so this fills it before
	 * returning the row at position.
	 */
	private static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	@Test
	public void historyShowsTheNumbersMessagesNewestFirstAndLoadsMore() throws Exception {
		demo("9000000101");
		for (int day = 1; day <= 25; day++)
			SERVER.messages.add(item(String.format("2026-11-%02d 10:00:00", day), "day " + day, "9000000101"));
		click(root, R.id.btnmainhistory);
		waitForProgress();
		ListView listhist = (ListView) root.findViewById(R.id.listhist);
		// The first page holds 20 rows: Welcome at position 0, then the seeded items newest first,
		// so day 25 comes at position 1.
		assertEquals(20, DemoActivity.adapterhist.getCount());
		assertEquals("Welcome", DemoActivity.adapterhist.getView(0, null, listhist).<TextView>findViewById(R.id.titleTxt).getText().toString());
		assertEquals("day 25", ((TextView) DemoActivity.adapterhist.getView(1, null, listhist).findViewById(R.id.titleTxt)).getText().toString());
		View loadMore = footer(listhist);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		// The click and idle run while this thread holds SERVER's monitor, so any server code that
		// locks the same object waits until the block exits.
		synchronized (SERVER) {
			loadMore.performClick();
			idle();
		}
		// the shown list changes only when the worker's answer, queued here, runs on the main thread
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(20);
		assertEquals(20, DemoActivity.adapterhist.getCount());
		waitForProgress();
		// After load more: 25 seeded items plus Welcome make 26, and the footer hides because
		// nothing is left to load.
		assertEquals(26, DemoActivity.adapterhist.getCount());
		assertEquals(View.GONE, loadMore.getVisibility());
	}

	@Test
	public void newsShowsNewestFirstAndLoadsMore() {
		demo("9000000102");
		for (int day = 1; day <= 25; day++)
			SERVER.news.add(item(String.format("2026-10-%02d 10:00:00", day), "news " + day, null));
		click(root, R.id.btnmainnews);
		waitForProgress();
		// The first page holds 20 rows, and a server-held item comes ahead of the seeded ones.
		assertEquals(20, DemoActivity.adapternews.getCount());
		ListView listnews = (ListView) root.findViewById(R.id.listnews);
		assertEquals("New bus line", ((TextView) DemoActivity.adapternews.getView(0, null, listnews).findViewById(R.id.titleTxt)).getText().toString());
		footer(listnews).performClick();
		waitForProgress();
		// 27 rows after load more, so the server adds 2 items to the 25 seeded, and the footer
		// hides.
		assertEquals(27, DemoActivity.adapternews.getCount());
		assertEquals(View.GONE, footer(listnews).getVisibility());
	}

	@Test
	public void openAndClosedPollsAndLoadMore() {
		DemoActivity demo = demo("9000000103");
		// Seeds eleven polls with closing times in the past, each having two options.
		for (int i = 1; i <= 11; i++) {
			PushServer.Poll poll = new PushServer.Poll();
			poll.id = "c" + i;
			poll.title = "closed " + i;
			poll.message = "question " + i;
			poll.closing = String.format("2024-01-%02d 10:00:00", i);
			poll.options = 2;
			SERVER.polls.add(poll);
		}
		click(root, R.id.btnmainpoll);
		waitForProgress();
		ListView listpoll = (ListView) root.findViewById(R.id.listpoll);
		// The open view lists two polls. The open one comes first with its closing time, and the
		// second row hides its result button.
		assertEquals(2, demo.adapterpolls.getCount());
		View open = row(listpoll, 0);
		assertEquals("Team outing", ((TextView) open.findViewById(R.id.ppolltitleTxt)).getText().toString());
		assertEquals("Poll Open Till : 2099-12-31 18:00:00", ((TextView) open.findViewById(R.id.pvaliddateTxt)).getText().toString());
		assertEquals(View.INVISIBLE, row(listpoll, 1).findViewById(R.id.BTN_RESULT).getVisibility());
		assertEquals(View.GONE, footer(listpoll).getVisibility());

		click(root, R.id.BTN_CLOSEPOLL);
		waitForProgress();
		// The closed view pages 10 at a time and hides each row's vote button. Load more brings it
		// to 12, the 11 seeded plus one from the server.
		assertEquals(10, demo.adapterpolls.getCount());
		View closed = row(listpoll, 0);
		assertEquals("Poll Closed On : 2025-01-31 18:00:00", ((TextView) closed.findViewById(R.id.pvaliddateTxt)).getText().toString());
		assertEquals(View.INVISIBLE, closed.findViewById(R.id.BTN_VOTE).getVisibility());
		footer(listpoll).performClick();
		waitForProgress();
		assertEquals(12, demo.adapterpolls.getCount());
		assertEquals(View.GONE, footer(listpoll).getVisibility());
	}

	/**
	 * Opens the vote dialog of the first poll row and clicks the grid item at a zero-based index,
	 * so option 1 is B.
	 */
	private void vote(ListView listpoll, int option) {
		row(listpoll, 0).findViewById(R.id.BTN_VOTE).performClick();
		idle();
		GridView gridvote = (GridView) latestDialog().findViewById(R.id.gridvote);
		shadowOf(gridvote).populateItems();
		gridvote.performItemClick(gridvote.getChildAt(option), option, option);
		idle();
	}

	@Test
	public void aVoteIsCountedOncePerNumber() {
		demo("9000000104");
		click(root, R.id.btnmainpoll);
		waitForProgress();
		ListView listpoll = (ListView) root.findViewById(R.id.listpoll);
		vote(listpoll, 1);
		assertEquals("You voted for Team outing\n\nYou voted B\n\nThank you, your vote is counted.", latestAlert());
		// The vote is stored under the voter's number. The second try with option 2 still reports
		// B and says the vote was already cast.
		assertEquals("B", SERVER.polls.get(0).votes.get("9000000104"));
		vote(listpoll, 2);
		assertEquals("You voted for Team outing\n\nYou voted B\n\nYou have already voted in this poll.", latestAlert());
	}

	@Test
	public void pollResultLoadsTheChartWithTheCounts() {
		demo("9000000105");
		// Index 2 of the server's polls is the Logo poll; the three votes make the counts A=2,
		// B=0, C=1, D=0.
		PushServer.Poll logo = SERVER.polls.get(2);
		logo.votes.put("1000000001", "A");
		logo.votes.put("1000000002", "A");
		logo.votes.put("1000000003", "C");
		click(root, R.id.btnmainpoll);
		waitForProgress();
		click(root, R.id.BTN_CLOSEPOLL);
		waitForProgress();
		row((ListView) root.findViewById(R.id.listpoll), 0).findViewById(R.id.BTN_RESULT).performClick();
		idle();
		View chart = latestDialog();
		WebView webView = (WebView) chart.findViewById(R.id.webViewresult);
		// The bar chart page is loaded with loadDataWithBaseURL, with the title, categories and
		// counts inlined as JavaScript variables.
		String bar = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(bar.contains("var title = \"Logo\";"));
		assertTrue(bar.contains("var cats = [\"A\",\"B\",\"C\",\"D\"];"));
		assertTrue(bar.contains("var values = [2,0,1,0];"));
		assertTrue(bar.contains("<p>Which logo do you like?</p>"));
		// The chart's cancel button loads the pie view, which pairs each option with its count.
		chart.findViewById(R.id.BTN_ChartCancel).performClick();
		String pie = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(pie.contains("var data = [[\"A\",2],[\"B\",0],[\"C\",1],[\"D\",0]];"));
	}

	@Test
	public void subscribeGroupsWithCheckAll() {
		DemoActivity demo = demo("9000000106");
		click(root, R.id.btnmaingroup);
		waitForProgress();
		// Three groups are returned and only the first starts checked; check-all plus OK
		// subscribes all three, in order.
		assertEquals(3, demo.grpnamebean.size());
		assertTrue(demo.grpnamebean.get(0).isGrpcheck());
		assertTrue(!demo.grpnamebean.get(1).isGrpcheck());
		click(root, R.id.checkBoxallgrp);
		click(root, R.id.BTN_OKGRP);
		waitForProgress();
		assertEquals("Groups Subscribe Successfully Update.", latestAlert());
		assertEquals(new LinkedHashSet<String>(Arrays.asList("Default", "Sports", "Notices")),
				SERVER.subscriptions.get("9000000106"));
	}

	@Test
	public void sendPostToAGroup() {
		demo("9000000107");
		click(root, R.id.btnmainsendpost);
		waitForProgress();
		Spinner spinpostgrp = (Spinner) root.findViewById(R.id.spinpostgrp);
		assertEquals(1, spinpostgrp.getAdapter().getCount());
		assertEquals("Default", spinpostgrp.getSelectedItem());
		click(root, R.id.BTN_sendpost);
		// Sending without a title is refused with a toast.
		assertEquals("Your Title is empty.", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.edtposttitle)).setText("Lost key");
		((EditText) root.findViewById(R.id.edtpostmsg)).setText("Found near the gate & kept at the desk");
		click(root, R.id.BTN_sendpost);
		waitForProgress();
		// Posts wait for the admin's approval. The stored post keeps the sender's number and the
		// message with its ampersand unchanged.
		assertEquals("Your post to Default waits for the admin's approval.", latestAlert());
		PushServer.Item post = SERVER.posts.get(SERVER.posts.size() - 1);
		assertEquals("9000000107", post.from);
		assertEquals("Found near the gate & kept at the desk", post.message);
	}

	@Test
	public void viewMyPostsAndLoadMore() {
		demo("9000000108");
		// Twelve posts in group Default from this number; the view shows 10 per page, newest
		// first, each with Pending status.
		for (int i = 1; i <= 12; i++) {
			PushServer.Item post = item(String.format("2026-11-%02d 10:00:00", i), "post " + i, "9000000108");
			post.group = "Default";
			SERVER.posts.add(post);
		}
		click(root, R.id.btnmainsendpost);
		waitForProgress();
		click(root, R.id.BTN_viewpost);
		waitForProgress();
		ListView listvmpmsg = (ListView) latestDialog().findViewById(R.id.listvmpmsg);
		// The list has a footer, so its adapter is a HeaderViewListAdapter, and the row count
		// comes from the wrapped adapter.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listvmpmsg.getAdapter();
		assertEquals(10, adapter.getWrappedAdapter().getCount());
		View first = adapter.getView(0, null, listvmpmsg);
		assertEquals("post 12", ((TextView) first.findViewById(R.id.vmptitleTxt)).getText().toString());
		assertEquals("Status : Pending", ((TextView) first.findViewById(R.id.vmpstatusTxt)).getText().toString());
		View loadMore = footer(listvmpmsg);
		loadMore.performClick();
		waitForProgress();
		assertEquals(12, ((HeaderViewListAdapter) listvmpmsg.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(View.GONE, loadMore.getVisibility());
	}

	private void contacts() {
		// Of three contacts, only the first, stripped of +91 and spaces to 9123456789, has a
		// device on the server, so the picker lists one contact. The five-digit and the
		// unregistered number are left out.
		RowsProvider.rows("com.android.contacts", new Object[] { "display_name", "data1" },
				new Object[] { "Meena", "+91 91234 56789" }, new Object[] { "Short", "12345" },
				new Object[] { "Kiran", "9555000111" });
		Robolectric.setupContentProvider(RowsProvider.class, "com.android.contacts");
		registeredElsewhere("9123456789");
	}

	@Test
	public void pickRegisteredContactsAndSendThemAPersonalMessage() {
		contacts();
		demo("9000000109");
		click(root, R.id.btnmainsendmsg);
		click(root, R.id.BTN_pickcontacts22);
		waitForProgress();
		View picker = latestDialog();
		ListView lvpickcont = (ListView) picker.findViewById(R.id.lvpickcont);
		assertEquals(1, lvpickcont.getAdapter().getCount());
		click(picker, R.id.checkBoxallpickcont);
		click(picker, R.id.BTN_OKpickcont);
		// The picker reports the count of chosen contacts, here 1.
		assertEquals("1", ((TextView) root.findViewById(R.id.textselcont22)).getText().toString());
		((EditText) root.findViewById(R.id.edtposttitle22)).setText("Hello");
		((EditText) root.findViewById(R.id.edtpostmsg22)).setText("See you at 5");
		click(root, R.id.BTN_sendpost22);
		waitForProgress();
		assertEquals("Message delivered to 1 of 1 contacts.", latestAlert());
		PushServer.Item sent = SERVER.messages.get(SERVER.messages.size() - 1);
		assertEquals("9123456789", sent.to);
		assertEquals("See you at 5", sent.message);
	}

	@Test
	public void inviteViaWebSmsCountsSuccessAndFailure() {
		contacts();
		demo("9000000110");
		click(root, R.id.btnmaininvite);
		((EditText) root.findViewById(R.id.EditTextph)).setText("9123456789, 9555000222");
		// Two typed numbers: the web SMS invite to 9123456789 fails and the one to 9555000222
		// succeeds and is logged by the server.
		click(root, R.id.BTN_OKIN);
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(latestAlert().startsWith("Selected Contacts = 2\n\nCheckout Android App (MellatixPushSMS).\nhttp://127.0.0.1:8080/gcm/upload/demo/app.apk\nFrom: Ravi (9000000110)"));
		invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Total Success Invitation = 1/2\n\nTotal Failed Invitation = 1\n[9123456789]", latestAlert());
		assertTrue(SERVER.invites.get(SERVER.invites.size() - 1).startsWith("9555000222: Checkout Android App"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		demo("9000000111");
		click(root, R.id.btnmainfeedback);
		click(root, R.id.BTN_OKF);
		// An empty feedback is refused by toast. An accepted one is numbered by the server's
		// feedback count and stored as number, colon, text.
		assertEquals("Enter Valid Message !!", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.edtfeedbackmsg)).setText("Nice app");
		click(root, R.id.BTN_OKF);
		waitForProgress();
		assertEquals("Thank you. Your feedback no. " + SERVER.feedback.size() + " is sent to the admin.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("9000000111: Nice app", SERVER.feedback.get(SERVER.feedback.size() - 1));
	}

	/** Picks the stored picture through the gallery grid of Send Post. */
	static File browseOnePicture(View root, int browse, String name, byte[] bytes) throws Exception {
		// Writes bytes to name under external storage; the parent folder has to exist, or
		// FileOutputStream throws.
		File picture = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(picture);
		out.write(bytes);
		out.close();
		// Each call replaces the media table with this one picture and _id 1, so the gallery grid
		// shows a single item.
		RowsProvider.rows("media", new Object[] { "_data", "_id" }, new Object[] { picture.getPath(), 1 });
		Robolectric.setupContentProvider(RowsProvider.class, "media");
		click(root, browse);
		View grid = latestDialog();
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		shadowOf(gridview).populateItems();
		((CheckBox) gridview.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
		click(grid, R.id.btnselectphoto);
		return picture;
	}

	/**
	 * Bytes stored as the picked picture and compared with what the server holds after the upload.
	 */
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0 };

	@Test
	public void uploadAnImageAppendsItsTagToTheMessage() throws Exception {
		demo("9000000112");
		click(root, R.id.btnmainsendpost);
		waitForProgress();
		browseOnePicture(root, R.id.BTN_browsepost, "photo.png", PNG);
		assertEquals("Total photos selected: 1", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((LinearLayout) root.findViewById(R.id.linlayimagespost)).getChildCount());
		click(root, R.id.BTN_uploadpost);
		waitForProgress();
		// The server names an upload by its image count and the original name, so the expected tag
		// is built from the count after the upload.
		String name = SERVER.images.size() + "_photo.png";
		assertEquals("\n{img:" + name + ",data:img." + name + ".data}",
				((EditText) root.findViewById(R.id.edtpostmsg)).getText().toString());
		assertEquals("Successfully upload file 1", ShadowToast.getTextOfLatestToast());
		assertTrue(Arrays.equals(PNG, SERVER.images.get(name)));
		// Clear empties both the selected images and the message text.
		click(root, R.id.BTN_clearpost);
		assertEquals(0, ((LinearLayout) root.findViewById(R.id.linlayimagespost)).getChildCount());
		assertEquals("", ((EditText) root.findViewById(R.id.edtpostmsg)).getText().toString());
	}

	@Test
	public void jobsWithNothingToSendOrShowSaySo() {
		contacts();
		// An empty subscription set leaves Send Post with no group, so sending is refused and
		// viewing posts reports none.
		SERVER.subscriptions.put("9000000113", new LinkedHashSet<String>());
		demo("9000000113");
		click(root, R.id.btnmainsendpost);
		waitForProgress();
		click(root, R.id.BTN_sendpost);
		assertEquals("You haven't select any Group.", ShadowToast.getTextOfLatestToast());
		click(root, R.id.BTN_viewpost);
		waitForProgress();
		assertEquals("You don't have any Post in your Account.", latestAlert());

		// Removing the only registered contact's device leaves the picker empty, and sending then
		// finds no contacts chosen.
		SERVER.devices.remove("reg-9123456789");
		click(root, R.id.btnmainsendmsg);
		click(root, R.id.BTN_pickcontacts22);
		waitForProgress();
		assertEquals("You dont have any Registered Contacts with System.", latestAlert());
		((EditText) root.findViewById(R.id.edtposttitle22)).setText("Hello");
		((EditText) root.findViewById(R.id.edtpostmsg22)).setText("Hi");
		click(root, R.id.BTN_sendpost22);
		assertEquals("You dont have select any Contacts to send Message.", ShadowToast.getTextOfLatestToast());

		click(root, R.id.btnmaininvite);
		((EditText) root.findViewById(R.id.EditTextph)).setText("12345");
		// A typed five-digit number leaves no contact to invite.
		click(root, R.id.BTN_OKIN);
		assertEquals("You dont have select any contact to Invite.", ShadowToast.getTextOfLatestToast());
	}
}
