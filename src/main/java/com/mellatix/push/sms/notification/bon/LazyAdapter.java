/*
 * Builds each row of a message list from a list of GcmMessage: title, sender, time, the text and a
 * strip of images. Lines of the message that match an image tag are pulled out of the text, and
 * each becomes an ImageView loaded through the shared ImageLoader. The constructor initialises
 * that loader once if needed. Each row's two buttons pass the title and the full message, tags
 * included, to DemoActivity's forward methods. Tapping an image saves it to external storage on a
 * worker thread and then shows a toast on the main thread.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of the inbox ("M"), history ("H") and news ("N") lists. Image tags of the
 * form {img:NAME,data:...} show as images loaded from the server.
 */
public class LazyAdapter extends BaseAdapter {

	/**
	 * matches() must cover the whole trimmed line, so a tag with other text before or after it
	 * stays in the text. Group 1 takes everything after "img:" up to the last ",data:", so
	 * "{img:cat.png,data:x}" gives "cat.png".
	 */
	private static final Pattern IMAGE_TAG = Pattern.compile("\\{img:(.*),data:.*\\}");

	private Activity activity;
	private List<GcmMessage> data;
	/**
	 * Only "M" changes behavior: it labels the sender "From : ", and any other value gives "Group
	 * : ".
	 */
	private String type;
	private static LayoutInflater inflater = null;
	private DisplayImageOptions options;

	public LazyAdapter(Activity a, LinkedList<GcmMessage> d, String type) {
		activity = a;
		data = d;
		this.type = type;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ImageLoader is a process-wide singleton. Initialising it only when needed lets later
		// adapters reuse the same setup.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
		// The stub image shows while a picture loads, and the second drawable shows when the URL
		// is empty. Loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub_image)
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory().cacheOnDisc().build();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the GcmMessage.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row keeps its old content, so every field, image and listener below is set
		// again for each position.
		if (convertView == null)
			vi = inflater.inflate(R.layout.lazyrow, null);

		LinearLayout linlay_listrow = (LinearLayout) vi.findViewById(R.id.linlay_listrow);
		TextView titleTV = (TextView) vi.findViewById(R.id.titleTxt);
		TextView senderTV = (TextView) vi.findViewById(R.id.senderTxt);
		TextView dateTimeTV = (TextView) vi.findViewById(R.id.dateTimeTxt);
		TextView messageTV = (TextView) vi.findViewById(R.id.messageTxt);
		LinearLayout linlayimages = (LinearLayout) vi.findViewById(R.id.linlayimages);
		Button BTN_fwdmsg = (Button) vi.findViewById(R.id.BTN_fwdmsg);
		Button BTN_fwdpost = (Button) vi.findViewById(R.id.BTN_fwdpost);

		final GcmMessage gcmMessage = data.get(position);

		// Odd positions use the second drawable, which gives alternating row backgrounds.
		if (position % 2 == 1) {
			linlay_listrow.setBackgroundResource(R.drawable.list_selectortwo);
		} else {
			linlay_listrow.setBackgroundResource(R.drawable.list_selector);
		}

		titleTV.setText(gcmMessage.getTitle());
		String sender = gcmMessage.getSender() == null ? "" : gcmMessage.getSender();
		// A null or empty sender drops the prefix too, leaving the line blank.
		senderTV.setText(sender.length() == 0 ? "" : ("M".equals(type) ? "From : " : "Group : ") + sender);
		dateTimeTV.setText(gcmMessage.getDateTime());

		// image tags stand on lines of their own; the other lines are the text
		StringBuilder text = new StringBuilder();
		// Clearing first stops images from the row's earlier message piling up when the view is
		// recycled.
		linlayimages.removeAllViews();
		String message = gcmMessage.getMessage() == null ? "" : gcmMessage.getMessage();
		// For "Hi\n{img:a.png,data:1}\nBye" the text becomes "Hi\nBye" and one image, a.png, is
		// added. Kept lines keep their own spacing, because only the match test uses the trimmed
		// line.
		for (String line : message.split("\n")) {
			Matcher m = IMAGE_TAG.matcher(line.trim());
			if (m.matches()) {
				addImage(linlayimages, m.group(1).trim());
			} else {
				if (text.length() > 0)
					text.append('\n');
				text.append(line);
			}
		}
		messageTV.setText(text.toString());

		BTN_fwdmsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DemoActivity.forwardsendmessage(gcmMessage.getTitle(), gcmMessage.getMessage());
			}
		});
		BTN_fwdpost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DemoActivity.forwardsendpost(gcmMessage.getTitle(), gcmMessage.getMessage());
			}
		});
		return vi;
	}

	private void addImage(LinearLayout linlayimages, final String imgname) {
		// Every "<cli>" in the base URL becomes "demo", and the image name is appended after it.
		final String imageUrl = CommonUtilities.DOWNLOAD_IMAGE_URL.replaceAll("<cli>", "demo") + imgname;
		ImageView imgView = new ImageView(activity);
		// 120 dp converted to pixels: at density 2.0 this gives a 240 px square.
		int px = (int) (120 * activity.getResources().getDisplayMetrics().density);
		imgView.setLayoutParams(new LinearLayout.LayoutParams(px, px));
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		linlayimages.addView(imgView);
		ImageLoader.getInstance().displayImage(imageUrl, imgView, options);
		// a tap keeps the image in the download folder, where sharing looks for it
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						// Runs on a worker thread because saveImage does network and file I/O. The
						// toast must then be posted back to the main looper.
						final boolean saved = saveImage(imageUrl, imgname);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, saved ? "Image saved." : "Error to save image.",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * Returns false instead of throwing on any failure, after printing the stack trace.
	 */
	private static boolean saveImage(String imageUrl, String imgname) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "MellatixPushSMS/DownloadImages");
			dir.mkdirs();
			URLConnection connection = new URL(imageUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			// getName keeps only the last path part, so "a/b.png" is written as b.png in the
			// folder. An existing file with that name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, new File(imgname).getName()));
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, and copying stops there.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
