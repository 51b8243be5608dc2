package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DemoActivity extends Activity {
	// Adapters that display lists of notification messages
	static LazyAdapter adaptermsg;
	static LazyAdapter adapternews;
	static LazyAdapter adapterhist;
	PollAdapter adapterpolls;
	private AdapterBase adapter123;
	protected GroupAdapter adaptergrp;
	private ImageAdapter imageAdapter;
	/**
	 * A list to store cached notification messages
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();

	ListView listmsg;
	ListView listnews;
	private ListView listViewcontact;
	ListView listhist;
	ListView listpoll;

	private ListView listViewGroups;
	private static LinearLayout linlaymsg, linlaynews, linlayhistory, linlaypoll,
			linlaygroup, linlayaboutus, linlayclear;
	private LinearLayout linlayimagespost;

	private static GcmMessageDataSource gcmMessageDataSource;

	static SharedPreferences sharedPrefs;
	String userName = "";
	int olderDeleteDays = 30;
	static String mobNo = "";

	private EditText inputSearch;
	AsyncTask<Void, Void, Void> mRegisterTask;
	String emailAddress = "";
	private EditText EditTextph;

	private static LinearLayout linlayinvite, linlayfeedback;
	private static TextView titlelay;
	private static LinearLayout linlaysetting;
	private static EditText edtposttitle, edtpostmsg, edtposttitle22,
			edtpostmsg22;
	public static LinearLayout linlaysendpost, linlaysendpost22;
	private LinearLayout linlayimagespost22;
	static Spinner spinpostgrp;
	Spinner maxPollSpinner;
	Spinner maxRecordsSpinner;
	private static TextView textselcont22;
	LinkedList<GcmMessage> notificationListhist = new LinkedList<GcmMessage>();
	LinkedList<GcmMessage> notificationListnews = new LinkedList<GcmMessage>();
	LinkedList<PollMessage> notificationListpoll = new LinkedList<PollMessage>();

	private static LinearLayout linlayunregister;
	public static Context context11;

	private CheckBox checkBoxall, checkBoxallGrp;
	/**
	 * Locale.US keeps the digits and field layout fixed whatever the device locale; output is
	 * always 19 characters, with month first after the year.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	static List<String> postgrplist = new ArrayList<String>();
	private static List<String> listcontno = new ArrayList<String>();

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<String> imageUrls;

	private List<ContactBean> list = new ArrayList<ContactBean>();
	String cnumber = "";
	List<GroupBean> grpnamebean = new ArrayList<GroupBean>();
	private ArrayList<String> selectedItems = new ArrayList<String>();
	private List<String> selectedImagePathList = new ArrayList<String>();

	/**
	 * Record count choices are kept as strings in ascending order, from 20 to 5000.
	 */
	private String[] recordCountArr = { "20", "50", "100", "200", "300",
			"400", "500", "1000", "2000", "3000", "4000", "5000" };
	/**
	 * Poll count choices run from 10 to 200.
	 */
	private String[] pollCountArr = { "10", "20", "30", "40", "50", "60", "70",
			"80", "100", "150", "200" };
	/**
	 * Page counters start at zero, the first page.
	 */
	private int pagehistory = 0;
	private int pagenews = 0;
	private int pagepoll = 0;
	private int pagepost = 0;
	private String pollst = "Open";
	private final BroadcastReceiver mHandleMessageReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects an intent that carries extras; each of the three keys may be absent, in
			// which case getString returns null and that null is passed on.
			String newMessage = intent.getExtras().getString("message");
			String sender = intent.getExtras().getString("sender");
			String title = intent.getExtras().getString("title");
			
			// The wake lock is held only around addNotification and released right after it, so
			// the device stays awake while the message is stored.
			ServerUtilities.acquireWakeLock(context);
			DemoActivity.addNotification(title,newMessage,sender,"broadcast receiver");
			ServerUtilities.releaseWakeLock();
		}
	};
	

	
}
