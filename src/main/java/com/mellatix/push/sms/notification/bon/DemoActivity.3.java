package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends Activity {

	public static Context context11;
	private static LinearLayout linlaymsg, linlayhistory, linlaynews, linlayinvite, linlaypoll, linlayclear, linlaysendpost,
			linlaysendpost22, linlayfeedback, linlaygroup, linlaysetting, linlayaboutus, linlayunregister;
	private static TextView  textselcont22,titlelay;
	private static EditText edtpostmsg, edtpostmsg22, edtposttitle22,edtposttitle;
	static SharedPreferences sharedPrefs;
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	static List<String> postgrplist = new ArrayList<String>();
	private static List<String> listcontno = new ArrayList<String>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (titlelay.getText().toString().trim().equalsIgnoreCase("Message"))
				moveTaskToBack(true);
			else
				disableAllLayout();
		} else
			processed = super.onKeyDown(keyCode, event);
		return processed;

	}

	private void disableAllLayout() {
		linlaymsg.setVisibility(LinearLayout.VISIBLE);
		linlayhistory.setVisibility(LinearLayout.GONE);
		linlaynews.setVisibility(LinearLayout.GONE);
		linlayinvite.setVisibility(LinearLayout.GONE);
		linlaypoll.setVisibility(LinearLayout.GONE);
		linlaysendpost.setVisibility(LinearLayout.GONE);
		linlaysendpost22.setVisibility(LinearLayout.GONE);
		linlayfeedback.setVisibility(LinearLayout.GONE);
		linlaygroup.setVisibility(LinearLayout.GONE);
		linlaysetting.setVisibility(LinearLayout.GONE);
		linlayunregister.setVisibility(LinearLayout.GONE);
		linlayclear.setVisibility(LinearLayout.GONE);
		linlayaboutus.setVisibility(LinearLayout.GONE);

		titlelay.setText("Message");
	}

	public static void forwardsendmessage(String fwdtitle, String fwdmsg) {

		linlaymsg.setVisibility(LinearLayout.GONE);
		linlayhistory.setVisibility(LinearLayout.GONE);
		linlaynews.setVisibility(LinearLayout.GONE);
		linlayinvite.setVisibility(LinearLayout.GONE);
		linlaypoll.setVisibility(LinearLayout.GONE);
		linlaysendpost.setVisibility(LinearLayout.GONE);
		linlaysendpost22.setVisibility(LinearLayout.VISIBLE);
		linlayfeedback.setVisibility(LinearLayout.GONE);
		linlaygroup.setVisibility(LinearLayout.GONE);
		linlaysetting.setVisibility(LinearLayout.GONE);
		linlayunregister.setVisibility(LinearLayout.GONE);
		linlayclear.setVisibility(LinearLayout.GONE);
		linlayaboutus.setVisibility(LinearLayout.GONE);

		titlelay.setText("Send Message To Personal");
		listcontno.clear();
		textselcont22.setText("0");
		edtposttitle22.setText(fwdtitle + "");
		edtpostmsg22.setText(fwdmsg + "");

	}

	public static void forwardsendpost(String fwdtitle, String fwdmsg) {

		linlaymsg.setVisibility(LinearLayout.GONE);
		linlayhistory.setVisibility(LinearLayout.GONE);
		linlaynews.setVisibility(LinearLayout.GONE);
		linlayinvite.setVisibility(LinearLayout.GONE);
		linlaypoll.setVisibility(LinearLayout.GONE);
		linlaysendpost.setVisibility(LinearLayout.VISIBLE);
		linlaysendpost22.setVisibility(LinearLayout.GONE);
		linlayfeedback.setVisibility(LinearLayout.GONE);
		linlaygroup.setVisibility(LinearLayout.GONE);
		linlaysetting.setVisibility(LinearLayout.GONE);
		linlayunregister.setVisibility(LinearLayout.GONE);
		linlayclear.setVisibility(LinearLayout.GONE);
		linlayaboutus.setVisibility(LinearLayout.GONE);

		titlelay.setText("Send Post To Group");

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context11);

		edtposttitle.setText(fwdtitle + "");
		edtpostmsg.setText(fwdmsg + "");

		postgrplist.clear();

		final ProgressDialog progressDialog = ProgressDialog.show(context11, "Sending Request!!!", "Please Wait...");

		new Thread() {

			@Override
			public void run() {

				progressDialog.dismiss();

			}

		}.start();

	}

	/**
	 * for select contact
	 */
	private ListView listViewcontact;
	private EditText inputSearch;
	private List<ContactBean> list = new ArrayList<ContactBean>();

	private AdapterBase adapter123;
	private CheckBox checkBoxall;

	String cnumber = "";

	public String FetchFromContact() {

		list.clear();
		checkBoxall.setChecked(false);

		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (phones.moveToNext()) {

			String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean lcontact = new ContactBean();

			lcontact.setName(name);
			lcontact.setPhoneNo(phoneNumber);
			lcontact.setCheck(false);
			list.add(lcontact);

			checkBoxall.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (((CheckBox) v).isChecked()) {
						for (int i = 0; i < list.size(); i++)
							list.get(i).setCheck(true);
					} else {
						for (int i = 0; i < list.size(); i++)
							list.get(i).setCheck(false);
					}

					adapter123.notifyDataSetChanged();

				}
			});
		}
		phones.close();

		Map<String, ContactBean> lhs = new LinkedHashMap<String, ContactBean>();
		for (ContactBean lobj : list) {
			lhs.put(lobj.getPhoneNo(), lobj);
		}

		list.clear();
		list.addAll(lhs.values());

		adapter123 = new AdapterBase(this, list, list);
		listViewcontact.setAdapter(adapter123);
		listViewcontact.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listViewcontact.setTextFilterEnabled(true);
		adapter123.notifyDataSetChanged();

		inputSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text

				adapter123.getFilter().filter(cs.toString());
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});

		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean obj1, ContactBean obj2) {
					// ascending order
					int num = obj1.getName().compareTo(obj2.getName());

					return num;
				}
			});
		}
		return cnumber;
	}

	public String SplRemoverInt(String s) {

		String pattern = "[^\\d]";
		String replace = "";

		String temp = s.replaceAll(pattern, replace);

		return temp;

	}

	static String mobNo = "";

	public LinkedList<GcmMessage> fetchHistory(String maxRecStr, String offsetStr) {
		LinkedList<GcmMessage> listItems = new LinkedList<GcmMessage>();
		// Connect to url and get the response
		String regid = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid history=" + regid);
		if (!regid.equals("")) {
			try {

				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo = sPref.getString("mobile_number", "");

				URL url = new URL("http://push-gateway.example:8080/gcm/androidMessages2/getAndroid2.do?maxRecords=" + maxRecStr + "&offset="
						+ offsetStr + "&clientName=" + "demo" + "&phNo=" + mobNo);
				System.out.println("history url==" + url);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String inputLine = null;
				while ((inputLine = in.readLine()) != null) {
					// Parse inputLine JSON
					JSONObject jsObj = new JSONObject(inputLine);
					JSONArray msgList = jsObj.getJSONArray("gcmSentMessages");
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject obj = (JSONObject) msgList.get(i);
						GcmMessage gMsg = new GcmMessage();
						String timeStamp = obj.getString("dateTime");
						timeStamp = timeStamp.replace('T', ' ');
						gMsg.setDateTime(timeStamp);
						gMsg.setMessage(obj.getString("message"));
						gMsg.setSender(obj.getString("groupName"));
						gMsg.setTitle(obj.getString("title"));
						listItems.add(gMsg);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		System.out.println("hist listItems size===" + listItems.size());
		return listItems;
	}

	public LinkedList<GcmMessage> fetchNews(String maxRecStr, String offsetStr) {
		LinkedList<GcmMessage> listItems = new LinkedList<GcmMessage>();
		// Connect to url and get the response
		String regid = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid=" + regid);
		if (!regid.equals("")) {
			try {
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo = sPref.getString("mobile_number", "");

				URL url = new URL("http://push-gateway.example:8080/gcm/androidNews2/getNews2.do?maxRecords=" + maxRecStr + "&offset=" + offsetStr
						+ "&clientName=" + "demo" + "&phNo=" + mobNo);

				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);

				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String inputLine = null;
				while ((inputLine = in.readLine()) != null) {
					// Parse inputLine JSON
					JSONObject jsObj = new JSONObject(inputLine);
					JSONArray msgList = jsObj.getJSONArray("gcmSentMessages");
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject obj = (JSONObject) msgList.get(i);
						GcmMessage gMsg = new GcmMessage();
						String timeStamp = obj.getString("dateTime");
						timeStamp = timeStamp.replace('T', ' ');
						gMsg.setDateTime(timeStamp);
						gMsg.setMessage(obj.getString("message"));
						gMsg.setSender(obj.getString("groupName"));
						gMsg.setTitle(obj.getString("title"));
						listItems.add(gMsg);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		System.out.println("news listItems size===" + listItems.size());
		return listItems;
	}

	public LinkedList<PollMessage> fetchPolls(String maxRecStr, String status, String offsetStr) {
		LinkedList<PollMessage> listItems = new LinkedList<PollMessage>();

		// Connect to url and get the response
		String regid = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid=" + regid);
		if (!regid.equals("")) {
			try {
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo = sPref.getString("mobile_number", "");

				URL url = new URL(
						 "http://push-gateway.example:8080/gcm/opinionListApi/listOpinion.do?clientName="
								+ "demo" + "&mobileNo="
								+ mobNo + "&status=" + status + "&maxRecords="
								+ maxRecStr + "&offset=" + offsetStr);
				System.out.println("fetchpoll url = " + url);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String inputLine = null;
				while ((inputLine = in.readLine()) != null) {
					JSONObject jsObj = new JSONObject(inputLine);
					JSONArray msgList = jsObj.getJSONArray("opinionPolls");
					System.out.println("ja size====" + msgList.length());
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject obj = (JSONObject) msgList.get(i);
						PollMessage gMsg = new PollMessage();
						gMsg.setPopinionTitle(obj.getString("opinionTitle"));
						gMsg.setPmessageData(obj.getString("message"));

						gMsg.setPvoteCloseingDate(obj.getString(
								"voteCloseingDate").replace('T', ' '));
						gMsg.setPpollId(obj.getString("pollId"));
						gMsg.setPstatus(status.toLowerCase());
						gMsg.setPcountans(obj.getString("optionValue"));

						String boolstatus = obj.getString("resultAfterVote")
								.toLowerCase();
						if (boolstatus.equalsIgnoreCase("true"))
							gMsg.setPresultAfterClosingDate(true);
						else
							gMsg.setPresultAfterClosingDate(false);
						listItems.add(gMsg);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listItems;
	}

	static LazyAdapter adaptermsg;
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();

	public static void addNotification(String title, String message, String from, String t) {

		System.out.println("add notification method enter");
		System.out.println("addnotifaction called by=" + t);

		// Add current time stamp
		String timeStamp = simpleDateFormat.format(new Date());

		GcmMessage gmsg = new GcmMessage();
		gmsg.setMessage(message);
		gmsg.setTitle(title);
		gmsg.setSender(from);
		gmsg.setDateTime(timeStamp);
		if ((notificationListmsg.size() == 1) && (notificationListmsg.get(0).getMessage() != null)
				&& (notificationListmsg.get(0).getMessage().indexOf("No message") >= 0))
			notificationListmsg.remove(0);

		// to show the latest notification at the top
		notificationListmsg.addFirst(gmsg);

		if (adaptermsg != null)
			adaptermsg.notifyDataSetChanged();

	}

	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(getApplicationContext());
	}

}
