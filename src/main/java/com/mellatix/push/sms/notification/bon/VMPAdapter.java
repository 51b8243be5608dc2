/*
 * Turns a list of ViewPostMessage into list rows showing the title, group, time, message and a
 * status line. A row view passed back as convertView is reused, so every field is set again for
 * each position. Backgrounds alternate between two drawables.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Rows of "view my posts": the posts this number sent to its groups.
 */
public class VMPAdapter extends BaseAdapter {

	private Activity activity;
	private List<ViewPostMessage> data;
	private static LayoutInflater inflater = null;

	public VMPAdapter(Activity a, LinkedList<ViewPostMessage> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the post.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.vmprow, null);

		LinearLayout linlay_vmprow = (LinearLayout) vi.findViewById(R.id.linlay_vmprow);
		TextView titleTV = (TextView) vi.findViewById(R.id.vmptitleTxt);
		TextView groupTV = (TextView) vi.findViewById(R.id.vmpgroupTxt);
		TextView dateTimeTV = (TextView) vi.findViewById(R.id.vmpdateTimeTxt);
		TextView messageTV = (TextView) vi.findViewById(R.id.vmpmessageTxt);
		TextView statusTV = (TextView) vi.findViewById(R.id.vmpstatusTxt);

		ViewPostMessage post = data.get(position);

		// Even rows take list_selector and odd rows take list_selectortwo.
		if (position % 2 == 1) {
			linlay_vmprow.setBackgroundResource(R.drawable.list_selectortwo);
		} else {
			linlay_vmprow.setBackgroundResource(R.drawable.list_selector);
		}

		titleTV.setText(post.getPsttitle());
		// String concatenation turns a null group into the text "Group : null".
		groupTV.setText("Group : " + post.getPstgroup());
		dateTimeTV.setText(post.getPstdateTime());
		messageTV.setText(post.getPstmessage());
		// The remark is trimmed and shown in brackets only when it is non-empty. Status "Sent"
		// with remark " late " gives "Status : Sent (late)". With a null or blank remark it gives
		// just "Status : Sent".
		String remark = post.getPstremark() == null ? "" : post.getPstremark().trim();
		statusTV.setText("Status : " + post.getPststatus()
				+ (remark.length() > 0 ? " (" + remark + ")" : ""));
		return vi;
	}
}
