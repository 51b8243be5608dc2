/*
 * Shows each GroupBean as a row with its name and a checkbox, and writes each checkbox change back
 * into the same bean list, so the list itself holds the current selection.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<GroupBean> {
	static class ViewHolder {
		protected TextView text;
		protected CheckBox checkbox;
	}

	private final Activity context;
	private final List<GroupBean> list;

	public GroupAdapter(Activity context, List<GroupBean> list) {
		super(context, R.layout.grouprow, list);
		this.context = context;
		this.list = list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated and given a ViewHolder only when no old view is
		// passed in.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.grouprow, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view.findViewById(R.id.textgrpname);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkBoxgrp);
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// the checkbox tag holds the row position
					int getPosition = (Integer) buttonView.getTag();
					// The listener is attached once per inflated row and so cannot capture a
					// position; it reads the current one from the checkbox tag instead.
					list.get(getPosition).setGrpcheck(buttonView.isChecked());
				}
			});
			view.setTag(viewHolder);

			view.setTag(R.id.textgrpname, viewHolder.text);
			view.setTag(R.id.checkBoxgrp, viewHolder.checkbox);

		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();

		}
		// The tag must be set before setChecked, because setChecked can fire the listener, which
		// writes to the bean at the tag's position; a stale tag left from the recycled row would
		// update the wrong bean.
		viewHolder.checkbox.setTag(position);
		viewHolder.text.setText(list.get(position).getGrpname());
		viewHolder.checkbox.setChecked(list.get(position).isGrpcheck());
		return view;
	}
}
