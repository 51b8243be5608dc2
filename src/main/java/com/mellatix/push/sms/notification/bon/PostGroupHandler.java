/*
 * Finishes the group load on the handler's thread: it turns the loader's flattened map text into
 * the names whose value is true, puts them in DemoActivity's post-group spinner and closes the
 * progress dialog.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

class PostGroupHandler extends Handler {
	final PostGroupLoader loader;
	private final ProgressDialog progressDialog;

	PostGroupHandler(PostGroupLoader loader, ProgressDialog dialog) {
		this.loader = loader;
		progressDialog = dialog;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			try {
				// response has the form "group1:true, group2:false, ..."
				if (loader.respstatus.contains(":")) {

					// For "Sales:true, Staff:false" the loop adds only "Sales", and the value
					// check ignores case.
					String[] grpary = loader.respstatus.split(",");
					for (int i = 0; i < grpary.length; i++) {
						String mapp = grpary[i];
						mapp = mapp.trim();
						String mapname = mapp.substring(0, mapp.indexOf(":"))
								.trim();
						String mapvalue = mapp.substring(
								mapp.indexOf(":") + 1, mapp.length()).trim();
						if (mapvalue.equalsIgnoreCase("true")) {
							DemoActivity.postgrplist.add(mapname);

						}
					}
				}
			} catch (Exception e) {
				// A piece with no ":" makes substring throw, and the list is then emptied instead
				// of being left half filled.
				DemoActivity.postgrplist.clear();

				e.printStackTrace();
			}

			// The spinner gets a fresh adapter even when the list is empty or unchanged.
			ArrayAdapter<String> adapter1pg = new ArrayAdapter<String>(
					DemoActivity.context11, R.layout.spinner,
					DemoActivity.postgrplist);
			DemoActivity.spinpostgrp.setAdapter(adapter1pg);
			adapter1pg.notifyDataSetChanged();
			progressDialog.dismiss();

			break;
		}

	}
}
