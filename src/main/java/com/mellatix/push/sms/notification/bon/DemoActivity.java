/*
 * Runs one screen that swaps thirteen LinearLayout panels, showing one at a time, for stored push
 * messages, server history, news, polls, group posts, personal messages, invites, groups,
 * settings, feedback, unregistering, clearing and an about page. Incoming pushes reach the static
 * addNotification through a broadcast receiver and are put at the top of a list that onCreate
 * loads from GcmMessageDataSource. Most server calls run in a new Thread whose Handler, built on
 * the UI thread, receives one Message with what 2 and then refreshes adapters or shows dialogs.
 * Static fields set in onCreate (panels, context11, sharedPrefs, mobNo) are read by the static
 * methods, so onCreate must run before them.
 */
package com.mellatix.push.sms.notification.bon;

import static com.mellatix.push.sms.notification.bon.CommonUtilities.maxRecords;
import static com.mellatix.push.sms.notification.bon.CommonUtilities.maxRecordspoll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface.OnShowListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its UI state in fields that the listeners below share. Several are static so the static
 * methods forwardsendmessage, forwardsendpost and addNotification can reach views and lists
 * without an instance.
 */
public class DemoActivity extends Activity {

	/**
	 * Set to this activity at the start of onCreate. The static methods and many toasts and
	 * dialogs use it, so it refers to the most recently created instance.
	 */
	public static Context context11;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Panel containers. Each menu handler makes one VISIBLE and the rest GONE, and
	 * disableAllLayout returns to the message panel. They are static so the forward methods can
	 * switch panels.
	 */
	private static LinearLayout linlaymsg, linlayhistory, linlaynews,
			linlayinvite, linlaypoll,
			linlayfeedback, linlaygroup, linlaysetting, linlayunregister,
			linlayclear, linlayaboutus;
	/**
	 * Screen title whose text also acts as state: onKeyDown compares it with "Message" to decide
	 * whether Back leaves the app or returns to the message panel.
	 */
	private static TextView titlelay;
	/**
	 * Opened in onCreate and used by the delete and clear handlers. It is static, so a newly
	 * created instance replaces it.
	 */
	private static GcmMessageDataSource gcmMessageDataSource;
	/**
	 * Adapters for the message, history and news lists. The history and news ones are rebuilt
	 * after every server load rather than updated in place.
	 */
	static LazyAdapter adaptermsg, adapterhist, adapternews;
	protected GroupAdapter adaptergrp;
	/**
	 * Backing list of the message panel, newest first. addNotification adds to its front and the
	 * delete handlers remove from it by position, so an adapter notification must follow each
	 * change.
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();
	ListView listmsg, listhist, listnews, listpoll;
	String userName = "";
	static String mobNo = "";
	String emailAddress = "";
	/**
	 * Age in days of stored messages removed at startup. Calendar.add subtracts it from the
	 * current time to form the cutoff that onCreate passes to delete.
	 */
	int olderDeleteDays = 30;
	static SharedPreferences sharedPrefs;
	/**
	 * Pattern used both for the startup deletion cutoff and for new notification timestamps.
	 * Locale.US keeps the digits ASCII whatever the device locale. SimpleDateFormat is not
	 * thread-safe, so callers that share this static instance must not overlap.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Settings spinners. On OK their selected strings are saved as max_record and pollmax_record.
	 */
	Spinner maxRecordsSpinner, maxPollSpinner;
	/**
	 * Page sizes offered for history and news. The chosen string is later parsed with
	 * Integer.parseInt to decide whether Load More stays visible.
	 */
	private String[] recordCountArr = { "20", "50", "100", "200", "300", "400",
			"500", "1000", "2000", "3000", "4000", "5000" };
	/**
	 * Page sizes offered for polls. The same pollmax_record value also sets the page size of the
	 * My Posts dialog.
	 */
	private String[] pollCountArr = { "10", "20", "30", "40", "50", "60", "70",
			"80", "100", "150", "200" };

	/**
	 * Accumulated pages for the history and news panels. Opening a panel clears its list, and Load
	 * More extends it.
	 */
	LinkedList<GcmMessage> notificationListhist = new LinkedList<GcmMessage>();
	LinkedList<GcmMessage> notificationListnews = new LinkedList<GcmMessage>();
	/**
	 * Accumulated poll pages for whichever status, Open or Close, was chosen last.
	 */
	LinkedList<PollMessage> notificationListpoll = new LinkedList<PollMessage>();
	PollAdapter adapterpolls;
	/**
	 * Groups the user may post to. The list is static and the spinner adapter wraps it, so it is
	 * cleared and refilled rather than replaced.
	 */
	static List<String> postgrplist = new ArrayList<String>();
	static Spinner spinpostgrp;
	private static EditText edtposttitle, edtpostmsg;

	/**
	 * Contacts shown in the invite panel and in the pick-contacts dialog. AdapterBase keeps this
	 * same list object, so the OK handlers read the check flags straight from it.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private ListView listViewcontact;
	private EditText inputSearch;
	public static LinearLayout linlaysendpost, linlaysendpost22;
	private AdapterBase adapter123;
	String cnumber = "";
	/**
	 * Ten-character recipient numbers chosen for a personal message. textselcont22 shows how many
	 * there are, and the send handler joins them into one comma-separated parameter.
	 */
	private static List<String> listcontno = new ArrayList<String>();
	private static TextView textselcont22;
	private static EditText edtposttitle22, edtpostmsg22;
	private LinearLayout linlayimagespost, linlayimagespost22;
	List<GroupBean> grpnamebean = new ArrayList<GroupBean>();
	private ListView listViewGroups;
	private CheckBox checkBoxallGrp;
	private EditText EditTextph;
	/**
	 * Device image paths, newest first, for the browse grid. ImageAdapter.getCount reads this
	 * field, so it has to be the list the adapter was built with.
	 */
	private ArrayList<String> imageUrls;
	private DisplayImageOptions options;
	private ImageAdapter imageAdapter;
	private ImageLoader imageLoader;
	private CheckBox checkBoxall;
	/**
	 * Paths ticked in the latest grid selection. getCheckedItems replaces the list each time
	 * Select is pressed.
	 */
	private ArrayList<String> selectedItems = new ArrayList<String>();
	/**
	 * Paths attached to a post or personal message. It grows with each selection and each shared
	 * image until a clear button empties it, and both upload buttons walk through all of it.
	 */
	private List<String> selectedImagePathList = new ArrayList<String>();
	/**
	 * Page numbers sent as the offset parameter. A fresh panel load resets the counter to 0, and
	 * each Load More adds 1 before it fetches.
	 */
	private int pagehistory = 0;
	private int pagenews = 0;
	private int pagepoll = 0;
	private int pagepost = 0;
	/**
	 * Status sent by poll Load More. It is set from whichever selector marker is visible, so later
	 * pages match the list on screen.
	 */
	private String pollst = "Open";

	/**
	 * Receives DISPLAY_MESSAGE_ACTION broadcasts while the activity exists (registered in
	 * onCreate, unregistered in onDestroy) and puts the pushed message at the top of the list.
	 */
	private final BroadcastReceiver mHandleMessageReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry extras. Without them getExtras returns null and this call
			// throws.
			String newMessage = intent.getExtras().getString("message");
			String sender = intent.getExtras().getString("sender");
			String title = intent.getExtras().getString("title");
			
			// The wake lock is held only while the message is inserted and the adapter is
			// notified.
			ServerUtilities.acquireWakeLock(context);
			DemoActivity.addNotification(title,newMessage,sender,"broadcast receiver");
			ServerUtilities.releaseWakeLock();
		}
	};

	/**
	 * Builds every panel and its listeners, then loads stored messages, registers the receiver and
	 * starts push registration if needed. The listeners are set up before the database is opened;
	 * this works because no listener can fire before onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Styles the window title bar by reaching the parent of android.R.id.title. This depends
		// on the theme having a title bar; otherwise findViewById returns null.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_ttl);

		setContentView(R.layout.main);
		// Set before any dialog or toast below can use it.
		context11 = this;

		final Button btnmainmsg = (Button) findViewById(R.id.btnmainmsg);
		final Button btnmainhistory = (Button) findViewById(R.id.btnmainhistory);
		final Button btnmainnews = (Button) findViewById(R.id.btnmainnews);
		final Button btnmaininvite = (Button) findViewById(R.id.btnmaininvite);
		final Button btnmainpoll = (Button) findViewById(R.id.btnmainpoll);
		final Button btnmainsendpost = (Button) findViewById(R.id.btnmainsendpost);
		final Button btnmainsendmsg = (Button) findViewById(R.id.btnmainsendmsg);
		final Button btnmainfeedback = (Button) findViewById(R.id.btnmainfeedback);
		final Button btnmaingroup = (Button) findViewById(R.id.btnmaingroup);
		final Button btnmainsetting = (Button) findViewById(R.id.btnmainsetting);
		final Button btnmainunregi = (Button) findViewById(R.id.btnmainunregi);
		final Button btnmainclear = (Button) findViewById(R.id.btnmainclear);
		final Button btnmainaboutus = (Button) findViewById(R.id.btnmainaboutus);
		titlelay = (TextView) findViewById(R.id.titlelay);
		linlaymsg = (LinearLayout) findViewById(R.id.linlaymsg);
		linlayhistory = (LinearLayout) findViewById(R.id.linlayhistory);
		linlaynews = (LinearLayout) findViewById(R.id.linlaynews);
		linlayinvite = (LinearLayout) findViewById(R.id.linlayinvite);
		linlaypoll = (LinearLayout) findViewById(R.id.linlaypoll);
		linlaysendpost = (LinearLayout) findViewById(R.id.linlaysendpost);
		linlaysendpost22 = (LinearLayout) findViewById(R.id.linlaysendpost22);
		linlayfeedback = (LinearLayout) findViewById(R.id.linlayfeedback);
		linlaygroup = (LinearLayout) findViewById(R.id.linlaygroup);
		linlaysetting = (LinearLayout) findViewById(R.id.linlaysetting);
		linlayunregister = (LinearLayout) findViewById(R.id.linlayunregister);
		linlayclear = (LinearLayout) findViewById(R.id.linlayclear);
		linlayaboutus = (LinearLayout) findViewById(R.id.linlayaboutus);
		// disable all layout
		disableAllLayout();
		//msg
		listmsg = (ListView) findViewById(R.id.listmsg);
		// A long press on a stored message opens a dialog with four actions: delete it, share a
		// snapshot of the row, share its downloaded images, or share its text.
		listmsg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Kept so that the snapshot handler can draw the pressed row later.
				final View itemView=view;
				//DeleteDialog
				final Dialog viewDialog112 = new Dialog(context11);
				// Dims the activity behind the dialog. The no-title feature is requested before
				// setContentView, which the platform requires.
				viewDialog112.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lin112 = (LayoutInflater) context11
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View dialogView112 = lin112.inflate(
						R.layout.deletesharedialog, null);
				viewDialog112.setContentView(dialogView112);
				viewDialog112.getWindow().setLayout(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				viewDialog112.show();
				ImageView imagedelete = (ImageView) dialogView112
						.findViewById(R.id.imagedelete);
				ImageView imagewhatsapp = (ImageView) dialogView112
						.findViewById(R.id.imagewhatsapp);
				ImageView imagewhatsappimg = (ImageView) dialogView112
						.findViewById(R.id.imagewhatsappimg);
				ImageView imagewhatsappall = (ImageView) dialogView112
						.findViewById(R.id.imagewhatsappall);
				
				imagedelete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses the position captured at long-press time. The row is deleted from
						// the database by its id, then removed from the in-memory list, then the
						// adapter is told, so the table and the list stay in step.
						int id = notificationListmsg.get(position).getId();
						gcmMessageDataSource.deletemsg(id);
						notificationListmsg.remove(position);
						adaptermsg.notifyDataSetChanged();
						viewDialog112.dismiss();
					}

				});
				imagewhatsappall.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Renders the row into a bitmap with a 25-pixel border, then writes it out
						// as a JPEG at quality 100.
						Bitmap b = getBitmapFromView(itemView);

					    try {
					        // The file name at the storage root never changes, so each share
					        // overwrites the previous snapshot. A write failure is only printed,
					        // and the share intent below is still sent.
					        FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/chart.jpg");
					        b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					        fos.close();
					    }
					    catch (Exception e) {
					        System.out.println("error in cpmpress bitmap");
					        e.printStackTrace();
					    }
					    itemView.setDrawingCacheEnabled(false);
						// Builds an ACTION_SEND with the image as EXTRA_STREAM. No chooser is
						// used, so the system picks the handling app or asks the user.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);

						// The file URI points at the snapshot written above. setType after setData
						// clears the data field, so the EXTRA_STREAM extra is what carries the
						// image reference.
						Uri phototUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/chart.jpg");
						intent.setData(phototUri);
						intent.setType("image/*");

						intent.putExtra(Intent.EXTRA_STREAM, phototUri);
						startActivity(intent);	
						viewDialog112.dismiss();

					}
					// Makes a bitmap 50 pixels wider and taller than the view, so a 200x100 row
					// gives 250x150. The background drawable, if any, is drawn at its own bounds
					// before the shift; with no background the whole bitmap is filled white.
					// translate(25, 25) then leaves a 25-pixel margin on each side of the row.
					private Bitmap getBitmapFromView(View view) {
					    Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth()+50, view.getHeight()+50,
					            Bitmap.Config.ARGB_8888);
					    Canvas canvas = new Canvas(returnedBitmap);
					    Drawable bgDrawable =view.getBackground();
					    if (bgDrawable!=null) 
					        bgDrawable.draw(canvas);
					    else 
					        canvas.drawColor(Color.WHITE);
					    canvas.translate(25, 25);
					    view.draw(canvas);
					    return returnedBitmap;
					}
				});
				// Shares the downloaded images named by the message's image tags, as one
				// multiple-image send aimed at a fixed target package.
				imagewhatsappimg.setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View v) {
						String text=notificationListmsg.get(position).getMessage();
						// A message with no image tag goes straight to the no-image toast.
						if(text.contains(",data:")) 
						{
						String inp=text;
						System.out.println("enter if {img=="+inp);
						// The regex is lazy, so each match ends at the first "}" after ",data:"
						// and yields one tag, also where a line holds several.
						String REGEX = "\\{img:.*?,data:.*?\\}";
						// Example: "a {img:p.jpg,data:x} b {img:q.png,data:y}" gives two matches,
						// {img:p.jpg,data:x} and {img:q.png,data:y}.
						Pattern p=Pattern.compile(REGEX);
						Matcher m = p.matcher(inp);
						int count=0;
						List<String> imgnmlist=new ArrayList<String>();
						while (m.find()) {
							System.out.println("count=="+count);
							System.out.println("data=="+m.group());
							String pat=m.group();
							// Takes the text after "{img:" (5 characters) up to the last ",data:"
							// in the match, so {img:p.jpg,data:x} gives "p.jpg", which is trimmed
							// before it is stored.
							String imgnm=pat.substring(pat.indexOf("{img:")+5, pat.lastIndexOf(",data:"));
							imgnmlist.add(imgnm.trim());
							count++;
						}
						System.out.println("imgname = "+imgnmlist);
						ArrayList<Uri> listimguri=new ArrayList<Uri>();
						// Each name is looked up in the local download folder. A name with no
						// matching file adds nothing, so only images that were downloaded get
						// shared.
						for(int i=0;i<imgnmlist.size();i++)
						{
						String imgn=imgnmlist.get(i);
						System.out.println("imgname = "+imgnmlist.get(i));
					
							List<String> listimgnm2=listValidFiles(imgn);
							for(int uriIndex=0;uriIndex<listimgnm2.size();uriIndex++)
							{
								listimguri.add(Uri.parse("file://" + listimgnm2.get(uriIndex)));
							}
			
						}
						viewDialog112.dismiss();
						// If at least one file was found the chooser opens; otherwise the user is
						// told to download the image first.
						if(listimguri.size()>0){
							Intent waIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
							waIntent.setType("image/*");
							waIntent.setPackage("com.whatsapp");
							waIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listimguri);
							startActivity(Intent.createChooser(waIntent, "Send Image"));
						}else{
							Toast.makeText(context11, "First download image then you can share.", Toast.LENGTH_SHORT)
									.show();
						
							}
						}else{
							viewDialog112.dismiss();
							Toast.makeText(context11, "There is no any Image to Share.", Toast.LENGTH_SHORT)
									.show();
							}
					}
					
					// Returns the full path of the file named exactly imgn in the download folder,
					// as a list of zero or one entries. The list is empty when external storage is
					// not mounted.
					private List<String> listValidFiles(final String imgn) {
						List<String> filelis;
						filelis = new ArrayList<String>();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String extStorageDirectoryMain = Environment
									.getExternalStorageDirectory().toString();
							File mellatixNewFolder = new File(
									extStorageDirectoryMain
											+ "/MellatixPushSMS");
							// Creates the app folder and then its DownloadImages child if they are
							// missing. mkdir makes only one level, so the parent has to come
							// first.
							mellatixNewFolder.mkdir();
							String extStorageDirectory = Environment
									.getExternalStorageDirectory().toString()
									+ "/MellatixPushSMS";
							File myNewFolder = new File(extStorageDirectory
									+ "/DownloadImages");
							myNewFolder.mkdir();
							File dir = new File(Environment
									.getExternalStorageDirectory().toString()
									+ "/MellatixPushSMS/DownloadImages");
							// The filter collects matches into filelis as a side effect and
							// returns false for every name, so the array that dir.list returns is
							// empty and is ignored.
							dir.list(new FilenameFilter() {

								@Override
								public boolean accept(File dir, String name) {
									if (name.equals(imgn)) {
										filelis.add(Environment
												.getExternalStorageDirectory()
												.toString()
												+ "/MellatixPushSMS/DownloadImages/"
												+ name);
										System.out.println("name=========" + name);
									}
									return false;
								}
							});
						}
						return filelis;
					}	
				});
				// Shares the message text through a chooser aimed at a fixed target package, with
				// each image tag replaced by a numbered marker.
				imagewhatsapp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String text=notificationListmsg.get(position).getMessage();
						if(text.contains(",data:")) { 
						String REGEX = "\\{img:.*?,data:.*?\\}";
						Pattern p=Pattern.compile(REGEX);
						Matcher m = p.matcher(text);
						int count=0;
						while (m.find()) {
							System.out.println("count=="+count);
							System.out.println("data=="+m.group());
							String pat=m.group();
							// Each tag becomes a line of its own holding a marker: "x
							// {img:p.jpg,data:a} y" becomes "x \n<Image 0>\n y", and the next tag
							// gets <Image 1>.
							final String imageMarker = "<Image "+count+">";
							text=text.replace(pat, '\n'+imageMarker+'\n');
							count++;
						}
						System.out.println("inp=="+text);
						viewDialog112.dismiss();
						// Checked after the replacement, so a message made only of tags still
						// shares its markers.
						if (text.trim().length() > 0) {
							Intent waIntent = new Intent(Intent.ACTION_SEND);
							waIntent.setType("text/plain");
							waIntent.setPackage("com.whatsapp");
							waIntent.putExtra(Intent.EXTRA_TEXT,
									text);
							startActivity(Intent.createChooser(waIntent,
									"Send Message"));
						}else{
							viewDialog112.dismiss();
							Toast.makeText(context11, "There is no any text to Share.", Toast.LENGTH_SHORT)
							.show();
						}
						}else{
							// A message without tags is shared unchanged as long as it is not
							// blank.
							if (text.trim().length() > 0) {
								viewDialog112.dismiss();
								Intent waIntent = new Intent(Intent.ACTION_SEND);
								waIntent.setType("text/plain");
								waIntent.setPackage("com.whatsapp");
								waIntent.putExtra(Intent.EXTRA_TEXT, text);
								startActivity(Intent.createChooser(waIntent,
										"Send Message"));
							}else{
								viewDialog112.dismiss();
								Toast.makeText(context11, "There is no any text to Share.", Toast.LENGTH_SHORT)
								.show();
							}
						}
					}
				});
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
		//history
		listhist = (ListView) findViewById(R.id.listhist);
		// Footer button built in code. It is added before listhist has any adapter, which older
		// platform versions require for footers, and it stays hidden until a load returns a full
		// page.
		Button btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More History");
		btnLoadMore.setBackgroundResource(R.drawable.gradient_gg);
		btnLoadMore.setTextColor(Color.WHITE);
		btnLoadMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.load, 0, 0, 0);
		listhist.addFooterView(btnLoadMore);
		btnLoadMore.setVisibility(View.GONE);

		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page counter moves on before the request, so it stays advanced even if the
				// request fails.
				pagehistory = pagehistory + 1;
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Load More History!!!",
						"Please Wait...");
				// Same pattern as the other loaders. The Thread subclass is constructed on the UI
				// thread, so its Handler field binds to the main looper, and run posts one Message
				// with what 2 whether or not the fetch threw.
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<GcmMessage> notificationListhist2 = new LinkedList<GcmMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								// Appends the new page, rebuilds the adapter over the same list
								// and restores the scroll position.
								for (int i = 0; i < notificationListhist2.size(); i++) {
									GcmMessage gm = notificationListhist2.get(i);
									notificationListhist.add(gm);
								}
								int currentPosition = listhist.getFirstVisiblePosition();
								adapterhist = new LazyAdapter(
										DemoActivity.this,
										notificationListhist, "H");
								listhist.setAdapter(adapterhist);
								adapterhist.notifyDataSetChanged();
								progressDialog.dismiss();
								// setAdapter resets the scroll, so this moves back to one row past
								// the old first visible row: with row 12 at the top before, row 13
								// is at the top now.
								listhist.setSelectionFromTop(currentPosition + 1, 0);
								System.out.println("history list size=="
										+ notificationListhist2.size());
								// Decided from this page alone. With max_record "20", a page of 20
								// rows keeps Load More visible and a page of 7 hides it. An empty
								// page from a failed fetch hides it too.
								if (notificationListhist2.size() < Integer
										.parseInt(maxRecords)) {
									btnLoadMore.setVisibility(View.GONE);
								} else {
									btnLoadMore.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							// Read again on the worker thread so a page size saved in settings
							// takes effect. It writes the static field imported from
							// CommonUtilities.
							maxRecords = sharedPrefs.getString("max_record",
									"20");
							// fetchHistory catches its own URL, I/O and JSON errors and returns
							// whatever it parsed, so this catch only sees exceptions that
							// fetchHistory does not handle itself.
							notificationListhist2 = fetchHistory(maxRecords,
									String.valueOf(pagehistory));
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						// Sent after the try, so the handler still runs and dismisses the progress
						// dialog when the fetch failed.
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		//news
		listnews = (ListView) findViewById(R.id.listnews);
		// The news footer works like the history footer: added before any adapter and hidden until
		// a full page arrives.
		Button btnLoadMorenews = new Button(this);
		btnLoadMorenews.setText("Load More News");
		btnLoadMorenews.setBackgroundResource(R.drawable.gradient_mm);
		btnLoadMorenews.setTextColor(Color.WHITE);
		btnLoadMorenews.setCompoundDrawablesWithIntrinsicBounds(R.drawable.load,
				0, 0, 0);
		listnews.addFooterView(btnLoadMorenews);
		btnLoadMorenews.setVisibility(View.GONE);
		btnLoadMorenews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as history Load More, using fetchNews and the news list.
				pagenews = pagenews + 1;
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Load More News!!!",
						"Please Wait...");
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<GcmMessage> notificationListnews2 = new LinkedList<GcmMessage>();
					// Created while the thread object is constructed on the UI thread, so this
					// Handler also runs on the main looper.
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListnews2.size(); i++) {
									GcmMessage gm = notificationListnews2.get(i);
									notificationListnews.add(gm);
								}
								int currentPosition =listnews.getFirstVisiblePosition();
								adapternews = new LazyAdapter(DemoActivity.this,
										notificationListnews, "N");
								listnews.setAdapter(adapternews);
								adapternews.notifyDataSetChanged();
								progressDialog.dismiss();
								listnews.setSelectionFromTop(currentPosition + 1, 0);
								System.out.println("news list size=="
										+ notificationListnews2.size());
								// A page smaller than max_record hides the button; a page of that
								// size or larger shows it.
								if (notificationListnews2.size() < Integer
										.parseInt(maxRecords)) {
									btnLoadMorenews.setVisibility(View.GONE);
								} else {
									btnLoadMorenews
											.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
					};

					// Reads the page size, fetches the page at pagenews and always posts the
					// result Message.
					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							maxRecords = sharedPrefs.getString("max_record",
									"20");
							// Offset is the page number as text, so the first Load More after
							// opening News sends "1".
							notificationListnews2 = fetchNews(maxRecords, String.valueOf(pagenews));
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		//poll
		listpoll = (ListView) findViewById(R.id.listpoll);
		// Poll footer. Its page size comes from pollmax_record rather than max_record.
		Button btnLoadMorepoll = new Button(this);
		btnLoadMorepoll.setText("Load More Poll");
		btnLoadMorepoll.setBackgroundResource(R.drawable.gradient_op);
		btnLoadMorepoll.setTextColor(Color.WHITE);
		btnLoadMorepoll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.load,
				0, 0, 0);
		listpoll.addFooterView(btnLoadMorepoll);
		btnLoadMorepoll.setVisibility(View.GONE);
		// The SEL buttons mark which status, Open or Close, the poll list is showing. The Open and
		// Close handlers switch their visibility.
		final Button BTN_OPENPOLL = (Button) findViewById(R.id.BTN_OPENPOLL);
		final Button BTN_OPENPOLLSEL = (Button) findViewById(R.id.BTN_OPENPOLLSEL);
		final Button BTN_CLOSEPOLL = (Button) findViewById(R.id.BTN_CLOSEPOLL);
		final Button BTN_CLOSEPOLLSEL = (Button) findViewById(R.id.BTN_CLOSEPOLLSEL);
		btnLoadMorepoll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown also needs the poll panel and its parents to be visible, which is true
				// while the footer is being clicked. If neither marker is shown, pollst keeps its
				// last value.
				if(BTN_CLOSEPOLLSEL.isShown()){
					pollst="Close";
				}else if(BTN_OPENPOLLSEL.isShown()){
					pollst="Open";
				}
				pagepoll = pagepoll + 1;
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Load More Poll!!!",
						"Please Wait...");
				// Fetches the next poll page for pollst and posts the result to the UI-thread
				// handler.
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<PollMessage> notificationListpoll2 = new LinkedList<PollMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListpoll2.size(); i++) {
									PollMessage gm = notificationListpoll2.get(i);
									notificationListpoll.add(gm);
								}
								int currentPosition =listpoll.getFirstVisiblePosition();
								// A new PollAdapter over the whole accumulated list replaces the
								// old one.
								adapterpolls = new PollAdapter(DemoActivity.this, notificationListpoll);
								listpoll.setAdapter(adapterpolls);
								adapterpolls.notifyDataSetChanged();
								progressDialog.dismiss();
								listpoll.setSelectionFromTop(currentPosition + 1, 0);
								System.out.println("poll list size=="
										+ notificationListpoll2.size());
								// Compared with pollmax_record: with "10", a page of 10 polls
								// keeps the button and a page of 4 hides it.
								if (notificationListpoll2.size() < Integer
										.parseInt(maxRecordspoll)) {
									btnLoadMorepoll.setVisibility(View.GONE);
								} else {
									btnLoadMorepoll
											.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							// Read here; the handler's threshold check also uses this value once
							// the thread has finished.
							maxRecordspoll = sharedPrefs.getString("pollmax_record","10");
							notificationListpoll2 = fetchPolls(maxRecordspoll, pollst,
									String.valueOf(pagepoll));
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Reloads from page 0 with status Open. The list is cleared and the footer hidden before
		// the request, and the markers switch to Open.
		BTN_OPENPOLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pagepoll = 0;
				notificationListpoll.clear();
				btnLoadMorepoll.setVisibility(View.GONE);
				BTN_OPENPOLLSEL.setVisibility(View.VISIBLE);
				BTN_CLOSEPOLLSEL.setVisibility(View.INVISIBLE);
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				// Fetches the first Open page on a worker thread; the handler fills the list on
				// the UI thread.
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<PollMessage> notificationListpoll2 = new LinkedList<PollMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListpoll2.size(); i++) {
									PollMessage gm = notificationListpoll2.get(i);
									notificationListpoll.add(gm);
								}
								adapterpolls = new PollAdapter(DemoActivity.this,
										notificationListpoll);
								listpoll.setAdapter(adapterpolls);
								adapterpolls.notifyDataSetChanged();
								progressDialog.dismiss();
								System.out.println("poll list size=="
										+ notificationListpoll.size());
								// On a fresh load the whole list is the first page, so this check
								// gives the same result as the Load More rule.
								if (notificationListpoll.size() < Integer
										.parseInt(maxRecordspoll)) {
									btnLoadMorepoll.setVisibility(View.GONE);
								} else {
									btnLoadMorepoll
											.setVisibility(View.VISIBLE);
								}
								// Makes the empty-state image visible and sets it as the list's
								// empty view; ListView hides it again whenever there are rows.
								ImageView empty = (ImageView) findViewById(R.id.emptypoll);
								empty.setVisibility(View.VISIBLE);
								listpoll.setEmptyView(empty);
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							maxRecordspoll = sharedPrefs.getString(
									"pollmax_record", "10");
							notificationListpoll2 = fetchPolls(maxRecordspoll, "Open",
									"0");
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Mirror of BTN_OPENPOLL with status Close, and with the markers switched the other way.
		BTN_CLOSEPOLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pagepoll = 0;
				notificationListpoll.clear();
				btnLoadMorepoll.setVisibility(View.GONE);
				BTN_OPENPOLLSEL.setVisibility(View.INVISIBLE);
				BTN_CLOSEPOLLSEL.setVisibility(View.VISIBLE);
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				// Same loader as the Open button with a fixed Close status.
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<PollMessage> notificationListpoll2 = new LinkedList<PollMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListpoll2.size(); i++) {
									PollMessage gm = notificationListpoll2.get(i);
									notificationListpoll.add(gm);
								}
								adapterpolls = new PollAdapter(DemoActivity.this,
										notificationListpoll);
								listpoll.setAdapter(adapterpolls);
								adapterpolls.notifyDataSetChanged();
								progressDialog.dismiss();
								System.out.println("poll list size=="
										+ notificationListpoll.size());
								if (notificationListpoll.size() < Integer
										.parseInt(maxRecordspoll)) {
									btnLoadMorepoll.setVisibility(View.GONE);
								} else {
									btnLoadMorepoll
											.setVisibility(View.VISIBLE);
								}
								ImageView empty = (ImageView) findViewById(R.id.emptypoll);
								empty.setVisibility(View.VISIBLE);
								listpoll.setEmptyView(empty);
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							maxRecordspoll = sharedPrefs.getString(
									"pollmax_record", "10");
							// Asks for Close polls from offset 0. Later pages use pollst, which
							// the markers have set to Close.
							notificationListpoll2 = fetchPolls(maxRecordspoll, "Close",
									"0");
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// sendpost
		spinpostgrp = (Spinner) findViewById(R.id.spinpostgrp);
		// Post panel widgets. spinpostgrp is static and is filled from postgrplist when the panel
		// opens or when a post is forwarded.
		edtposttitle = (EditText) findViewById(R.id.edtposttitle);
		edtpostmsg = (EditText) findViewById(R.id.edtpostmsg);
		final Button BTN_sendpost = (Button) findViewById(R.id.BTN_sendpost);
		final Button BTN_clearpost = (Button) findViewById(R.id.BTN_clearpost);
		final Button BTN_cancelpost = (Button) findViewById(R.id.BTN_cancelpost);
		final Button BTN_viewpost = (Button) findViewById(R.id.BTN_viewpost);
		final Button BTN_browseimage = (Button) findViewById(R.id.BTN_browsepost);
		final Button BTN_uploadimage = (Button) findViewById(R.id.BTN_uploadpost);
		linlayimagespost = (LinearLayout) findViewById(R.id.linlayimagespost);
		// First adapter over the shared postgrplist. Later loads replace it with a new adapter
		// over the same list.
		ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(this,
				R.layout.spinner, postgrplist);
		spinpostgrp.setAdapter(adapter1pg);
		adapter1pg.notifyDataSetChanged();
		// Uploads each attached image that is not already in the download folder, one thread per
		// file, and appends the server's image tag to the message text as each upload answers.
		BTN_uploadimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no attached images, a toast is shown and nothing is sent.
				if (selectedImagePathList.size() > 0) {
					sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(DemoActivity.this);
					mobNo = sharedPrefs.getString("mobile_number", "");

					for (int i = 0; i < selectedImagePathList.size(); i++) {
						// One-based number shown in the progress title and result toasts; with
						// three attachments they read 1, 2 and 3.
						final int fileNumber=i+1;
						final String pathToOurFile=selectedImagePathList.get(i);
						System.out.println("i before --" + i);
						boolean isexit = false;
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// A file already in the download folder gets a built tag instead of an
							// upload: …/DownloadImages/p.png adds
							// "{img:p.png,data:img.p.png.data}" on a new line of the message.
							String pathi = Environment.getExternalStorageDirectory().toString()
									+ "/MellatixPushSMS/DownloadImages";
							String respfilenm = pathToOurFile.substring(
									pathToOurFile.lastIndexOf("/") + 1,
									pathToOurFile.length());
							System.out.println("respfilenm--" + respfilenm);
							String resp = "{img:" + respfilenm + ",data:img."
									+ respfilenm + ".data}";
							// images already in the download folder are referenced, not uploaded again
							if (pathToOurFile.startsWith(pathi)) {
								isexit = true;
								String edtstr = edtpostmsg.getText().toString();
								String newedtstr = edtstr + '\n' + resp;
								edtpostmsg.setText(newedtstr);
							}
						}
						// Also reached when storage is not mounted; in that case every file is
						// uploaded.
						if (isexit == false) {
							System.out.println("i after --" + i);
							// One dialog per file. Several uploads and dialogs can be open at
							// once, and answers can come back in any order, so tags are appended
							// in the order they arrive.
							final ProgressDialog progressDialog = ProgressDialog
									.show(DemoActivity.this, fileNumber+" - Uploading File!!!", "Please Wait...");
							new Thread() {

								private Handler grpmessageHandler2 = new Handler() {
									public void handleMessage(Message grpmsg2) {
										super.handleMessage(grpmsg2);
										switch (grpmsg2.what) {
										case 2:
											progressDialog.dismiss();
											// The Bundle holds "text" in every path, whether it
											// came from the response or from an error branch.
											String res = grpmsg2.getData()
													.getString("text").trim();
											System.out.println("response---"
													+ res);
											String resp = "";
											try {
												// Expects JSON with an imageName field. The error
												// strings from run are not JSON, so they leave resp
												// empty and lead to the error toast.
												resp = new JSONObject(res).getString("imageName");
											} catch (JSONException e) {
												resp = "";
												e.printStackTrace();
											}
											// A name containing #ERROR, or an empty name, counts
											// as a failure; anything else is appended on a new
											// line.
											if (resp.contains("#ERROR")
													|| resp.equalsIgnoreCase("")) {
												final Toast toast = Toast.makeText(DemoActivity.this,
														"Error to upload file "+fileNumber, Toast.LENGTH_SHORT);
												toast.show();
											} else {
												String edtstr = edtpostmsg.getText().toString();
												String newedtstr = edtstr+'\n'+resp;
												edtpostmsg.setText(newedtstr);
												Toast toast = Toast.makeText(DemoActivity.this,
														"Successfully upload file "+fileNumber,
														Toast.LENGTH_SHORT);
												toast.show();
											}
											break;
										}
									}
								};

								public void run() {
									System.out.println("ptfil--"+pathToOurFile);
									Message grpresp = Message.obtain();
									grpresp.what = 2;
									// Multipart POST to UPLOAD_IMAGE_URL with the fields
									// clientName, mobileNo and fileType plus the file itself.
									String urlServer = CommonUtilities.UPLOAD_IMAGE_URL;
									String grptext = "";
									try {
										final HttpClient client = new DefaultHttpClient();
						                final HttpPost request = new HttpPost(urlServer);
						                
						                final MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
						                // BROWSER_COMPATIBLE mode writes the part headers the way
						                // web browsers do.
						                entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
						                
						                entityBuilder.addPart("clientName", new StringBody("demo"));
						                entityBuilder.addPart("mobileNo", new StringBody(mobNo));
						                
						                final File file = new File(pathToOurFile);
						                String ext="";
						                String fileName = file.getName();
									    // Extension after the last dot, lower-cased: "Photo.JPG"
									    // gives "jpg". A leading dot (".hidden") or a trailing one
									    // ("img.") gives an empty type.
									    int dot = fileName.lastIndexOf('.');
									    if ((dot > 0) && (dot < (fileName.length() - 1))) {
									      ext = fileName.substring(dot + 1).toLowerCase();
									    }
									    System.out.println("ext--"+ext);
						                entityBuilder.addPart("fileType", new StringBody(ext));
						                entityBuilder.addBinaryBody("file",file);
						                
						                final HttpEntity entity = entityBuilder.build();
						                request.setEntity(entity);
						                
						               final  HttpResponse response = client.execute(request);
						                // The body is passed on whatever the HTTP status is; the
						                // handler judges it only by its JSON.
						                grptext= EntityUtils.toString(response.getEntity());
										Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
										grpmessageHandler2.sendMessage(grpresp);
									} catch (ClientProtocolException e) {
										e.printStackTrace();
										// Message.getData creates an empty Bundle when none is
										// set, so the error text can be put straight into it.
										grpresp.getData().putString("text", fileNumber + " - Error to upload file");
										grpmessageHandler2.sendMessage(grpresp);
									} catch (UnsupportedEncodingException encodingEx) {
										encodingEx.printStackTrace();
										grpresp.getData().putString("text", fileNumber + " - Error to upload file");
										grpmessageHandler2.sendMessage(grpresp);
									}catch(Exception ex){
										grptext =fileNumber + " - Error to upload file";
										final Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
										grpmessageHandler2.sendMessage(grpresp);
										System.out.println("----------------error file upload-------------------");
										ex.printStackTrace();
									}
								}
							}.start();
						}
					}
					System.out.println("Selected Image Path: "
							+ selectedImagePathList.toString());
				} else {
					Toast.makeText(DemoActivity.this,
							"You don't have any Image to Upload.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// Opens a full-screen grid of device images, newest first. On Select, the ticked ones are
		// added as thumbnails and as paths.
		BTN_browseimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// browse
				final Dialog viewDialog112 = new Dialog(DemoActivity.this);
				viewDialog112.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lin112 = (LayoutInflater) DemoActivity.this
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View dialogView112 = lin112.inflate(R.layout.ac_image_grid,
						null);
				viewDialog112.setContentView(dialogView112);
				viewDialog112.getWindow().setLayout(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				viewDialog112.show();
				// Configures the shared ImageLoader: three threads at lowered priority, a memory
				// cache of 1,500,000 bytes, and disk cache files named by MD5.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						getApplicationContext())
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.memoryCacheSize(1500000)
						// 1.5 Mb
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.enableLogging().build();
				ImageLoader.getInstance().init(config);
				imageLoader = ImageLoader.getInstance();
				String[] columns = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID };
				// managedQuery ties the cursor to the activity's lifecycle. Rows come back sorted
				// by datetaken, newest first.
				Cursor imagecursor = managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
						null, null, "datetaken DESC");
				imageUrls = new ArrayList<String>();

				// Copies the DATA column, the file path, of every row into imageUrls.
				for (int i = 0; i < imagecursor.getCount(); i++) {
					imagecursor.moveToPosition(i);
					int dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					imageUrls.add(imagecursor.getString(dataColumnIndex));
				}
				// Stub image while loading, a fallback image for an empty URI, and both memory and
				// disk caching. The grid adapter and the thumbnails use these same options.
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.stub_image)
						.showImageForEmptyUri(R.drawable.image_for_empty_url)
						.cacheInMemory().cacheOnDisc().build();
				// Built on imageUrls, which getCount also reads, so the grid size and the checked
				// lookups work on one list.
				imageAdapter = new ImageAdapter(DemoActivity.this, imageUrls);
				GridView gridView = (GridView) dialogView112
						.findViewById(R.id.gridview);
				gridView.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				Button btnselectphoto = (Button) dialogView112
						.findViewById(R.id.btnselectphoto);
				btnselectphoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list is then replaced by the adapter's fresh list of checked paths.
						// selectedImagePathList still keeps the earlier selections.
						selectedItems.clear();
						selectedItems = imageAdapter
								.getCheckedItems();
						Toast.makeText(
								DemoActivity.this,
								"Total photos selected: "
										+ selectedItems.size(),
								Toast.LENGTH_SHORT).show();
						System.out.println("Selected Items: "
								+ selectedItems.toString());
						Resources r = getResources();
						// 60 dp for thumbnail sides and 2 dp for margins, converted with the
						// display density: at density 2.0 that gives 120 and 4 pixels.
						int pxheightwidth = (int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 60,
										r.getDisplayMetrics());
						int pxmargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 2,
								r.getDisplayMetrics());
						for (int i = 0; i < selectedItems.size(); i++) {
							String imgname = selectedItems
									.get(i).toString()
									.trim();
							// Each pick is added both as a path and as a thumbnail, so picking the
							// same image twice attaches it twice.
							selectedImagePathList.add(imgname);
							final ImageView imgView = new ImageView(
									DemoActivity.this);
							LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(
									pxheightwidth, pxheightwidth);
							gl.setMargins(pxmargin, pxmargin, pxmargin,
									pxmargin);
							imgView.setLayoutParams(gl);
							imgView.setScaleType(ScaleType.FIT_XY);
							linlayimagespost.addView(imgView);
							// Loads the file into the thumbnail and fades it in when loading
							// completes.
							imageLoader
									.displayImage("file://" + imgname,
											imgView, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													Animation anim = AnimationUtils
															.loadAnimation(
																	DemoActivity.this,
																	R.anim.fade_in);
													imgView.setAnimation(anim);
													anim.start();
												}
											});
						}
						viewDialog112.dismiss();

						
					}
				});
			}
		});
		// Cancel only switches back to the message panel; the title, text and attachments stay as
		// they are.
		BTN_cancelpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();

			}
		});
		BTN_clearpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the group spinner to its first entry when it has any, then drops the
				// attachments, thumbnails, title and message.
				int cout = 0;
				try {
					cout = spinpostgrp.getAdapter().getCount();
					System.out.println("cout = " + cout);
				} catch (Exception e) {
					cout = 0;
					e.printStackTrace();
				}
				if (cout > 0) {
					spinpostgrp.setSelection(0);
				}
				selectedImagePathList.clear();
				linlayimagespost.removeAllViews();
				edtposttitle.setText("");
				edtpostmsg.setText("");
			}
		});
		BTN_sendpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner returns null when postgrplist is empty. That becomes an empty group
				// name and triggers the first validation toast.
				Object selectedGroup = spinpostgrp.getSelectedItem();
				String pstgrp = selectedGroup == null ? "" : selectedGroup.toString()
						.trim();
				String pstttl = edtposttitle.getText().toString().trim();
				String pstmsg = edtpostmsg.getText().toString().trim();
				// Checked in the order group, title, message. The first empty one gets a toast and
				// nothing is sent.
				if (pstgrp.length() <= 0) {
					Toast toast = Toast.makeText(context11,
							"You haven't select any Group.",
							Toast.LENGTH_LONG);
					toast.show();
				} else if (pstttl.length() <= 0) {
					Toast toast = Toast.makeText(context11,
							"Your Title is empty.",
							Toast.LENGTH_LONG);
					toast.show();
				} else if (pstmsg.length() <= 0) {
					Toast toast = Toast.makeText(context11,
							"Your Message is empty.",
							Toast.LENGTH_LONG);
					toast.show();
				} else {
					final ProgressDialog progressDialog = ProgressDialog
							.show(DemoActivity.this, "Sending Request!!!",
									"Please Wait...");
					// Sends the post on a worker thread; result holds the server's result field
					// for the UI-thread handler.
					new Thread() {
						String result = "";
						private Handler grpmessageHandler2 = new Handler() {
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								switch (grpmsg2.what) {
								case 2:
									progressDialog.dismiss();
									// A non-empty result means the response had a result field,
									// and it is shown as the dialog message. Any failure leaves it
									// empty and shows the error dialog.
									if (!result.equalsIgnoreCase("")) {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												DemoActivity.this);
										alertDialogBuilder
												.setTitle("Post Send Successfully");
										alertDialogBuilder
												.setIcon(R.drawable.sendpost);
										alertDialogBuilder
												.setCancelable(false);
										alertDialogBuilder
												.setMessage(
														result
																+ "")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
															}
														});
										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									} else {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												DemoActivity.this);
										alertDialogBuilder
												.setTitle("Post Error");
										alertDialogBuilder
												.setIcon(R.drawable.sendpost);
										alertDialogBuilder
												.setCancelable(false);
										alertDialogBuilder
												.setMessage(
														"Post don't send successfully due to some reason. Please try again later.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
															}
														});
										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									}
									break;
								}
							}
						};

						// Reads the mobile number again, fills the URL template, reads the reply
						// and always posts the Message.
						public void run() {
							Message grpresp = Message.obtain();
							grpresp.what = 2;
							try {
								sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(DemoActivity.this);
								mobNo = sharedPrefs.getString("mobile_number",
										"");
								// Fills the URL template's placeholders. Group, title and message
								// are URL-encoded, while the mobile number goes in as stored.
								// replaceAll treats $ and \ in a replacement specially, and
								// URL-encoded text contains neither.
								String apisendpost = CommonUtilities.SEND_POST_URL
										.replaceAll("<cli>", "demo")
										.replaceAll("<mob>", mobNo)
										.replaceAll("<grpnm>",
												URLEncoder.encode(pstgrp))
										.replaceAll("<ttl>",
												URLEncoder.encode(pstttl))
										.replaceAll("<msg>",
												URLEncoder.encode(pstmsg));
								System.out.println("send post url==="
										+ apisendpost);
								URL url = new URL(apisendpost);
								URLConnection tc = url.openConnection();
								// Ten-second connect and read timeouts limit how long each stage
								// can keep the progress dialog up.
								tc.setConnectTimeout(10000);
								tc.setReadTimeout(10000);
								BufferedReader in = new BufferedReader(
										new InputStreamReader(
												tc.getInputStream()));
								String line = "";
								// Each response line is parsed as JSON, and the last line's result
								// wins. A line that is not JSON throws and empties the result.
								while ((line = in.readLine()) != null) {
									JSONObject jsonObj = new JSONObject(line);
									result = jsonObj.getString("result");
									System.out.println("result===" + result);
								}
								in.close();
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
							} catch (MalformedURLException e) {
								e.printStackTrace();
								result = "";
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
								System.out.println("MalformedURLException");
							} catch (IOException e) {
								System.out.println("IOException");
								e.printStackTrace();
								result = "";
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
							} catch (JSONException e) {
								System.out.println("JSONException");
								result = "";
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
								e.printStackTrace();
							}
							grpmessageHandler2.sendMessage(grpresp);
						}
					}.start();
				}

			}
		});
		// Loads the first page of the user's posts, then shows them in a full-screen dialog whose
		// footer loads further pages.
		BTN_viewpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the offset so that Load More in the new dialog starts from page 1.
				pagepost = 0;
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				new Thread() {
					// Filled by run on the worker thread and read by the handler once the Message
					// arrives; Load More then appends to it.
					LinkedList<ViewPostMessage> listpost = new LinkedList<ViewPostMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								progressDialog.dismiss();
								// An empty list, whether from having no posts or from any failure,
								// shows the no-posts alert.
								if (listpost.size() > 0) {
									final Dialog viewDialog112 = new Dialog(
											DemoActivity.this);
									viewDialog112
											.getWindow()
											.setFlags(
													WindowManager.LayoutParams.FLAG_DIM_BEHIND,
													WindowManager.LayoutParams.FLAG_DIM_BEHIND);
									viewDialog112
											.requestWindowFeature(Window.FEATURE_NO_TITLE);
									LayoutInflater lin112 = (LayoutInflater) DemoActivity.this
											.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
									View dialogView112 = lin112.inflate(
											R.layout.viewmypostmain, null);
									viewDialog112.setContentView(dialogView112);
									viewDialog112
											.getWindow()
											.setLayout(
													LayoutParams.FILL_PARENT,
													LayoutParams.FILL_PARENT);
									viewDialog112.show();
									ListView listvmpmsg = (ListView) dialogView112
											.findViewById(R.id.listvmpmsg);
									Button BTN_vmpcancel = (Button) dialogView112
											.findViewById(R.id.BTN_vmpcancel);
									BTN_vmpcancel.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											viewDialog112.dismiss();

										}
									});
									// The footer is added to listvmpmsg before setAdapter is
									// called.
									Button btnLoadMorepost = new Button(DemoActivity.this);
									btnLoadMorepost.setText("Load More Post");
									btnLoadMorepost.setBackgroundResource(R.drawable.gradient_qq);
									btnLoadMorepost.setTextColor(Color.BLACK);
									btnLoadMorepost.setCompoundDrawablesWithIntrinsicBounds(R.drawable.load,
											0, 0, 0);
									listvmpmsg.addFooterView(btnLoadMorepost);
									VMPAdapter adaptervmp = new VMPAdapter(DemoActivity.this, listpost);
									listvmpmsg.setAdapter(adaptervmp);
									adaptervmp.notifyDataSetChanged();
									// The post page size is pollmax_record: with "10", a first
									// page of 10 posts shows the footer.
									if (listpost.size() < Integer.parseInt(maxRecordspoll)) {
										btnLoadMorepost.setVisibility(View.GONE);
									} else {
										btnLoadMorepost.setVisibility(View.VISIBLE);
									}
									btnLoadMorepost.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Advanced before the fetch, as with the other Load
											// More buttons.
											pagepost = pagepost + 1;
											final ProgressDialog progressDialog = ProgressDialog.show(
													DemoActivity.this, "Load More Post!!!",
													"Please Wait...");
											new Thread() {
												String res1 = "Server Connection Error!!!";
												LinkedList<ViewPostMessage> notificationListpost2 = new LinkedList<ViewPostMessage>();
												// Built on the UI thread inside the click, so it
												// also runs on the main looper.
												private Handler grpmessageHandler2 = new Handler() {
													public void handleMessage(Message grpmsg2) {
														super.handleMessage(grpmsg2);
														switch (grpmsg2.what) {
														case 2:
															for (int i = 0; i < notificationListpost2.size(); i++) {
																ViewPostMessage gm = notificationListpost2.get(i);
																listpost.add(gm);
															}
															int currentPosition =listvmpmsg.getFirstVisiblePosition();
															VMPAdapter adaptervmp = new VMPAdapter(DemoActivity.this, listpost);
															listvmpmsg.setAdapter(adaptervmp);
															adaptervmp.notifyDataSetChanged();
															progressDialog.dismiss();
															// setAdapter resets the scroll, so this puts the
															// view back one row past the old first visible row.
															listvmpmsg.setSelectionFromTop(currentPosition + 1, 0);
															System.out.println("poll list size=="
																	+ notificationListpost2.size());
															// Here a short page only hides the footer; a full
															// page leaves it as it was.
															if (notificationListpost2.size() < Integer
																	.parseInt(maxRecordspoll)) {
																btnLoadMorepost.setVisibility(View.GONE);
															} 
															break;
														}
													}
												};

												// Reads the number and page size again, fetches the
												// page at pagepost and posts the result even when
												// the fetch fails.
												public void run() {
													Message grpresp = Message.obtain();
													grpresp.what = 2;
													try {
														sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DemoActivity.this);
														mobNo = sharedPrefs.getString("mobile_number","");
														maxRecordspoll = sharedPrefs.getString("pollmax_record","10");
														// The offset is appended after the placeholders are
														// filled, so the second Load More adds "&offset=2".
														String apigetmypost = CommonUtilities.GET_POSTLIST_URL
																.replaceAll("<cli>", "demo")
																.replaceAll("<mob>",
																		mobNo)
																.replaceAll(
																		"<max>",
																		maxRecordspoll)+"&offset="+pagepost;
														System.out
																.println("view my post url==="
																		+ apigetmypost);
														URL url = new URL(
																apigetmypost);
														URLConnection tc = url
																.openConnection();
														tc.setConnectTimeout(10000);
														tc.setReadTimeout(10000);
														BufferedReader in = new BufferedReader(
																new InputStreamReader(
																		tc.getInputStream()));
														String line = "";
														while ((line = in
																.readLine()) != null) {
															JSONObject jsonObj = new JSONObject(
																	line);
															JSONArray ja = jsonObj
																	.getJSONArray("userPostsList");
															for (int i = 0; i < ja
																	.length(); i++) {
																JSONObject jo = (JSONObject) ja
																		.get(i);
																ViewPostMessage pstMessage = new ViewPostMessage();
																// The T that joins date and time in the server's
																// value becomes a space before display.
																pstMessage
																		.setPstdateTime(jo
																				.getString(
																						"postDateTime")
																				.replace(
																						'T',
																						' '));
																pstMessage
																		.setPstmessage(jo
																				.getString("message"));
																pstMessage
																		.setPstgroup(jo
																				.getString("groupName"));
																pstMessage
																		.setPsttitle(jo
																				.getString("title"));
																pstMessage
																		.setPststatus(jo
																				.getString("status"));
																pstMessage
																		.setPstremark(jo
																				.getString("remarks"));
																notificationListpost2
																		.add(pstMessage);
															}
														}
														in.close();
														res1 = "Successfull Done!!!";
														Bundle b = new Bundle();
														b.putString("text", res1);
														grpresp.setData(b);
													} catch (Exception e) {
														e.printStackTrace();
														Bundle b = new Bundle();
														b.putString("text", res1);
														grpresp.setData(b);
													}
													grpmessageHandler2.sendMessage(grpresp);
												}
											}.start();
										}
									});
								} else {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											DemoActivity.this);
									alertDialogBuilder
											.setTitle("View My Post");
									alertDialogBuilder
											.setIcon(R.drawable.sendpost);
									alertDialogBuilder
											.setCancelable(false);
									alertDialogBuilder
											.setMessage("You don't have any Post in your Account.")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
														}
													});
									AlertDialog alertDialog = alertDialogBuilder
											.create();
									alertDialog.show();
								}
								break;
							}
						}
					};

					// Fetches page 0 of the user's posts into listpost, then posts to the handler.
					public void run() {
						String res = "";
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(DemoActivity.this);
							mobNo = sharedPrefs.getString("mobile_number", "");
							maxRecordspoll = sharedPrefs.getString(
									"pollmax_record", "10");
							String apigetmypost = CommonUtilities.GET_POSTLIST_URL
									.replaceAll("<cli>", "demo").replaceAll(
											"<mob>", mobNo).replaceAll("<max>",
											maxRecordspoll)+"&offset=0";
							System.out.println("view my post url==="
									+ apigetmypost);
							// Cleared before the request, so a failed request leaves an empty
							// list, which the handler reports as no posts.
							listpost.clear();
							URL url = new URL(apigetmypost);
							URLConnection tc = url.openConnection();
							tc.setConnectTimeout(10000);
							tc.setReadTimeout(10000);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(tc.getInputStream()));
							String line = "";
							while ((line = in.readLine()) != null) {
								JSONObject jsonObj = new JSONObject(line);
								JSONArray ja = jsonObj
										.getJSONArray("userPostsList");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = (JSONObject) ja.get(i);
									ViewPostMessage pstMessage = new ViewPostMessage();
									pstMessage.setPstdateTime(jo.getString(
											"postDateTime").replace('T', ' '));
									pstMessage.setPstmessage(jo
											.getString("message"));
									pstMessage.setPstgroup(jo
											.getString("groupName"));
									pstMessage.setPsttitle(jo
											.getString("title"));
									pstMessage.setPststatus(jo
											.getString("status"));
									pstMessage.setPstremark(jo
											.getString("remarks"));
									listpost.add(pstMessage);
								}
							}
							in.close();
							Bundle b = new Bundle();
							b.putString("text", res);
							grpresp.setData(b);
						} catch (MalformedURLException e) {
							// All three failure branches clear listpost, so a partly parsed list
							// is not shown.
							e.printStackTrace();
							listpost.clear();
							Bundle b = new Bundle();
							b.putString("text", res);
							grpresp.setData(b);
							System.out.println("MalformedURLException");
						} catch (IOException e) {
							System.out.println("IOException");
							e.printStackTrace();
							listpost.clear();
							Bundle b = new Bundle();
							b.putString("text", res);
							grpresp.setData(b);
						} catch (JSONException e) {
							System.out.println("JSONException");
							listpost.clear();
							Bundle b = new Bundle();
							b.putString("text", res);
							grpresp.setData(b);
							e.printStackTrace();
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// send msg
		textselcont22 = (TextView) findViewById(R.id.textselcont22);
		// Personal message widgets. Title and text can also be filled by forwardsendmessage.
		edtposttitle22 = (EditText) findViewById(R.id.edtposttitle22);
		edtpostmsg22 = (EditText) findViewById(R.id.edtpostmsg22);
		final Button BTN_sendpost22 = (Button) findViewById(R.id.BTN_sendpost22);
		final Button BTN_clearpost22 = (Button) findViewById(R.id.BTN_clearpost22);
		final Button BTN_cancelpost22 = (Button) findViewById(R.id.BTN_cancelpost22);
		final Button BTN_browseimage22 = (Button) findViewById(R.id.BTN_browsepost22);
		final Button BTN_uploadimage22 = (Button) findViewById(R.id.BTN_uploadpost22);
		final Button BTN_pickcontacts22 = (Button) findViewById(R.id.BTN_pickcontacts22);
		linlayimagespost22 = (LinearLayout) findViewById(R.id.linlayimagespost22);
		// The recipient list and its count label start out empty.
		listcontno.clear();
		textselcont22.setText("0");
		// Sends the device's phone numbers to the server, receives the ones that are registered,
		// and lets the user tick those contacts in a dialog.
		BTN_pickcontacts22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listcontno.clear();
				textselcont22.setText("0");
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				// The worker reads contacts and calls the server; the UI-thread handler builds the
				// dialog.
				new Thread() {
					String resultlist = "";
					// Last-ten-character forms of the device's numbers, collected by run.
					List<String> phl = new ArrayList<String>();
					boolean wh = true;
					private Handler grpmessageHandler2 = new Handler() {

						// Fills the shared list with device contacts whose space-free number
						// contains one of the server's numbers, merges entries with the same phone
						// number, binds the list to the dialog, hooks up search and sorts by name.
						private String fetchpickcontact(
								final ListView lvpickcont,
								final EditText edtpickcontsearch,
								final CheckBox checkBoxallpickcont,
								final List<String> filtlistph) {
							list.clear();
							checkBoxallpickcont.setChecked(false);
							Cursor localCursor = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, null, null, null);
							while (localCursor.moveToNext()) {
								String displayName = localCursor
										.getString(localCursor
												.getColumnIndex("display_name"));
								String phoneData = localCursor
										.getString(localCursor
												.getColumnIndex("data1"));
								String phfilt = phoneData.replace(" ", "");
								// A contact is added once for each server number it contains, so
								// duplicates can occur; the map below merges them.
								for (int i = 0; i < filtlistph.size(); i++) {
									String contli = filtlistph.get(i);
									if (phfilt.contains(contli)) {
										ContactBean localContactBean = new ContactBean();
										localContactBean.setName(displayName);
										localContactBean.setPhoneNo(phoneData);
										localContactBean.setCheck(false);
										list.add(localContactBean);
									}
								}
								// Reassigned for every cursor row, so the last assignment is the
								// one kept. It ticks or unticks the whole list and redraws it.
								checkBoxallpickcont
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (((CheckBox) v).isChecked()) {
													for (int i = 0; i < list
															.size(); i++) {
														list.get(i).setCheck(
																true);
													}
												} else {
													for (int i = 0; i < list
															.size(); i++) {
														list.get(i).setCheck(
																false);
													}
												}
												adapter123
														.notifyDataSetChanged();
											}
										});
							}
							localCursor.close();
							// Keyed by phone number in first-seen order. A later entry with the
							// same number replaces the value but keeps the first position.
							Map<String, ContactBean> map = new LinkedHashMap<String, ContactBean>();
							for (ContactBean contact : list) {
								map.put(contact.getPhoneNo(), contact);
							}
							list.clear();
							list.addAll(map.values());

							// The adapter gets the same list object for display and for search, so
							// ticking a row changes the ContactBean inside list.
							adapter123 = new AdapterBase(DemoActivity.this, list,
									list);
							lvpickcont.setAdapter(adapter123);
							lvpickcont.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
							lvpickcont.setTextFilterEnabled(true);
							adapter123.notifyDataSetChanged();
							edtpickcontsearch
									.addTextChangedListener(new TextWatcher() {

										public void afterTextChanged(
												Editable editable) {
										}

										public void beforeTextChanged(
												CharSequence s, int start,
												int count, int after) {
										}

										public void onTextChanged(
												CharSequence s, int start,
												int before, int count) {
											adapter123
													.getFilter()
													.filter(s.toString());
										}
									});
							// Sorted after binding. The adapter shares the list object, so rows
							// appear in name order once it redraws.
							if (list != null && list.size() != 0) {
								Collections.sort(list,
										new Comparator<ContactBean>() {
											public int compare(
													ContactBean first,
													ContactBean second) {
												return first.getName()
														.compareTo(
																second.getName());
											}
										});
							}
							return cnumber;
						}

						// Runs on the UI thread after run has posted the server's answer.
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								progressDialog.dismiss();
								if (!resultlist.equalsIgnoreCase("")) {
									// Strips spaces, brackets and quotes from the JSON array text,
									// so ["111", "222"] becomes 111,222, and the tokens are then
									// split at the commas.
									String filterliststr = resultlist.replace(
											" ", "").replace("[", "").replace(
											"]", "").replace("\"", "");
									System.out.println("filterliststr==="
											+ filterliststr);
									List<String> filtlistph = new ArrayList<String>();
									StringTokenizer st1 = new StringTokenizer(
											filterliststr, ",");
									while (st1.hasMoreTokens()) {
										String rl = st1.nextToken();
										filtlistph.add(rl);
									}
									// No tokens means no registered contacts and shows an alert.
									// An empty resultlist, from an error, is handled by the outer
									// else.
									if (filtlistph.size() > 0) {
										final Dialog viewDialog112 = new Dialog(
												DemoActivity.this);
										viewDialog112
												.getWindow()
												.setFlags(
														WindowManager.LayoutParams.FLAG_DIM_BEHIND,
														WindowManager.LayoutParams.FLAG_DIM_BEHIND);
										viewDialog112
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										LayoutInflater lin112 = (LayoutInflater) DemoActivity.this
												.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
										View dialogView112 = lin112
												.inflate(
														R.layout.pickcontacts,
														null);
										viewDialog112.setContentView(dialogView112);
										viewDialog112
												.getWindow()
												.setLayout(
														LayoutParams.FILL_PARENT,
														LayoutParams.FILL_PARENT);
										viewDialog112.show();
										ListView lvpickcont = (ListView) dialogView112
												.findViewById(R.id.lvpickcont);
										EditText edtpickcontsearch = (EditText) dialogView112
												.findViewById(R.id.edtpickcontsearch);
										CheckBox checkBoxallpickcont = (CheckBox) dialogView112
												.findViewById(R.id.checkBoxallpickcont);
										Button BTN_OKpickcont = (Button) dialogView112
												.findViewById(R.id.BTN_OKpickcont);
										fetchpickcontact(lvpickcont,
												edtpickcontsearch,
												checkBoxallpickcont, filtlistph);
										BTN_OKpickcont
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														// Rebuilds the static recipient list from the ticked
														// contacts, keeping the last ten characters of each
														// number that has at least ten.
														listcontno.clear();
														for (int i = 0; i < list
																.size(); i++) {
															if (list.get(i)
																	.isCheck()) {
																String secondnumber = list
																		.get(i)
																		.getPhoneNo()
																		.trim()
																		.replace(
																				" ",
																				"");
																if (secondnumber
																		.length() >= 10) {
																	// Reversing, cutting ten characters and reversing
																	// back keeps the tail: "+123456789012" gives
																	// "3456789012".
																	String fir = new StringBuffer(
																			secondnumber)
																			.reverse()
																			.toString()
																			.trim()
																			.substring(
																					0,
																					10)
																			.trim();
																	String sec = new StringBuffer(
																			fir)
																			.reverse()
																			.toString()
																			.trim();
																	listcontno
																			.add(sec);
																}
															}
														}
														// The dialog closes even when nothing was ticked;
														// the count label then shows 0.
														if (listcontno.size() <= 0) {
															Toast toast = Toast
																	.makeText(
																			context11,
																			"You dont have select any Contacts.",
																			Toast.LENGTH_LONG);
															toast.show();
														}
														textselcont22
																.setText(listcontno
																		.size()
																		+ "");
														viewDialog112.dismiss();
													}
												});
									} else {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												DemoActivity.this);
										alertDialogBuilder
												.setTitle("Contacts Not Found");
										alertDialogBuilder
												.setIcon(R.drawable.pickcont);
										alertDialogBuilder
												.setCancelable(false);
										alertDialogBuilder
												.setMessage(
														"You dont have any Registered Contacts with System.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
															}
														});
										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									}
								} else {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											DemoActivity.this);
									alertDialogBuilder.setTitle("Filter Error");
									alertDialogBuilder
											.setIcon(R.drawable.pickcont);
									alertDialogBuilder
											.setCancelable(false);
									alertDialogBuilder
											.setMessage(
													"Filter not done successfully due to some error. Please try again later.")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
														}
													});
									AlertDialog alertDialog = alertDialogBuilder
											.create();
									alertDialog.show();
								}
								break;
							}
						}
					};

					// Reads every device number, keeps the last-ten form of each one with ten or
					// more characters, removes duplicates and posts them as one comma-separated
					// form field.
					public void run() {
						System.out.println("run phl.size()--" + phl.size());

						Cursor localCursor = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null, null, null, null);
						int i = 0;
						// wh ends the loop once the cursor runs out, and the cursor is closed at
						// that point.
						while (wh) {
							if (localCursor.moveToNext()) {
								String phoneNumber = localCursor
										.getString(localCursor
												.getColumnIndex("data1"))
										.trim().replace(" ", "");
								if (phoneNumber.length() >= 10) {
									// keep only the last 10 digits of the number
									String rev = new StringBuffer(phoneNumber)
											.reverse().toString().trim();
									// With "+123456789012", rev is "210987654321", fir is
									// "2109876543" and sec is "3456789012".
									String fir = rev.substring(0, 10).trim();
									String sec = new StringBuffer(fir)
											.reverse().toString().trim();
									phl.add(sec);
									i++;
								}
							} else {
								System.out.println("else cursor close i--" + i);
								wh = false;
								localCursor.close();
							}
						}
						// Passing the list through a HashSet removes duplicates but loses the
						// contacts' order.
						HashSet<String> set = new HashSet<String>(phl);
						phl.clear();
						phl.addAll(set);
						System.out.println("after filter phl.size()--"
								+ phl.size());
						System.out.println("str2--" + phl);
						// When no number qualifies, a fixed ten-digit value is added so that the
						// mobileno field is not empty.
						if (phl.size() <= 0) {
							phl.add("1234567890");
						}
						// The list text "[a, b]" becomes "a,b".
						String phliststr = phl.toString().trim()
								.replace(" ", "").replace("[", "")
								.replace("]", "");
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							// Form-encoded POST with clientName and mobileno. The answer's list
							// field carries the registered numbers.
							String apisendpost = CommonUtilities.GET_FILTERCONTACTLIST_URL2;
							HttpClient client = new DefaultHttpClient();
							HttpPost post = new HttpPost(apisendpost);
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);
							nameValuePairs.add(new BasicNameValuePair(
									"clientName", "demo"));
							nameValuePairs.add(new BasicNameValuePair(
									"mobileno", phliststr));
							post.setEntity(new UrlEncodedFormEntity(
									nameValuePairs));
							HttpResponse response = client.execute(post);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent()));
							String line = "";
							while ((line = in.readLine()) != null) {
								JSONObject jsonObj = new JSONObject(line);
								// The last line's list field is kept. Any failure empties it, and
								// the handler then shows the filter error.
								resultlist = jsonObj.getString("list");
							}
							in.close();
							Bundle b = new Bundle();
							b.putString("text", resultlist);
							grpresp.setData(b);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							resultlist = "";
							Bundle b = new Bundle();
							b.putString("text", resultlist);
							grpresp.setData(b);
							System.out.println("MalformedURLException");
						} catch (IOException e) {
							System.out.println("IOException");
							e.printStackTrace();
							resultlist = "";
							Bundle b = new Bundle();
							b.putString("text", resultlist);
							grpresp.setData(b);
						} catch (JSONException e) {
							System.out.println("JSONException");
							resultlist = "";
							Bundle b = new Bundle();
							b.putString("text", resultlist);
							grpresp.setData(b);
							e.printStackTrace();
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Same upload flow as the post panel, but the tags are written into the personal message
		// text.
		BTN_uploadimage22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedImagePathList.size() > 0) {
					sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(DemoActivity.this);
					mobNo = sharedPrefs.getString("mobile_number", "");

					for (int i = 0; i < selectedImagePathList.size(); i++) {
						final int fileNumber=i+1;
						System.out.println("i before --" + i);
						final String pathToOurFile=selectedImagePathList.get(i);
						boolean isexit = false;
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String pathi = Environment.getExternalStorageDirectory().toString()
									+ "/MellatixPushSMS/DownloadImages";
							String respfilenm = pathToOurFile.substring(
									pathToOurFile.lastIndexOf("/") + 1,
									pathToOurFile.length());
							System.out.println("respfilenm--" + respfilenm);
							String resp = "{img:" + respfilenm + ",data:img."
									+ respfilenm + ".data}";
							// A file already in the download folder gets a built tag in the
							// personal message instead of an upload.
							if (pathToOurFile.startsWith(pathi)) {
								isexit = true;
								String edtstr = edtpostmsg22.getText().toString();
								String newedtstr = edtstr + '\n' + resp;
								edtpostmsg22.setText(newedtstr);
							}
						}
						if (isexit == false) {
							System.out.println("i after --" + i);
							final ProgressDialog progressDialog = ProgressDialog
									.show(DemoActivity.this, fileNumber+" - Uploading File!!!", "Please Wait...");
							new Thread() {

								private Handler grpmessageHandler2 = new Handler() {
									public void handleMessage(Message grpmsg2) {
										super.handleMessage(grpmsg2);
										switch (grpmsg2.what) {
										case 2:
											progressDialog.dismiss();
											String res = grpmsg2.getData()
													.getString("text").trim();
											System.out.println("response---"
													+ res);
											String resp = "";
											try {
												resp = new JSONObject(res).getString("imageName");
											} catch (JSONException e) {
												resp = "";
												e.printStackTrace();
											}
											if (resp.contains("#ERROR")
													|| resp.equalsIgnoreCase("")) {
												final Toast toast = Toast.makeText(DemoActivity.this,
														"Error to upload file "+fileNumber, Toast.LENGTH_SHORT);
												toast.show();
											} else {
												String edtstr = edtpostmsg22.getText().toString();
												String newedtstr = edtstr+'\n'+resp;
												edtpostmsg22.setText(newedtstr);
												Toast toast = Toast.makeText(DemoActivity.this,
														"Successfully upload file "+fileNumber,
														Toast.LENGTH_SHORT);
												toast.show();
											}
											break;
										}
									}
								};

								public void run() {
									System.out.println("ptfil--"+pathToOurFile);
									Message grpresp = Message.obtain();
									grpresp.what = 2;
									String urlServer = CommonUtilities.UPLOAD_IMAGE_URL;
									String grptext = "";
									try {
										HttpClient client = new DefaultHttpClient();
						                HttpPost request = new HttpPost(urlServer);
						                
						                MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
						                entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
						                
						                entityBuilder.addPart("clientName", new StringBody("demo"));
						                entityBuilder.addPart("mobileNo", new StringBody(mobNo));
						                
						               File file = new File(pathToOurFile);
						                String ext="";
						                String fileName = file.getName();
									    int dot = fileName.lastIndexOf('.');
									    if ((dot > 0) && (dot < (fileName.length() - 1))) {
									      ext = fileName.substring(dot + 1).toLowerCase();
									    }
									    System.out.println("ext--"+ext);
						                entityBuilder.addPart("fileType", new StringBody(ext));
						                entityBuilder.addBinaryBody("file", file);
						                
						                HttpEntity entity = entityBuilder.build();
						                request.setEntity(entity);
						                
						                HttpResponse response = client.execute(request);
						                grptext= EntityUtils.toString(response.getEntity());
										Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
										grpmessageHandler2.sendMessage(grpresp);
									} catch (ClientProtocolException e) {
										e.printStackTrace();
										grpresp.getData().putString("text", fileNumber + " - Error to upload file");
										grpmessageHandler2.sendMessage(grpresp);
									} catch (UnsupportedEncodingException encodingEx) {
										encodingEx.printStackTrace();
										grpresp.getData().putString("text", fileNumber + " - Error to upload file");
										grpmessageHandler2.sendMessage(grpresp);
									}catch(Exception ex){
										grptext =fileNumber + " - Error to upload file";
										Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
										grpmessageHandler2.sendMessage(grpresp);
										System.out.println("----------------error file upload-------------------");
										ex.printStackTrace();
									}
								}
							}.start();
						}
					}
					System.out.println("Selected Image Path: "
							+ selectedImagePathList.toString());
				} else {
					Toast.makeText(DemoActivity.this,
							"You don't have any Image to Upload.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// Same image browser as the post panel; here the thumbnails go to the personal message's
		// image row.
		BTN_browseimage22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// browse
				final Dialog viewDialog112 = new Dialog(DemoActivity.this);
				viewDialog112.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lin112 = (LayoutInflater) DemoActivity.this
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View dialogView112 = lin112.inflate(R.layout.ac_image_grid,
						null);
				viewDialog112.setContentView(dialogView112);
				viewDialog112.getWindow().setLayout(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				viewDialog112.show();
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						getApplicationContext())
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.memoryCacheSize(1500000)
						// 1.5 Mb
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.enableLogging().build();
				ImageLoader.getInstance().init(config);
				imageLoader = ImageLoader.getInstance();

				String[] columns = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID };
				Cursor imagecursor = managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
						null, null, "datetaken DESC");
				imageUrls = new ArrayList<String>();

				for (int i = 0; i < imagecursor.getCount(); i++) {
					imagecursor.moveToPosition(i);
					int dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					imageUrls.add(imagecursor.getString(dataColumnIndex));
				}
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.stub_image)
						.showImageForEmptyUri(R.drawable.image_for_empty_url)
						.cacheInMemory().cacheOnDisc().build();
				imageAdapter = new ImageAdapter(DemoActivity.this, imageUrls);
				GridView gridView = (GridView) dialogView112
						.findViewById(R.id.gridview);
				gridView.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				Button btnselectphoto = (Button) dialogView112
						.findViewById(R.id.btnselectphoto);
				btnselectphoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedItems.clear();
						selectedItems = imageAdapter
								.getCheckedItems();
						Toast.makeText(
								DemoActivity.this,
								"Total photos selected: "
										+ selectedItems.size(),
								Toast.LENGTH_SHORT).show();
						System.out.println("Selected Items: "
								+ selectedItems.toString());
						Resources r = getResources();
						int pxheightwidth = (int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 60,
										r.getDisplayMetrics());
						int pxmargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 2,
								r.getDisplayMetrics());
						for (int i = 0; i < selectedItems.size(); i++) {
							String imgname = selectedItems
									.get(i).toString().trim();
							// This is the same selectedImagePathList the post panel uses, so
							// images picked in either panel are uploaded by both upload buttons
							// until a clear button empties it.
							selectedImagePathList.add(imgname);
							final ImageView imgView = new ImageView(
									DemoActivity.this);
							LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(
									pxheightwidth, pxheightwidth);
							gl.setMargins(pxmargin, pxmargin, pxmargin,
									pxmargin);
							imgView.setLayoutParams(gl);
							imgView.setScaleType(ScaleType.FIT_XY);
							linlayimagespost22.addView(imgView);
							imageLoader
									.displayImage("file://" + imgname,
											imgView, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													Animation anim = AnimationUtils
															.loadAnimation(
																	DemoActivity.this,
																	R.anim.fade_in);
													imgView.setAnimation(anim);
													anim.start();
												}
											});
						}
						viewDialog112.dismiss();

					}
				});
			}
		});
		BTN_cancelpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();

			}
		});
		// Clears the recipients, attachments, thumbnails, title and message of the personal form.
		BTN_clearpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listcontno.clear();
				textselcont22.setText("0");
				selectedImagePathList.clear();
				linlayimagespost22.removeAllViews();
				edtposttitle22.setText("");
				edtpostmsg22.setText("");
			}
		});
		BTN_sendpost22.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pstttl = edtposttitle22.getText().toString().trim();
				String pstmsg = edtpostmsg22.getText().toString().trim();
				// Checked in the order title, message, recipients. The first failure gets a toast
				// and nothing is sent.
				if (pstttl.length() <= 0) {
					Toast toast = Toast.makeText(context11,
							"Your Title is empty.", Toast.LENGTH_LONG);
					toast.show();
				} else if (pstmsg.length() <= 0) {
					Toast toast = Toast.makeText(context11,
							"Your Message is empty.", Toast.LENGTH_LONG);
					toast.show();
				} else if (listcontno.size() <= 0) {
					Toast toast = Toast
							.makeText(context11,
									"You dont have select any Contacts to send Message.",
									Toast.LENGTH_LONG);
					toast.show();
				} else {
					// The list text "[111, 222]" becomes "111,222".
					final String conlistmsg = listcontno.toString().trim()
							.replace(" ", "").replace("[", "").replace("]", "");
					final ProgressDialog progressDialog = ProgressDialog
							.show(DemoActivity.this, "Sending Request!!!",
									"Please Wait...");
					// Sends the personal message on a worker thread and reports the result field
					// in a dialog.
					new Thread() {
						String result = "";
						private Handler grpmessageHandler2 = new Handler() {
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								switch (grpmsg2.what) {
								case 2:
									progressDialog.dismiss();
									if (!result.equalsIgnoreCase("")) {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												DemoActivity.this);
										alertDialogBuilder
												.setTitle("Message Send Successfully");
										alertDialogBuilder
												.setIcon(R.drawable.chat);
										alertDialogBuilder
												.setCancelable(false);
										alertDialogBuilder
												.setMessage(
														result
																+ "")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
															}
														});
										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									} else {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												DemoActivity.this);
										alertDialogBuilder
												.setTitle("Sending Error");
										alertDialogBuilder
												.setIcon(R.drawable.chat);
										alertDialogBuilder
												.setCancelable(false);
										alertDialogBuilder
												.setMessage(
														"Message don't send successfully due to some reason. Please try again later.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.dismiss();
															}
														});
										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									}
									break;
								}
							}
						};

						// Reads the sender number again, fills the template, reads the reply and
						// always posts the Message.
						public void run() {
							Message grpresp = Message.obtain();
							grpresp.what = 2;
							try {
								sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(DemoActivity.this);
								mobNo = sharedPrefs.getString("mobile_number",
										"");
								// The recipient list goes in as built, while the title and message
								// are URL-encoded.
								String apisendpost = CommonUtilities.SEND_PERSONALMSG_URL
										.replaceAll("<cli>", "demo")
										.replaceAll("<mob>", mobNo)
										.replaceAll("<moblist>", conlistmsg)
										.replaceAll("<ttl>",
												URLEncoder.encode(pstttl))
										.replaceAll("<msg>",
												URLEncoder.encode(pstmsg));
								System.out.println("send post url==="
										+ apisendpost);
								URL url = new URL(apisendpost);
								URLConnection tc = url.openConnection();
								tc.setConnectTimeout(10000);
								tc.setReadTimeout(10000);
								BufferedReader in = new BufferedReader(
										new InputStreamReader(
												tc.getInputStream()));
								String line = "";
								while ((line = in.readLine()) != null) {
									JSONObject jsonObj = new JSONObject(line);
									result = jsonObj.getString("result");
									System.out.println("result===" + result);
								}
								in.close();
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
							} catch (MalformedURLException e) {
								e.printStackTrace();
								result = "";
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
								System.out.println("MalformedURLException");
							} catch (IOException e) {
								System.out.println("IOException");
								e.printStackTrace();
								result = "";
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
							} catch (JSONException e) {
								System.out.println("JSONException");
								result = "";
								Bundle b = new Bundle();
								b.putString("text", result);
								grpresp.setData(b);
								e.printStackTrace();
							}
							grpmessageHandler2.sendMessage(grpresp);
						}
					}.start();
				}

			}
		});
		// invite
		listViewcontact = (ListView) findViewById(R.id.ListView01);
		// Invite panel: a search box that filters the contact list, a free-text number box and a
		// select-all box.
		inputSearch = (EditText) findViewById(R.id.EditText01);
		EditTextph = (EditText) findViewById(R.id.EditTextph);
		checkBoxall = (CheckBox) findViewById(R.id.checkBoxall);
		final Button BTN_OKIN = (Button) findViewById(R.id.BTN_OKIN);
		// Collects numbers from the text box and from ticked contacts, fetches the download link,
		// then offers web SMS, SIM SMS or a plain share.
		BTN_OKIN.setOnClickListener(new OnClickListener() {
			private String editboxcontact = "";
			// This listener's own recipient list, separate from the static listcontno of the
			// personal message panel.
			private List<String> listcontno = new ArrayList<String>();

			@Override
			public void onClick(View v) {
				listcontno.clear();
				editboxcontact = EditTextph.getText().toString().trim();
				editboxcontact = editboxcontact.replace(" ", "");
				// More than nine characters are needed once spaces are removed. Comma-separated
				// entries are then kept one by one if they have ten characters or more.
				if (editboxcontact.length() > 9) {
					if (editboxcontact.contains(",")) {
						StringTokenizer st = new StringTokenizer(
								editboxcontact, ",");
						while (st.hasMoreTokens()) {
							String n = st.nextToken().trim();
							if (n.length() >= 10) {
								String rev = new StringBuffer(n).reverse()
										.toString().trim();
								String fir = rev.substring(0, 10).trim();
								String sec = new StringBuffer(fir).reverse()
										.toString().trim();
								// Each entry keeps its last ten characters: "00123456789012" gives
								// "3456789012".
								listcontno.add(sec);
							}
						}
					} else {
						if (editboxcontact.length() >= 10) {
							String rev = new StringBuffer(editboxcontact)
									.reverse().toString().trim();
							String fir = rev.substring(0, 10).trim();
							String sec = new StringBuffer(fir).reverse()
									.toString().trim();
							listcontno.add(sec);
						}
					}
				}
				// Ticked contacts are added as well, so a number that is both typed and ticked
				// appears twice.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isCheck()) {
						String secondnumber = list.get(i).getPhoneNo().trim();
						secondnumber = secondnumber.replace(" ", "");
						if (secondnumber.length() >= 10) {
							String rev = new StringBuffer(secondnumber)
									.reverse().toString().trim();
							String fir = rev.substring(0, 10).trim();
							String sec = new StringBuffer(fir).reverse()
									.toString().trim();
							listcontno.add(sec);
						}
					}
				}
				if (listcontno.size() <= 0) {
					Toast toast = Toast.makeText(context11,
							"You dont have select any contact to Invite.",
							Toast.LENGTH_LONG);
					toast.show();
				} else {
					// The link request runs directly in the click handler, before any dialog is
					// built. An error, or a response without url, leaves it empty and shows the
					// connection toast.
					String inviteresp = "";
					try {
						URL url = new URL(
								CommonUtilities.Inviteapplink + "demo");
						URLConnection tc = url.openConnection();
						tc.setConnectTimeout(10000);
						tc.setReadTimeout(10000);
						BufferedReader in = new BufferedReader(
								new InputStreamReader(tc.getInputStream()));
						String line = "";
						while ((line = in.readLine()) != null) {
							JSONObject jsonObj = new JSONObject(line);
							inviteresp = jsonObj.getString("url");
						}
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
						inviteresp = "";
					}
					if (inviteresp.equalsIgnoreCase("")) {
						Toast toast = Toast.makeText(context11,
								"Server Connection Error.", Toast.LENGTH_LONG);
						toast.show();
					} else {
						final String downurl = inviteresp;
						userName = sharedPrefs.getString("username", "");
						mobNo = sharedPrefs.getString("mobile_number", "");
						// Invite text: a fixed line, the download link, then the sender's name and
						// number from preferences.
						final String msg="Checkout Android App (MellatixPushSMS).\n"+downurl+'\n'+"From: "+userName+" ("+mobNo+")";
						System.out.println("contact num = "+listcontno);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DemoActivity.this);
						alertDialogBuilder.setTitle("Invite To Download App");
						alertDialogBuilder.setIcon(R.drawable.invite);
						// Three buttons: positive sends through the server one number at a time,
						// negative hands all the numbers to the SMS app, and neutral shares the
						// text.
						alertDialogBuilder
								.setMessage(
										"Selected Contacts = "
												+ listcontno.size() + '\n' + '\n'
												+ msg)
								.setPositiveButton(
										"Invite via Web-SMS\n(India)",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												// Sends one request per number, in order, directly
												// in this callback, and collects failures for the
												// summary.
												dialog.dismiss();
												userName = sharedPrefs.getString("username", "");
												mobNo = sharedPrefs.getString("mobile_number", "");
												final List<String> listnotsend = new ArrayList<String>();
												listnotsend.clear();
												for (int i = 0; i < listcontno
														.size(); i++) {
													String phno = listcontno.get(i)
															.trim();
													System.out.println(i + " ph = "
															+ phno);
													String respstatus = "";
													String respnotsendph = "";
													String msg = "Checkout Android App (MellatixPushSMS).\n"+downurl+'\n'+"From: "+userName+" ("+mobNo+")";
													System.out.println("msg="+msg);
													// The invite text is URL-encoded; the number and the
													// client name are inserted as they are.
													String seturl = CommonUtilities.Invitesendlink
															.replaceAll("<msg>",URLEncoder.encode(msg))
															.replaceAll("<cli>","demo").replaceAll("<ph>",phno);
													try {
														URL url = new URL(seturl);
														URLConnection tc = url.openConnection();
														tc.setConnectTimeout(10000);
														tc.setReadTimeout(10000);
														BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
														String line = "";
														while ((line = in.readLine()) != null) {
															JSONObject jsonObj = new JSONObject(line);
															respstatus = jsonObj.getString("status");
															respnotsendph = jsonObj.getString("phNo");
														}
														in.close();
													} catch (Exception e) {
														e.printStackTrace();
														respstatus = "";
													}
													// An empty status (the request failed) records the
													// number that was sent. The two listed failure
													// statuses record the number the server echoed back.
													// Any other status counts as sent.
													if (respstatus.equalsIgnoreCase("")) {
														listnotsend.add(phno);
													} else if (respstatus.equalsIgnoreCase("User Already Registar.")) {
														listnotsend.add(respnotsendph);
													} else if (respstatus.equalsIgnoreCase("Message not Send.")) {
														listnotsend.add(respnotsendph);
													}
													System.out.println("resp="+respstatus);
												}
												// With 5 numbers and 2 failures, the summary shows
												// 3/5 sent and lists the 2 failed numbers.
												int sent=listcontno.size()-listnotsend.size();
												AlertDialog.Builder alertDialo = new AlertDialog.Builder(
														DemoActivity.this);
												alertDialo
														.setTitle("Invite To Download App");
												alertDialo
														.setIcon(R.drawable.invite);
												alertDialo
														.setMessage(
																"Total Success Invitation = "+sent+"/"+listcontno.size()+'\n'+'\n'+
																"Total Failed Invitation = "
																		+ listnotsend.size()
																		+ '\n'
																		+ listnotsend)
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		dialog.dismiss();
																	}
																});
												AlertDialog alertDialog = alertDialo
														.create();
												alertDialog.show();
											}
										})
								.setNegativeButton(
										"Invite via SIM-SMS",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
												// alert dialog
												AlertDialog.Builder alertDialo = new AlertDialog.Builder(
														DemoActivity.this);
												// Asks for confirmation first, because SIM SMS goes
												// through the phone's own messaging.
												alertDialo.setTitle("Invite via SIM-SMS");
												alertDialo.setIcon(R.drawable.invite);
												alertDialo.setMessage("Are you sure want to Invite via SIM-SMS?\nIt is chargeable as per your telecome SMS rate.")
																.setPositiveButton("Send SMS",new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int id) {
																				System.out.println("===============send sms====================");
																				userName = sharedPrefs.getString("username", "");
																				mobNo = sharedPrefs.getString("mobile_number", "");
																				String msg = "Checkout Android App (MellatixPushSMS).\n"+downurl+'\n'+"From: "+userName+" ("+mobNo+")";
																				// Joins the numbers with semicolons: "[111, 222]"
																				// becomes "111; 222".
																				String numb=listcontno.toString().replace("[","").replace("]","").replace(",",";").trim();
																				System.out.println("numbers===="+numb);
																				dialog.dismiss();
																				// ACTION_VIEW with the mms-sms type opens the
																				// messaging app with the address and sms_body filled
																				// in.
																				Intent i = new Intent(Intent.ACTION_VIEW); 
																				i.putExtra("address", numb);
																				i.putExtra("sms_body",msg);   
																				i.setType("vnd.android-dir/mms-sms");
																				startActivity(i);
																			}
																		})
														.setNegativeButton("Cancel",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		dialog.dismiss();
																	}
																});
												AlertDialog alertDial = alertDialo
														.create();
												alertDial.show();

											}
										})
								.setNeutralButton("Share",
										new DialogInterface.OnClickListener() {
											// Shares the invite text through any app that accepts
											// text/plain.
											public void onClick(
													DialogInterface dialog,
													int id) {
												 System.out.println("===============share text====================");
												 userName = sharedPrefs.getString("username", "");
												 mobNo = sharedPrefs.getString("mobile_number", "");
												 String msg = "Checkout Android App (MellatixPushSMS).\n"+downurl+'\n'+"From: "+userName+" ("+mobNo+")";
												 dialog.dismiss();
											     Intent sendIntent = new Intent();
											     sendIntent.setAction(Intent.ACTION_SEND);
											     sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
											     sendIntent.setType("text/plain");
											     startActivity(sendIntent);
											}
										});
						AlertDialog alertDialog = alertDialogBuilder.create();
						// Button line counts are set in onShow because AlertDialog creates its
						// buttons only when it is shown. Three lines leave room for the two-line
						// positive label.
						alertDialog.setOnShowListener( new OnShowListener() {
						    @Override
						    public void onShow(DialogInterface dialog) {
						        // BUTTON1, BUTTON2 and BUTTON3 are the positive, negative and
						        // neutral buttons.
						        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON1);
						        positiveButton.setLines(3);
						        Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON2);
						        negativeButton.setLines(3);
						        Button nutralButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON3);
						        nutralButton.setLines(3);
						    }
						});
						
						alertDialog.show();
						
					}
				}
			}
		});
		// setting
		maxRecordsSpinner = (Spinner) findViewById(R.id.spinner2max);
		// The settings spinners list the page-size choices.
		ArrayAdapter<String> adapter12 = new ArrayAdapter<String>(this,
				R.layout.spinner, recordCountArr);
		maxRecordsSpinner.setAdapter(adapter12);
		maxPollSpinner = (Spinner) findViewById(R.id.spinner3poll);
		// A local adapter that hides the contact-adapter field of the same name inside this
		// method.
		ArrayAdapter<String> adapter123 = new ArrayAdapter<String>(this,
				R.layout.spinner, pollCountArr);
		maxPollSpinner.setAdapter(adapter123);
		// display shared prefs
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults: drop-in-inbox and toast are off, notification is on.
		boolean drpmsg = sharedPrefs.getBoolean("drop_in_inbox", false);
		boolean tstmsg = sharedPrefs.getBoolean("toast_msg", false);
		boolean notimsg = sharedPrefs.getBoolean("noti_msg", true);
		final CheckBox cb = (CheckBox) findViewById(R.id.chkDropInInbox);
		cb.setChecked(drpmsg);
		final CheckBox cbtoast = (CheckBox) findViewById(R.id.chkToastMsg);
		cbtoast.setChecked(tstmsg);
		final CheckBox chkNotiMsg = (CheckBox) findViewById(R.id.chkNotiMsg);
		chkNotiMsg.setChecked(notimsg);
		maxRecords = sharedPrefs.getString("max_record", "20");
		maxRecordspoll = sharedPrefs.getString("pollmax_record", "10");
		// Selects the index of the saved value, so "50" gives 1. A saved value that is not in the
		// array gives -1.
		maxRecordsSpinner.setSelection(Arrays.asList(recordCountArr).indexOf(
				maxRecords));
		maxPollSpinner.setSelection(Arrays.asList(pollCountArr).indexOf(
				maxRecordspoll));
		final Button BTN_OK = (Button) findViewById(R.id.BTN_OK);
		final Button BTN_CANCEL = (Button) findViewById(R.id.BTN_CANCEL);
		// Saves both page sizes and the three flags, then returns to the message panel. The page
		// sizes also update the shared static fields at once.
		BTN_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				maxRecords = maxRecordsSpinner.getSelectedItem().toString();
				maxRecordspoll = maxPollSpinner.getSelectedItem().toString();
				updatePreferences("max_record", maxRecords);
				updatePreferences("pollmax_record", maxRecordspoll);
				updatePreferences("drop_in_inbox", cb.isChecked());
				updatePreferences("toast_msg", cbtoast.isChecked());
				updatePreferences("noti_msg", chkNotiMsg.isChecked());
				disableAllLayout();
			}

		});
		BTN_CANCEL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();
			}
		});
		final Button BTN_OKGRP = (Button) findViewById(R.id.BTN_OKGRP);
		final Button BTN_CANCELGRP = (Button) findViewById(R.id.BTN_CANCELGRP);
		listViewGroups = (ListView) findViewById(R.id.ListViewgroup);
		// Multiple-choice mode for the group list; the ticks themselves are kept in the GroupBean
		// objects.
		listViewGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		checkBoxallGrp = (CheckBox) findViewById(R.id.checkBoxallgrp);
		// Sends the ticked groups, plus Default, as the new subscription list.
		BTN_OKGRP.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressDialog = ProgressDialog
						.show(DemoActivity.this, "Sending Request!!!",
								"Please Wait...");
				// Builds the group list and sends it on a worker thread; the handler shows success
				// or error.
				new Thread() {
					String result = "";
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								progressDialog.dismiss();
								// Only the text SUCCESS, ignoring case, counts as success. Both
								// dialogs return to the message panel on OK.
								if (result.equalsIgnoreCase("SUCCESS")) {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											DemoActivity.this);
									alertDialogBuilder
											.setTitle("Groups Subscribe");
									alertDialogBuilder
											.setIcon(R.drawable.group);
									alertDialogBuilder.setCancelable(false);
									alertDialogBuilder
											.setMessage(
													"Groups Subscribe Successfully Update.")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
															disableAllLayout();
														}
													});
									AlertDialog alertDialog = alertDialogBuilder
											.create();
									alertDialog.show();
								} else {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											DemoActivity.this);
									alertDialogBuilder
											.setTitle("Groups Subscribe");
									alertDialogBuilder
											.setIcon(R.drawable.group);
									alertDialogBuilder.setCancelable(false);
									alertDialogBuilder
											.setMessage(
													"Error!!! Groups Subscribe Not Update.")
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
															disableAllLayout();
														}
													});
									AlertDialog alertDialog = alertDialogBuilder
											.create();
									alertDialog.show();
								}
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							ArrayList<String> selectedItems = new ArrayList<String>();
							for (int i = 0; i < grpnamebean.size(); i++) {
								if (grpnamebean.get(i).isGrpcheck()) {
									selectedItems.add(grpnamebean.get(i)
											.getGrpname());
								}
							}
							// Default is added when it is not already ticked, so it is part of
							// every list sent.
							if (!selectedItems.contains("Default")) {
								selectedItems.add("Default");
							}
							System.out.println("selected item==" + selectedItems);
							// [News, Sports, Default] becomes "News,Sports,Default", which is then
							// URL-encoded into the template.
							String arrsel = selectedItems.toString()
									.replace("[", "").replace("]", "")
									.replace(", ", ",");
							sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(DemoActivity.this);
							mobNo = sharedPrefs.getString("mobile_number", "");
							String apigetgrp = CommonUtilities.SEND_GRPLIST_URL
									.replaceAll("<cli>", "demo").replaceAll(
											"<mob>", mobNo).replaceAll(
											"<grpnm>",
											URLEncoder.encode(arrsel));
							System.out.println("send grp url===" + apigetgrp);
							URL url = new URL(apigetgrp);
							URLConnection tc = url.openConnection();
							tc.setConnectTimeout(10000);
							tc.setReadTimeout(10000);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(tc.getInputStream()));
							String line = "";
							while ((line = in.readLine()) != null) {
								JSONObject jsonObj = new JSONObject(line);
								result = jsonObj.getString("result");
								System.out.println("result===" + result);
							}
							in.close();
							Bundle b = new Bundle();
							b.putString("text", result);
							grpresp.setData(b);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							result = "";
							System.out.println("MalformedURLException");
							Bundle b = new Bundle();
							b.putString("text", result);
							grpresp.setData(b);
						} catch (IOException e) {
							System.out.println("IOException");
							e.printStackTrace();
							result = "";
							Bundle b = new Bundle();
							b.putString("text", result);
							grpresp.setData(b);
						} catch (JSONException e) {
							System.out.println("JSONException");
							result = "";
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", result);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		BTN_CANCELGRP.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();
			}
		});
		// Ticks or unticks every group bean and redraws. It depends on adaptergrp, which the group
		// panel load sets.
		checkBoxallGrp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					for (int i = 0; i < grpnamebean.size(); i++) {
						grpnamebean.get(i).setGrpcheck(true);
					}
				} else {
					for (int i = 0; i < grpnamebean.size(); i++) {
						grpnamebean.get(i).setGrpcheck(false);
					}
				}
				adaptergrp.notifyDataSetChanged();
			}
		});
		//feedback
		final EditText edtfeedbackmsg = (EditText) findViewById(R.id.edtfeedbackmsg);
		// Feedback sends the non-blank text through CustomHttpClient and shows whatever text comes
		// back, or an error text.
		final Button BTN_OKF = (Button) findViewById(R.id.BTN_OKF);
		Button BTN_CANCELF = (Button) findViewById(R.id.BTN_CANCELF);

		BTN_OKF.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = edtfeedbackmsg.getText().toString().trim();
				if (value.length() > 0) {
					final ProgressDialog progressDialog = ProgressDialog.show(
							DemoActivity.this, "Sending Request!!!",
							"Please Wait...");
					// Sends the feedback on a worker thread; res holds the reply or the error text
					// for the toast.
					new Thread() {
						String res = "";
						private Handler grpmessageHandler2 = new Handler() {
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								switch (grpmsg2.what) {
								case 2:
									progressDialog.dismiss();
									Toast.makeText(context11, "" + res,
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						};

						public void run() {
							Message grpresp = Message.obtain();
							grpresp.what = 2;
							try {
								// mobNo is the static value at the time of the click, last read
								// from preferences or from the launch intent.
								String api1 = CommonUtilities.FEEDBACK_URL
										.replaceAll("<clname>", "demo")
										.replaceAll("<ph>", mobNo)
										.replaceAll("<msg>",
												URLEncoder.encode(value));
								res = CustomHttpClient.executeHttpGet(api1);
								Bundle b = new Bundle();
								b.putString("text", res);
								grpresp.setData(b);
							} catch (Exception e1) {
								e1.printStackTrace();
								res = "Error - Message not sent.";
								Bundle b = new Bundle();
								b.putString("text", res);
								grpresp.setData(b);
							}
							grpmessageHandler2.sendMessage(grpresp);
						}
					}.start();

				} else {
					Toast.makeText(context11, "Enter Valid Message !!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		BTN_CANCELF.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();
			}
		});
		//unregister
		final Button BTN_OKU = (Button) findViewById(R.id.BTN_OKU);
		Button BTN_CANCELU = (Button) findViewById(R.id.BTN_CANCELU);

		// Unregisters through ServerUtilities when a registration id exists, and otherwise shows a
		// message. Both cases return to the message panel.
		BTN_OKU.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("demo", "options_unregister");
				String regId1 = GCMRegistrar.getRegistrationId(DemoActivity.this);
				if (regId1.equals("")) {
					System.out.println("unregi if");
					CommonUtilities.displayMessage(context11,
							"Can not Unregister. Because you are already Unregisterd.");
				} else {
					System.out.println("unregi else");
					ServerUtilities.unregister(context11, regId1);
				}
				disableAllLayout();
			}
		});
		BTN_CANCELU.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();
			}
		});
		//clear
		final Button BTN_OKC = (Button) findViewById(R.id.BTN_OKC);
		Button BTN_CANCELC = (Button) findViewById(R.id.BTN_CANCELC);

		// Deletes all stored messages, empties the in-memory list and redraws the message panel.
		BTN_OKC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gcmMessageDataSource.deleteall();
				notificationListmsg.clear();
				adaptermsg.notifyDataSetChanged();
				disableAllLayout();
			}
		});
		BTN_CANCELC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();
			}
		});

		// db
		gcmMessageDataSource = new GcmMessageDataSource(this);
		// Opened before the deletion and load below, which both use it.
		gcmMessageDataSource.open();
		// list msg
		Calendar c = Calendar.getInstance();
		// The cutoff is olderDeleteDays before now, in the stored timestamp format.
		c.add(Calendar.DATE, -olderDeleteDays);
		gcmMessageDataSource.delete(simpleDateFormat.format(c.getTime()));
		// At most 1000 stored messages are loaded into the panel.
		String limit = "1000";
		List<GcmMessage> gMessagesList = gcmMessageDataSource.get(limit);
		// The static list is cleared before it is filled, so a recreated activity does not repeat
		// the old messages.
		notificationListmsg.clear();
		notificationListmsg.addAll(gMessagesList);
		adaptermsg = new LazyAdapter(this, notificationListmsg, "M");
		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));

		// Identity comes from preferences, but a pushbuundle bundle in the launch intent replaces
		// all three values.
		userName = sharedPrefs.getString("username", "");
		mobNo = sharedPrefs.getString("mobile_number", "");
		emailAddress = sharedPrefs.getString("email", "");
		Bundle extras = getIntent().getBundleExtra("pushbuundle");
		if (extras != null) {
			userName = extras.getString("username");
			mobNo = extras.getString("mobile_number");
			emailAddress = extras.getString("email");
			System.out.println("bundle extra != null\nuserName="+userName+"\nmobNo="+mobNo+"\nemail="+emailAddress);
		}
		// With no registration id, registration through GCMRegistrar starts. With an id not yet on
		// the server, ServerUtilities.register runs in the background. With both, an empty list
		// gets a placeholder.
		final String regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid=" + regId);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				if (notificationListmsg.size() == 0) {
					// addNotification removes this placeholder when the first real message arrives
					// while it is the only entry.
					addNotification("", "No message.", "", "no message");
				}
			} else {
				final Context context = this;
				// The reference is kept so onDestroy can cancel the task; it is cleared when the
				// task finishes.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.register(context, regId.trim(),
								userName, emailAddress, mobNo);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}

		// Returns to the message panel and redraws it.
		btnmainmsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllLayout();
				adaptermsg.notifyDataSetChanged();
			}
		});
		// Opens the history panel and loads page 0 from scratch. The list is cleared and the
		// footer hidden before the request.
		btnmainhistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.VISIBLE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("History");
				pagehistory = 0;
				notificationListhist.clear();
				btnLoadMore.setVisibility(View.GONE);
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				// Fetches page 0 with the current max_record and posts the result to the UI-thread
				// handler.
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<GcmMessage> notificationListhist2 = new LinkedList<GcmMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListhist2.size(); i++) {
									GcmMessage gm = notificationListhist2.get(i);
									notificationListhist.add(gm);
								}
								adapterhist = new LazyAdapter(
										DemoActivity.this,
										notificationListhist, "H");
								listhist.setAdapter(adapterhist);
								adapterhist.notifyDataSetChanged();
								progressDialog.dismiss();
								System.out.println("history list size=="
										+ notificationListhist.size());
								// On the first page the list size equals the page size, so a full
								// page shows Load More.
								if (notificationListhist.size() < Integer
										.parseInt(maxRecords)) {
									btnLoadMore.setVisibility(View.GONE);
								} else {
									btnLoadMore.setVisibility(View.VISIBLE);
								}
								ImageView empty = (ImageView) findViewById(R.id.emptyhist);
								empty.setVisibility(View.VISIBLE);
								listhist.setEmptyView(empty);
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							maxRecords = sharedPrefs.getString("max_record",
									"20");
							notificationListhist2 = fetchHistory(maxRecords, "0");
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Opens the news panel and loads page 0 from scratch, as the history button does.
		btnmainnews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.VISIBLE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("News");
				pagenews = 0;
				notificationListnews.clear();
				btnLoadMorenews.setVisibility(View.GONE);
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<GcmMessage> notificationListnews2 = new LinkedList<GcmMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListnews2.size(); i++) {
									GcmMessage gm = notificationListnews2.get(i);
									notificationListnews.add(gm);
								}
								adapternews = new LazyAdapter(DemoActivity.this,
										notificationListnews, "N");
								listnews.setAdapter(adapternews);
								adapternews.notifyDataSetChanged();
								progressDialog.dismiss();
								System.out.println("news list size=="
										+ notificationListnews.size());
								if (notificationListnews.size() < Integer
										.parseInt(maxRecords)) {
									btnLoadMorenews.setVisibility(View.GONE);
								} else {
									btnLoadMorenews.setVisibility(View.VISIBLE);
								}
								ImageView empty = (ImageView) findViewById(R.id.emptynews);
								empty.setVisibility(View.VISIBLE);
								listnews.setEmptyView(empty);
								break;
							}
						}
					};

					// Fetches news page 0 and always posts the result Message.
					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							maxRecords = sharedPrefs.getString("max_record",
									"20");
							notificationListnews2 = fetchNews(maxRecords, "0");
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Opens the invite panel and reads the device contacts into list on the calling thread.
		btnmaininvite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.VISIBLE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Invite");
				FetchFromContact();
			}
		});
		// Opens the poll panel, marks Open as the current status and loads its first page.
		btnmainpoll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.VISIBLE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Opinion Poll");
				BTN_OPENPOLLSEL.setVisibility(View.VISIBLE);
				BTN_CLOSEPOLLSEL.setVisibility(View.INVISIBLE);
				pagepoll=0;
				notificationListpoll.clear();
				btnLoadMorepoll.setVisibility(View.GONE);
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				// Fetches the first Open page on a worker thread and hands it to the UI-thread
				// handler.
				new Thread() {
					String res1 = "Server Connection Error!!!";
					LinkedList<PollMessage> notificationListpoll2 = new LinkedList<PollMessage>();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								for (int i = 0; i < notificationListpoll2.size(); i++) {
									PollMessage gm = notificationListpoll2.get(i);
									notificationListpoll.add(gm);
								}
								adapterpolls = new PollAdapter(DemoActivity.this,
										notificationListpoll);
								listpoll.setAdapter(adapterpolls);
								adapterpolls.notifyDataSetChanged();
								progressDialog.dismiss();
								System.out.println("poll list size=="
										+ notificationListpoll.size());
								if (notificationListpoll.size() < Integer
										.parseInt(maxRecordspoll)) {
									btnLoadMorepoll.setVisibility(View.GONE);
								} else {
									btnLoadMorepoll
											.setVisibility(View.VISIBLE);
								}
								ImageView empty = (ImageView) findViewById(R.id.emptypoll);
								empty.setVisibility(View.VISIBLE);
								listpoll.setEmptyView(empty);
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							maxRecordspoll = sharedPrefs.getString(
									"pollmax_record", "10");
							notificationListpoll2 = fetchPolls(maxRecordspoll, "Open",
									"0");
							res1 = "Successfull Done!!!";
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						} catch (Exception e) {
							e.printStackTrace();
							Bundle b = new Bundle();
							b.putString("text", res1);
							grpresp.setData(b);
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});

		// Opens the post panel and refills the group spinner with the groups whose flag is true.
		btnmainsendpost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.VISIBLE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Send Post To Group");
				// Emptied and redrawn before the request, so the spinner stays empty until the
				// answer arrives.
				postgrplist.clear();
				((ArrayAdapter<?>) spinpostgrp.getAdapter()).notifyDataSetChanged();
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				// Asks for the group map on a worker thread; the handler parses it on the UI
				// thread.
				new Thread() {
					String respstatus = "";
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								try {
									// The map text after braces and quotes are stripped:
									// {"News":true,"Sports":false} becomes News:true,Sports:false,
									// so only News is added.
									if (respstatus.contains(":")) {
										String[] grpary = respstatus
												.split(",");
										for (int i = 0; i < grpary.length; i++) {
											String mapp = grpary[i].trim();
											String mapname = mapp
													.substring(
															0,
															mapp.indexOf(":"))
													.trim();
											String mapcheck = mapp
													.substring(
															mapp.indexOf(":") + 1,
															mapp.length())
													.trim();
											if (mapcheck
													.equalsIgnoreCase("true")) {
												postgrplist.add(mapname);
											}
										}
									}
								} catch (Exception e) {
									// A parsing error leaves no groups at all rather than a
									// partial list.
									postgrplist.clear();
									e.printStackTrace();
								}
								ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(
										DemoActivity.this, R.layout.spinner,
										postgrplist);
								spinpostgrp.setAdapter(adapter1pg);
								adapter1pg.notifyDataSetChanged();
								progressDialog.dismiss();
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(DemoActivity.this);
							mobNo = sharedPrefs.getString("mobile_number", "");
							String apigetgrp = CommonUtilities.GET_GRPLISTSendpost_URL
									.replaceAll("<cli>", "demo").replaceAll(
											"<mob>", mobNo);
							System.out.println("grp url===" + apigetgrp);
							URL url = new URL(apigetgrp);
							URLConnection tc = url.openConnection();
							tc.setConnectTimeout(10000);
							tc.setReadTimeout(10000);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(tc.getInputStream()));
							String line = "";
							while ((line = in.readLine()) != null) {
								JSONObject jsonObj = new JSONObject(line);
								// Braces and quotes are removed so the map can be split at commas
								// and colons.
								respstatus = jsonObj.getString("map");
								respstatus = respstatus.replace("{", "")
										.replace("}", "").replace("\"", "")
										.trim();
								System.out.println("map===" + respstatus);
							}
							in.close();
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							respstatus = "";
							System.out.println("MalformedURLException");
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
						} catch (IOException e) {
							System.out.println("IOException");
							e.printStackTrace();
							respstatus = "";
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
						} catch (JSONException e) {
							System.out.println("JSONException");
							respstatus = "";
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
							e.printStackTrace();
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Opens the personal message panel with no recipients; the title and text are kept.
		btnmainsendmsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.VISIBLE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Send Message To Personal");
				listcontno.clear();
				textselcont22.setText("0");
			}
		});
		// Opens the group panel and loads every group, with its subscribed flag, into grpnamebean.
		btnmaingroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.VISIBLE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Subscribe Groups");
				final ProgressDialog progressDialog = ProgressDialog.show(
						DemoActivity.this, "Sending Request!!!",
						"Please Wait...");
				new Thread() {
					String respstatus = "";
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							switch (grpmsg2.what) {
							case 2:
								// Cleared on the UI thread before parsing, so the old groups
								// disappear even when parsing fails.
								grpnamebean.clear();
								try {
									if (respstatus.contains(":")) {
										String[] grpary = respstatus
												.split(",");
										for (int i = 0; i < grpary.length; i++) {
											GroupBean gb = new GroupBean();
											String mapp = grpary[i].trim();
											String mapname = mapp
													.substring(
															0,
															mapp.indexOf(":"))
													.trim();
											String mapcheck = mapp
													.substring(
															mapp.indexOf(":") + 1,
															mapp.length())
													.trim();
											gb.setGrpname(mapname);
											if (mapcheck
													.equalsIgnoreCase("true")) {
												gb.setGrpcheck(true);
											} else {
												gb.setGrpcheck(false);
											}
											grpnamebean.add(gb);
										}
									}
								} catch (Exception e) {
									grpnamebean.clear();
									e.printStackTrace();
								}
								// A new GroupAdapter is built over grpnamebean. The select-all box
								// and OK read the same beans.
								adaptergrp = new GroupAdapter(DemoActivity.this,
										grpnamebean);
								listViewGroups.setAdapter(adaptergrp);
								adaptergrp.notifyDataSetChanged();
								progressDialog.dismiss();
								break;
							}
						}
					};

					public void run() {
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(DemoActivity.this);
							mobNo = sharedPrefs.getString("mobile_number", "");
							String apigetgrp = CommonUtilities.GET_GRPLISTSubscribe_URL
									.replaceAll("<cli>", "demo").replaceAll(
											"<mob>", mobNo);
							System.out.println("grp url===" + apigetgrp);
							URL url = new URL(apigetgrp);
							URLConnection tc = url.openConnection();
							tc.setConnectTimeout(10000);
							tc.setReadTimeout(10000);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(tc.getInputStream()));
							String line = "";
							while ((line = in.readLine()) != null) {
								JSONObject jsonObj = new JSONObject(line);
								respstatus = jsonObj.getString("map");
								respstatus = respstatus.replace("{", "")
										.replace("}", "").replace("\"", "")
										.trim();
								System.out.println("map===" + respstatus);
							}
							in.close();
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							respstatus = "";
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
							System.out.println("MalformedURLException");
						} catch (IOException e) {
							System.out.println("IOException");
							e.printStackTrace();
							respstatus = "";
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
						} catch (JSONException e) {
							System.out.println("JSONException");
							respstatus = "";
							Bundle b = new Bundle();
							b.putString("text", respstatus);
							grpresp.setData(b);
							e.printStackTrace();
						}
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
			}
		});
		// Opens the feedback panel; sending is handled by BTN_OKF.
		btnmainfeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.VISIBLE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Feedback");
			}
		});
		// Opens settings and reloads the flags and the max_record spinner from preferences. Only
		// that spinner is reselected here.
		btnmainsetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.VISIBLE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Settings");
				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(DemoActivity.this);
				boolean drpmsg = sharedPrefs.getBoolean("drop_in_inbox", false);
				boolean tstmsg = sharedPrefs.getBoolean("toast_msg", false);
				boolean notimsg = sharedPrefs.getBoolean("noti_msg", true);
				cb.setChecked(drpmsg);
				cbtoast.setChecked(tstmsg);
				chkNotiMsg.setChecked(notimsg);
				maxRecords = sharedPrefs.getString("max_record", "20");
				maxRecordsSpinner.setSelection(Arrays.asList(recordCountArr)
						.indexOf(maxRecords));
			}
		});
		// Shows only the unregister confirmation panel.
		btnmainunregi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.VISIBLE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Unregister");
			}
		});
		// Shows only the clear-messages confirmation panel.
		btnmainclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.VISIBLE);
				linlayaboutus.setVisibility(View.GONE);
				titlelay.setText("Clear");
			}
		});
		// Shows only the about panel.
		btnmainaboutus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linlaymsg.setVisibility(View.GONE);
				linlayhistory.setVisibility(View.GONE);
				linlaynews.setVisibility(View.GONE);
				linlayinvite.setVisibility(View.GONE);
				linlaypoll.setVisibility(View.GONE);
				linlaysendpost.setVisibility(View.GONE);
				linlaysendpost22.setVisibility(View.GONE);
				linlayfeedback.setVisibility(View.GONE);
				linlaygroup.setVisibility(View.GONE);
				linlaysetting.setVisibility(View.GONE);
				linlayunregister.setVisibility(View.GONE);
				linlayclear.setVisibility(View.GONE);
				linlayaboutus.setVisibility(View.VISIBLE);
				titlelay.setText("About Us");
			}
		});

	}

	/**
	 * Back on the message panel moves the task to the background instead of closing it; on any
	 * other panel it returns to messages. Other keys get the default handling.
	 */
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

	/**
	 * Shows the message panel, hides the other twelve and sets the title that onKeyDown compares.
	 */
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

	/**
	 * Static entry point that opens the personal message panel with the title and text filled in.
	 * It uses views set in onCreate. Appending "" makes a null argument show as the word null.
	 */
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

	/**
	 * Static entry point that opens the post panel with the title and text filled in, and reloads
	 * the group list. It uses context11 for preferences and for the progress dialog.
	 */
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

		// The groups are cleared and the spinner redrawn before the loader starts.
		postgrplist.clear();
		((ArrayAdapter<?>) spinpostgrp.getAdapter()).notifyDataSetChanged();

		final ProgressDialog progressDialog = ProgressDialog.show(context11, "Sending Request!!!", "Please Wait...");

		// PostGroupLoader receives the progress dialog it is to dismiss.
		new PostGroupLoader(progressDialog).start();

	}


	/**
	 * Reads every device phone row into list, merges entries with the same number, binds the list
	 * to the invite view with name search, and sorts it by name. All of this runs on the calling
	 * thread.
	 */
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

			// Reassigned for every contact row; the final listener ticks or unticks the whole of
			// list.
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

		// When several contacts share a number, one entry remains: it keeps the first-seen
		// position and holds the last contact seen.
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

		// Sorted after binding; the adapter shares list, so the new order shows on the next
		// redraw. Names compare case-sensitively, so "apple" sorts after "Banana".
		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean obj1, ContactBean obj2) {
					// ascending order
					return obj1.getName().compareTo(obj2.getName());
				}
			});
		}
		return cnumber;
	}

	/**
	 * Removes every non-digit: "+1 (555) 0100" gives "15550100".
	 */
	public String SplRemoverInt(String s) {

		String pattern = "[^\\d]";
		String replace = "";

		return s.replaceAll(pattern, replace);

	}


	/**
	 * Fetches one page of sent messages for this phone from MESSAGES_URL. It returns an empty list
	 * when the device has no registration id, and otherwise whatever was parsed before any network
	 * or JSON error.
	 */
	public LinkedList<GcmMessage> fetchHistory(String maxRecStr, String offsetStr) {
		LinkedList<GcmMessage> listItems = new LinkedList<GcmMessage>();
		// Connect to url and get the response
		String regid = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid history=" + regid);
		// With no registration id, no request is made and the empty list is returned.
		if (!regid.equals("")) {
			try {

				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo = sPref.getString("mobile_number", "");

				// Query parameters are appended unencoded: maxRecords, offset, clientName and
				// phNo.
				URL url = new URL(CommonUtilities.MESSAGES_URL + "maxRecords=" + maxRecStr + "&offset="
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
						// The T between date and time becomes a space.
						timeStamp = timeStamp.replace('T', ' ');
						gMsg.setDateTime(timeStamp);
						gMsg.setMessage(obj.getString("message"));
						gMsg.setSender(obj.getString("groupName"));
						gMsg.setTitle(obj.getString("title"));
						listItems.add(gMsg);
					}
				}
				in.close();
			} catch (MalformedURLException e) {
				// Errors are only printed, so the caller gets the rows parsed before the failure.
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

	/**
	 * Same as fetchHistory, but against NEWS_URL.
	 */
	public LinkedList<GcmMessage> fetchNews(String maxRecStr, String offsetStr) {
		LinkedList<GcmMessage> listItems = new LinkedList<GcmMessage>();
		// Connect to url and get the response
		String regid = GCMRegistrar.getRegistrationId(this);
		System.out.println("regid=" + regid);
		if (!regid.equals("")) {
			try {
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
				String mobNo = sPref.getString("mobile_number", "");

				URL url = new URL(CommonUtilities.NEWS_URL + "maxRecords=" + maxRecStr + "&offset=" + offsetStr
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
				in.close();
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

	/**
	 * Fetches one page of polls with the given status from POLL_GETLIST_URL and tags each poll
	 * with the lower-cased status.
	 */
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
						 CommonUtilities.POLL_GETLIST_URL + "clientName="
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
						// The status comes from the request, not from the response: "Close" is
						// stored as "close".
						gMsg.setPstatus(status.toLowerCase());
						gMsg.setPcountans(obj.getString("optionValue"));

						// Any text other than true, ignoring case, stores false.
						String boolstatus = obj.getString("resultAfterVote")
								.toLowerCase();
						if (boolstatus.equalsIgnoreCase("true"))
							gMsg.setPresultAfterClosingDate(true);
						else
							gMsg.setPresultAfterClosingDate(false);
						listItems.add(gMsg);
					}
				}
				in.close();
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


	/**
	 * Puts a message stamped with the current time at the front of the static list, and redraws
	 * when the adapter exists; t only names the caller in the log.
	 */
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
		// Removes a lone entry whose text contains "No message", so the first real message
		// replaces the placeholder.
		if ((notificationListmsg.size() == 1) && (notificationListmsg.get(0).getMessage() != null)
				&& (notificationListmsg.get(0).getMessage().indexOf("No message") >= 0))
			notificationListmsg.remove(0);

		// to show the latest notification at the top
		notificationListmsg.addFirst(gmsg);

		// Before onCreate has set the adapter, only the list changes.
		if (adaptermsg != null)
			adaptermsg.notifyDataSetChanged();

	}


	/**
	 * Cancels a pending registration task, unregisters the receiver registered in onCreate, then
	 * calls GCMRegistrar.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(getApplicationContext());
	}



	/**
	 * Creates the app folders on every resume and handles text or an image shared into the app by
	 * opening the post panel.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String extStorageDirectoryMain = Environment
					.getExternalStorageDirectory().toString();
			String path = extStorageDirectoryMain + "/MellatixPushSMS";
			File folder = new File(path);
			// The parent folder comes first, then DownloadImages and Attachment inside it, because
			// mkdir creates only one level.
			folder.mkdir();

			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString()
					+ "/MellatixPushSMS";
			String path1 = extStorageDirectory + "/DownloadImages";

			File folder1 = new File(path1);
			folder1.mkdir();
			String extStorageDirectory2 = Environment
					.getExternalStorageDirectory().toString()
					+ "/MellatixPushSMS";
			String path2 = extStorageDirectory2 + "/Attachment";

			File folder2 = new File(path2);
			folder2.mkdir();

		} else {
			// Without mounted storage only an alert is shown; the share handling below still runs.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Sorry!!!");
			alert.setMessage("External Memory card is not available for usage.");
			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							dialog.dismiss();
						}
					});
			alert.show();
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		System.out.println("action===" + action + "\n" + "type===" + type);
		// Only ACTION_SEND with a type is handled here.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			System.out.println("Enter in sharing option from other app.");
			// handled once: a later resume does not add the shared text or image again
			setIntent(new Intent());
			// Shared text goes into the post message box after the group list has been fetched;
			// this request runs on the UI thread inside onResume.
			if ("text/plain".equals(type)) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (sharedText != null) {

					linlaymsg.setVisibility(View.GONE);
					linlayhistory.setVisibility(View.GONE);
					linlaynews.setVisibility(View.GONE);
					linlayinvite.setVisibility(View.GONE);
					linlaypoll.setVisibility(View.GONE);
					linlaysendpost.setVisibility(View.VISIBLE);
					linlaysendpost22.setVisibility(View.GONE);
					linlayfeedback.setVisibility(View.GONE);
					linlaygroup.setVisibility(View.GONE);
					linlaysetting.setVisibility(View.GONE);
					linlayunregister.setVisibility(View.GONE);
					linlayclear.setVisibility(View.GONE);
					linlayaboutus.setVisibility(View.GONE);

					titlelay.setText("Send Post To Group");

					postgrplist.clear();
					sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
					mobNo = sharedPrefs.getString("mobile_number", "");

					// Same group request and parsing as the post panel button, done inline.
					String apigetgrp = CommonUtilities.GET_GRPLISTSendpost_URL
							.replaceAll("<cli>", "demo").replaceAll("<mob>", mobNo);
					System.out.println("grp url===" + apigetgrp);
					String respstatus = "";
					try {
						URL url = new URL(apigetgrp);
						// Create a new urlc for url provided
						URLConnection tc = url.openConnection();
						// Setup a new BufferReader using the Input Stream
						// from the urlc
						int timeoutConnection = 10000;
						tc.setConnectTimeout(timeoutConnection);
						int timeoutSocket = 10000;
						tc.setReadTimeout(timeoutSocket);
						BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

						// Temp string string to hold each input line
						String line = null;
						// While loop to loop each line in file
						while ((line = in.readLine()) != null) {
							// Make a new json object using our newly
							// aquired data
							JSONObject jsonObj = new JSONObject(line);
							respstatus = jsonObj.getString("map");
							respstatus = respstatus.replace("{", "").replace("}", "").replace("\"", "").trim();
							System.out.println("map===" + respstatus);
						}
						in.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
						respstatus = "";
						System.out.println("MalformedURLException");
					} catch (IOException e) {
						System.out.println("IOException");
						respstatus = "";
						e.printStackTrace();
					} catch (JSONException e) {
						System.out.println("JSONException");
						respstatus = "";
						e.printStackTrace();
					}
					try {
						if (respstatus.contains(":")) {
							String[] grpary = respstatus.split(",");
							for (int i = 0; i < grpary.length; i++) {
								String mapp = grpary[i].trim();
								String mapname = mapp.substring(0, mapp.indexOf(":")).trim();
								String mapcheck = mapp.substring(mapp.indexOf(":") + 1, mapp.length()).trim();

								if (mapcheck.equalsIgnoreCase("true")) {
									postgrplist.add(mapname);
								}
							}
						}
					} catch (Exception e) {
						postgrplist.clear();
						e.printStackTrace();
					}
					ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(this,
							R.layout.spinner, postgrplist);
					spinpostgrp.setAdapter(adapter1pg);
					adapter1pg.notifyDataSetChanged();

					// The shared text replaces whatever the message box held.
					edtpostmsg.setText(sharedText + "");


					// Update UI to reflect text being shared
				}
			} else if (type.startsWith("image/")) {

				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				System.out.println("imaguri===" + imageUri);
				if (imageUri != null) {
					// Update UI to reflect image being shared
					String imageuristr = imageUri.toString();

					linlaymsg.setVisibility(View.GONE);
					linlayhistory.setVisibility(View.GONE);
					linlaynews.setVisibility(View.GONE);
					linlayinvite.setVisibility(View.GONE);
					linlaypoll.setVisibility(View.GONE);
					linlaysendpost.setVisibility(View.VISIBLE);
					linlaysendpost22.setVisibility(View.GONE);
					linlayfeedback.setVisibility(View.GONE);
					linlaygroup.setVisibility(View.GONE);
					linlaysetting.setVisibility(View.GONE);
					linlayunregister.setVisibility(View.GONE);
					linlayclear.setVisibility(View.GONE);
					linlayaboutus.setVisibility(View.GONE);

					titlelay.setText("Send Post To Group");

					postgrplist.clear();
					sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
					mobNo = sharedPrefs.getString("mobile_number", "");

					String apigetgrp = CommonUtilities.GET_GRPLISTSendpost_URL
							.replaceAll("<cli>", "demo").replaceAll("<mob>", mobNo);
					System.out.println("grp url===" + apigetgrp);
					String respstatus = "";
					try {
						URL url = new URL(apigetgrp);
						// Create a new urlc for url provided
						URLConnection tc = url.openConnection();
						// Setup a new BufferReader using the Input Stream
						// from the urlc
						int timeoutConnection = 10000;
						tc.setConnectTimeout(timeoutConnection);
						int timeoutSocket = 10000;
						tc.setReadTimeout(timeoutSocket);
						BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

						// Temp string string to hold each input line
						String line = null;
						// While loop to loop each line in file
						while ((line = in.readLine()) != null) {
							// Make a new json object using our newly
							// aquired data
							JSONObject jsonObj = new JSONObject(line);
							respstatus = jsonObj.getString("map");
							respstatus = respstatus.replace("{", "").replace("}", "").replace("\"", "").trim();
							System.out.println("map===" + respstatus);
						}
						in.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
						respstatus = "";
						System.out.println("MalformedURLException");
					} catch (IOException e) {
						System.out.println("IOException");
						respstatus = "";
						e.printStackTrace();
					} catch (JSONException e) {
						System.out.println("JSONException");
						respstatus = "";
						e.printStackTrace();
					}
					try {
						if (respstatus.contains(":")) {
							String[] grpary = respstatus.split(",");
							for (int i = 0; i < grpary.length; i++) {
								String mapp = grpary[i].trim();
								String mapname = mapp.substring(0, mapp.indexOf(":")).trim();
								String mapcheck = mapp.substring(mapp.indexOf(":") + 1, mapp.length()).trim();

								if (mapcheck.equalsIgnoreCase("true")) {
									postgrplist.add(mapname);
								}
							}
						}
					} catch (Exception e) {
						postgrplist.clear();
						e.printStackTrace();
					}
					ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(this,
							R.layout.spinner, postgrplist);
					spinpostgrp.setAdapter(adapter1pg);
					adapter1pg.notifyDataSetChanged();


					try {
						// For URIs with the prefix checked here, the image is copied into the
						// Attachment folder under its display name; when the name column is
						// missing, filename stays empty.
						if (imageuristr.startsWith("content://gmail-ls/")) {
							ContentResolver cr = getContentResolver();
							Cursor cursor = cr.query(imageUri, new String[]{
									MediaStore.MediaColumns.DISPLAY_NAME
							}, null, null, null);
							cursor.moveToFirst();

							String filename = "";
							int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
							if (nameIndex >= 0) {
								filename = cursor.getString(nameIndex);
							}
							cursor.close();
							System.out.println("filename gmail = " + filename);
							File SDCardRoot = new File(Environment.getExternalStorageDirectory().toString() + "/MellatixPushSMS/Attachment");
							// getName drops any directory part of the display name, and the
							// canonical-parent check throws when the resulting file would not sit
							// directly in the Attachment folder. The catch below then shows the
							// error toast.
							File file = new File(SDCardRoot, new File(filename).getName());
							File canonicalParent = file.getCanonicalFile().getParentFile();
							if (canonicalParent == null || !canonicalParent.equals(SDCardRoot.getCanonicalFile())) {
								throw new IOException("Invalid file name: " + filename);
							}
							FileOutputStream fileOutput = new FileOutputStream(file);
							InputStream inputStream = getContentResolver().openInputStream(imageUri);
							// Copies in chunks of 1024 bytes until read returns 0 or -1.
							byte[] buffer = new byte[1024];
							int bufferLength = 0;
							while ((bufferLength = inputStream.read(buffer)) > 0) {
								fileOutput.write(buffer, 0, bufferLength);
							}
							fileOutput.close();
							inputStream.close();
							imageuristr = "file://" + file.getAbsolutePath();
							System.out.println("store image path = " + imageuristr);
						}

						if (imageuristr.startsWith("content://media/")) {
							String path = "";
							try {
								path = getRealPathFromURI(imageUri);
							} catch (Exception e) {
								path = "";
								e.printStackTrace();
							}
							if (!path.equalsIgnoreCase("")) {
								imageuristr = "file://" + path;
							}
							System.out.println("image path===" + path);
							System.out.println("image path===" + imageuristr);
						}

						if (imageuristr.startsWith("file://")) {

							ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
									getApplicationContext())
									.threadPoolSize(3)
									.threadPriority(Thread.NORM_PRIORITY - 2)
									.memoryCacheSize(1500000)
									.denyCacheImageMultipleSizesInMemory()
									.discCacheFileNameGenerator(new Md5FileNameGenerator())
									.enableLogging()
									.build();
							ImageLoader.getInstance().init(config);
							imageLoader = ImageLoader.getInstance();
							System.out.println("image if file://===" + imageuristr);
							Resources r = getResources();
							int px = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 60, r
											.getDisplayMetrics());
							int pxmargin = (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											2,
											r.getDisplayMetrics());
							selectedImagePathList.add(imageuristr);
							final ImageView imgView = new ImageView(this);
							LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(px, px);
							gl.setMargins(pxmargin, pxmargin, pxmargin, pxmargin);
							imgView.setLayoutParams(gl);
							imgView.setScaleType(ScaleType.FIT_XY);
							linlayimagespost.addView(imgView);

							imageLoader.displayImage(imageuristr, imgView, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											Animation anim = AnimationUtils
													.loadAnimation(
															DemoActivity.this,
															R.anim.fade_in);
											imgView.setAnimation(anim);
											anim.start();
										}
									});

						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(this, "Error to attach file.", Toast.LENGTH_LONG).show();
					}

				}
			}
		}
	}

	// Resolves a media content URI to its file path on storage
	private String getRealPathFromURI(Uri contentUri) {
		// Called directly, CursorLoader.loadInBackground runs the query on the calling thread. The
		// first row's DATA column is the path.
		String[] proj = {MediaStore.MediaColumns.DATA};
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * commit writes synchronously and returns once the value is stored.
	 */
	private void updatePreferences(String key, String data) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * Boolean form of the same write, used for the three settings check boxes.
	 */
	private void updatePreferences(String key, boolean data) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(key, data);
		editor.commit();
	}

	/**
	 * Contact list adapter with a check box per row and a name filter. Rows show listcont, while
	 * filtering searches listcont2.
	 */
	public class AdapterBase extends BaseAdapter {
		/**
		 * View holder stored as the row's tag, so a recycled row skips the findViewById calls.
		 */
		public class DataHolder {
			TextView textcontname, textcontph;
			CheckBox checkBoxcont;
		}
		private Activity activity;
		private Filter fRecords;
		private List<ContactBean> listcont;
		private List<ContactBean> listcont2;
		private LayoutInflater inflater = null;

		/**
		 * listcont and listcont2 both start as list2; filtering later replaces only listcont.
		 */
		public AdapterBase(Activity act, List<ContactBean> list2,
						   List<ContactBean> listsearch) {
			super();
			activity = act;
			listcont = list2;
			listcont2 = list2;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return listcont.size();

		}

		/**
		 * Returns the position, not the contact.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds the contact at position to a new or recycled row, and keeps the box and the bean's
		 * check flag in step.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			DataHolder datahold;
			View vi = view;
			if (view == null) {
				vi = inflater.inflate(R.layout.contactrow, null);
				datahold = new DataHolder();
				datahold.textcontname = (TextView) vi
						.findViewById(R.id.textcontname);
				datahold.textcontph = (TextView) vi
						.findViewById(R.id.textcontph);
				datahold.checkBoxcont = (CheckBox) vi
						.findViewById(R.id.checkBoxcont);

				vi.setTag(datahold);
			} else {
				datahold = (DataHolder) vi.getTag();
			}
			final ContactBean data = listcont.get(position);

			datahold.textcontname.setText("" + data.getName());
			datahold.textcontph.setText("" + data.getPhoneNo());

			// The old listener is removed before setChecked, so setting the box for the new
			// contact cannot change the contact the recycled row showed before.
			datahold.checkBoxcont.setOnCheckedChangeListener(null);

			datahold.checkBoxcont.setChecked(data.isCheck());

			datahold.checkBoxcont
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							data.setCheck(isChecked);
							System.out.println("pos=" + position + "--"
									+ data.getName());
						}
					});
			return vi;
		}

		/**
		 * Created on first use and reused afterwards.
		 */
		public Filter getFilter() {

			if (fRecords == null)
				fRecords = new RecordFilter();

			return fRecords;
		}

		private class RecordFilter extends Filter {
			/**
			 * Runs on the filter's worker thread. A non-empty constraint keeps contacts whose
			 * upper-cased name contains it, so "an" matches "Banana" and "PLANT".
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				if (constraint != null && constraint.length() != 0) {

					List<ContactBean> fRecords = new ArrayList<ContactBean>();

					for (ContactBean s : listcont2) {
						if (s.getName()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							fRecords.add(s);
						}
					}

					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					System.out.println("---------No need for filter--------");
					results.values = listcont2;
					results.count = listcont2.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// Both branches make the filtered list the displayed one and redraw; an empty
				// result shows an empty list.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					listcont = (List<ContactBean>) results.values;
					AdapterBase.this.notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					listcont = (List<ContactBean>) results.values;
					notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Grid adapter for the image picker; it tracks ticked positions in a SparseBooleanArray.
	 */
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Ticked state by grid position; a position never set reads as false.
		 */
		SparseBooleanArray mSparseBooleanArray;
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<String> mList;

		public ImageAdapter(Context context, ArrayList<String> imageList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSparseBooleanArray = new SparseBooleanArray();
			mList = new ArrayList<String>();
			// Replaces the empty list created just before with the caller's list.
			this.mList = imageList;

		}

		/**
		 * Returns the paths at ticked positions in grid order: ticks at 0 and 3 give mList[0] and
		 * mList[3].
		 */
		public ArrayList<String> getCheckedItems() {
			ArrayList<String> mTempArry = new ArrayList<String>();

			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					mTempArry.add(mList.get(i));
				}
			}

			return mTempArry;
		}

		@Override
		public int getCount() {
			// Counts imageUrls rather than mList. Both browse handlers pass imageUrls itself, so
			// the two agree.
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row only when no recycled view is passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_multiphoto_item,
						null);
			}
			CheckBox mCheckBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			imageLoader.displayImage("file://" + imageUrls.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(
									DemoActivity.this, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});
			// The tag is set before setChecked, so if the shared listener fires it writes the same
			// state back under the new position.
			mCheckBox.setTag(position);
			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

			return convertView;
		}

		/**
		 * One listener shared by all the boxes; it reads the position from the tag.
		 */
		OnCheckedChangeListener mCheckedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				mSparseBooleanArray.put((Integer) buttonView.getTag(),
						isChecked);

			}
		};

	}

}
