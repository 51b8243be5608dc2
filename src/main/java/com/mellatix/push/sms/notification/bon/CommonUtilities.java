package com.mellatix.push.sms.notification.bon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {

	/**
	 * Base URL of the Demo Server. The system property push.server.url points it
	 * at another server, such as the stand-in on this machine.
	 */
	static final String SERVER_URL = System.getProperty("push.server.url",
			"http://www.push-server.example:8080/gcm/");

	public static String maxRecords = "";
	public static String maxRecordspoll = "";

	/**
	 * Google API project id registered to use GCM.
	 */
	static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	/**
	 * Intent used to display a message in the screen.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.mellatix.push.sms.notification.bon.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	static final String EXTRA_MESSAGE = "message";

	// api to get filter contact list
	static final String GET_FILTERCONTACTLIST_URL2 = SERVER_URL
			+ "filterApi/filter.do";

	// api to send feedback to the admin
	static final String FEEDBACK_URL = SERVER_URL
			+ "sendFeedbackAdminAction/sendFeedbackAdmin.do?message=<msg>&clientName=<clname>&phNo=<ph>";

	static final String Invitesendlink = SERVER_URL
			+ "SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>";

	// api to get app link
	static final String Inviteapplink = SERVER_URL
			+ "ApkUrlAction/getApkUrl.do?clientName=";


	// api to get group list
	static final String GET_GRPLISTSendpost_URL = SERVER_URL
			+ "groupHiddenApi/getGroup.do?clientName=<cli>&mobileNo=<mob>";
	static final String GET_GRPLISTSubscribe_URL = SERVER_URL
			+ "groupApi/getGroup.do?clientName=<cli>&mobileNo=<mob>";
	// api to get android json data
	public static final String MESSAGES_URL = SERVER_URL
			+ "androidMessages2/getAndroid2.do?";

	public static final String NEWS_URL = SERVER_URL
			+ "androidNews2/getNews2.do?";

	// api for poll

	public static final String POLL_GETLIST_URL = SERVER_URL
			+ "opinionListApi/listOpinion.do?";

	public static final String VOTE_URL = SERVER_URL
			+ "voteingApi/doVote.do?";

	public static final String VOTE_RESULT_URL = SERVER_URL
			+ "pollResultApi/pollResult.do?";

	// base url of uploaded images
	static final String DOWNLOAD_IMAGE_URL = SERVER_URL + "upload/<cli>/";

	// api to upload the image
	static final String UPLOAD_IMAGE_URL = SERVER_URL
			+ "uploadImageApi/doUpload.do";

	// api to send a personal message
	static final String SEND_PERSONALMSG_URL = SERVER_URL
			+ "PhonebookSendApi/send.do?clientName=<cli>&mobileno=<mob>&mobileList=<moblist>&title=<ttl>&message=<msg>";

	// api to send grplist for filter
	static final String SEND_GRPLIST_URL = SERVER_URL
			+ "groupUpdateApi/updateGroups.do?clientName=<cli>&mobileNo=<mob>&groupName=<grpnm>";
	// api to get post list
	static final String GET_POSTLIST_URL = SERVER_URL
			+ "postListApi/listPost.do?clientName=<cli>&mobileNo=<mob>&maxpost=<max>";

	// api to send reply
	static final String SEND_REPLY_URL = SERVER_URL
			+ "sendGroupAdminApi/send.do?clientName=<cli>&mobileno=<mob>&groupname=<grpnm>&title=<ttl>&message=<msg>";

	// api to send post

	static final String SEND_POST_URL = SERVER_URL
			+ "postApi/post.do?clientName=<cli>&mobileno=<mob>&groupname=<grpnm>&title=<ttl>&message=<msg>";

	/**
	 * Keys of shared preferences used by the application.
	 */
	public static final String MOBILE_NUMBER_PREFERENCE = "mobile_number";

	public static final String USER_NAME_PREFERENCE = "username";

	public static final String EMAIL_PREFERENCE = "email";
	public static final String NOTI_MSG_PREFERENCE = "noti_msg";
	public static final String TOAST_MSG_PREFERENCE = "toast_msg";
	public static final String NewMsg_PREFERENCE = "newmsg";
	public static final String DROP_IN_INBOX_PREFERENCE = "drop_in_inbox";
	public static final String MAX_RECORD_PREFERENCE = "max_record";
	public static final String MAX_RECORD_POLL_PREFERENCE = "pollmax_record";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	static void displayMessage(Context context, Intent i) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtras(i);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static boolean checkInternet(Context context) {
		boolean flag = false;

		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivitymanager.getActiveNetworkInfo() != null
				&& connectivitymanager.getActiveNetworkInfo().isAvailable()
				&& connectivitymanager.getActiveNetworkInfo().isConnected()) {
			flag = true;
		}
		return flag;
	}
}
