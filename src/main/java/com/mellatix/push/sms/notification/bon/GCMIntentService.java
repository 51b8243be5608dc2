/*
 * Receives push messages delivered through GCM and passes each one to the channels the user has
 * turned on. onMessage first posts a status-bar notification on the service thread, then hands the
 * rest to a Runnable on the main looper. That Runnable may copy the text into the SMS inbox and
 * show a toast, then saves it through GcmMessageDataSource and, when DemoActivity is on top of a
 * task, adds it to that screen's list. Each channel is switched by a boolean in the default shared
 * preferences, and every display path first rewrites "{img:...,data:...}" blocks as numbered
 * "<ImageN>" markers. The data source is opened on the first save, kept in a field across messages
 * and closed in onDestroy.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Null until the first message is saved, then reused for later messages; onDestroy checks for
	 * null before closing it.
	 */
	private GcmMessageDataSource gcmMessageDataSource;
	private SharedPreferences sharedPrefs;

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		System.out.println("@@@@Device registered: regId = " + registrationId);
		// Registration is forwarded with the user name, mobile number and email stored in default
		// preferences, with empty strings for any value that is missing.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String userName = sharedPrefs.getString(CommonUtilities.USER_NAME_PREFERENCE, "");
		String mobNo = sharedPrefs.getString(CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");
		String emailAddress = sharedPrefs.getString(CommonUtilities.EMAIL_PREFERENCE, "");
		ServerUtilities.register(context, registrationId, userName, emailAddress, mobNo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gcmMessageDataSource != null) {
			gcmMessageDataSource.close();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(final Context context, final Intent intent) {
		Log.i(TAG, "Received message. Extras: " + intent.getExtras());

		// The text is read once here and captured by the Runnable below, so the notification and
		// the later steps all use the same payload.
		final String message = intent.getExtras().getString("message");
		generateNotification(context, message);

		// Posting to the main looper keeps the toast and the DemoActivity list updates on the UI
		// thread, while the service thread returns right after the notification.
		Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override public void run() {
            	System.out.println(".............enter in handler");
            	 String sender = intent.getExtras().getString("sender");
                String title = intent.getExtras().getString("title");

    		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		// Copying into the SMS inbox stays off unless the user turned it on, because the
    		// default is false.
    		boolean inb = sharedPrefs.getBoolean(CommonUtilities.DROP_IN_INBOX_PREFERENCE, false);
    		if (inb) {
    			try {
    				// store in inbox, images replaced by "<ImageN>" placeholders
    				if (message.contains(",data:"))
    				{
    					String inp=message;
    					
    			          // Lazy match from "{img:" to the nearest ",data:" and then to the
    			          // nearest "}", so "Hi {img:a.png,data:xyz} bye" becomes "Hi <Image1>
    			          // bye". The matcher scans the original text, so reassigning inp inside
    			          // the loop does not disturb it.
    			          String REGEX = "\\{img:.*?,data:.*?\\}";
    						Pattern p = Pattern.compile(REGEX);
    						Matcher m = p.matcher(inp);
    						int count=1;
    			          while (m.find()) {
    			            String pat = m.group();
    			              String imageMarker = "<Image"+count+">";

    			            inp=inp.replace(pat,imageMarker);

    			            count++;			          }
    			 
    					ContentValues my_values = new ContentValues();
    		                // The message title is stored as the sender address of the inbox
    		                // entry.
    		                my_values.put("address", title);
    		                my_values.put("body", inp);

    		                getContentResolver().insert(
    		                                Uri.parse("content://sms/inbox"), my_values);

    				}
    				else
    				{
    					ContentValues my_values = new ContentValues();
    		                my_values.put("address", title);
    		                my_values.put("body", message );

    		                getContentResolver().insert(
    		                                Uri.parse("content://sms/inbox"), my_values);
    					
    				}

    				
    			} catch (Exception e) {
    				// A failed inbox insert is only logged, so the toast and database steps still
    				// run.
    				e.printStackTrace();
    			}
    		}

    		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		// Toasts are off by default, and the text shown goes through the same image-marker
    		// rewrite as the inbox copy.
    		boolean tmsg = sharedPrefs.getBoolean(CommonUtilities.TOAST_MSG_PREFERENCE, false);
    		if (tmsg) {
    			if (message.contains(",data:"))
				{
					String inp=message;
					
			          String REGEX = "\\{img:.*?,data:.*?\\}";
						Pattern p = Pattern.compile(REGEX);
						Matcher m = p.matcher(inp);
						int count=1;
			          while (m.find()) {
			            String pat = m.group();
			              String imageMarker = "<Image"+count+">";

			            inp=inp.replace(pat,imageMarker);

			            count++;			          }
			        System.out.println("toast gcmintent");
    			Toast.makeText(context, "New GCM Message\n" + inp, Toast.LENGTH_LONG)
    					.show();
				}
    			else
    			{
    				   System.out.println("toast gcmintent");
    Toast.makeText(context, "New GCM Message\n" + message, Toast.LENGTH_LONG)
    					.show();
    			}
    		}
    		// save message to database
    		long id = 0;
    		try {
    			// Timestamp stored with the row, formatted in the US locale so the format does not
    			// change with the device's language settings.
    			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    			String dateTime = simpleDateFormat.format(new Date());
    			// add msg to the database
    			if (gcmMessageDataSource == null) {
    				gcmMessageDataSource = new GcmMessageDataSource(context);
    				gcmMessageDataSource.open();
    			}
    			// The database keeps the original message with its image data, not the marker
    			// version; id stays 0 if opening or saving throws.
    			id = gcmMessageDataSource.save(dateTime, message, sender, title);
    			System.out.println("save msg in database from service--" + message);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}


    		// The in-app list is updated only when DemoActivity is the top activity of some
    		// running task; otherwise the message is kept only in the database.
    		if (isForeground("com.mellatix.push.sms.notification.bon.DemoActivity")){
    			 DemoActivity.addNotification(title, message,sender,"if demoactivity inforground");
    			 // Assigns the saved row id, narrowed to int, to the first entry of
    			 // notificationListmsg.
    			 DemoActivity.notificationListmsg.getFirst().setId((int) id);
    		}
            }
        });
	}

	
	
	public boolean isForeground(String className){
        boolean flag = false;
 
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the top activity of every running task with the full class name and stops at
        // the first match.
        List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
 
        for(int i=0; i<runningTaskInfo.size(); i++){
        	ComponentName cInfo = runningTaskInfo.get(i).topActivity;
        	System.out.println("Activity["+i+"] : "+cInfo.getClassName()+"--"+cInfo.getPackageName());
        	if(cInfo.getClassName().equals(className)){
                flag = true;
                break;
            }
        }
 
        return flag;
    }

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The gcm_deleted string is formatted with total, then broadcast to the UI and also shown
		// as a notification.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		// Errors are only broadcast to the UI, and no notification is raised.
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The return value comes from the base class, which decides whether the operation is
		// retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, String message) {
		// Same image-marker rewrite as in onMessage, so matched image blocks appear as markers in
		// the notification text.
		if (message.contains(",data:"))
		{
			String inp=message;
			
	          String REGEX = "\\{img:.*?,data:.*?\\}";
				Pattern p = Pattern.compile(REGEX);
				Matcher m = p.matcher(inp);
				int count=1;
	          while (m.find()) {
	            String pat = m.group();
	              String imageMarker = "<Image"+count+">";

	            inp=inp.replace(pat,imageMarker);

	            count++;			          }
	        message = inp;
		}

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the inbox and toast options, notifications are on unless the preference has been
		// set to false.
		boolean notimsg = sharedPrefs.getBoolean(CommonUtilities.NOTI_MSG_PREFERENCE, true);
		if (notimsg) {
			// The wake lock is held only while the notification is built, posted and its sound
			// started.
			ServerUtilities.acquireWakeLock(context);
			int icon = R.drawable.aboutus;
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);
			String title = context.getString(R.string.app_name);
			Intent notificationIntent = new Intent(context, DemoActivity.class);
			// CLEAR_TOP together with SINGLE_TOP brings an existing DemoActivity to the front
			// instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message, intent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Fixed id 0, so each new message replaces the previous notification instead of adding
			// another.
			notificationManager.notify(0, notification);
			playSound(context);
			ServerUtilities.releaseWakeLock();
		}

	}

	public static void playSound(Context context) {
		try {
			// Plays the default notification sound, and any exception is swallowed so a sound
			// problem does not stop the notification.
			Ringtone r = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI);
			r.play();
		} catch (Exception e) {
		}
	}

}
