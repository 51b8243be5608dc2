/*
 * Background thread that fetches the group list from the server and passes the result to a
 * PostGroupHandler. It builds the group-list URL from the stored mobile number and reads the JSON
 * reply. It then reduces the reply's "map" field to plain "name:value" text in respstatus and
 * sends a message with what set to 2, and the handler reads respstatus back from this loader.
 */
package com.mellatix.push.sms.notification.bon;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class PostGroupLoader extends Thread {
	private Handler grpmessageHandler2;
	String respstatus = "";

	PostGroupLoader(ProgressDialog progressDialog) {
		// The handler is created here, on the constructing thread, so its messages run on that
		// thread's Looper; the constructor must be called from a thread that has a Looper, such as
		// the UI thread.
		this.grpmessageHandler2 = new PostGroupHandler(this, progressDialog);
	}

	@Override
	public void run() {

		Message grpresp = Message.obtain();
		grpresp.what = 2;

		try {
			DemoActivity.mobNo = DemoActivity.sharedPrefs.getString(
					CommonUtilities.MOBILE_NUMBER_PREFERENCE, "");

			// The client name is fixed to "demo", and the mobile number comes from shared
			// preferences, empty if none is stored.
			String apigetgrp = CommonUtilities.GET_GRPLISTSendpost_URL
					.replaceAll("<cli>", "demo").replaceAll(
							"<mob>", DemoActivity.mobNo);
			System.out.println("grp url===" + apigetgrp);
			URL url = new URL(apigetgrp);

			URLConnection tc = url.openConnection();
			// Connect and read each give up after 10 seconds, which shows up as an IOException
			// below.
			tc.setConnectTimeout(10000);
			tc.setReadTimeout(10000);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					tc.getInputStream()));

			String line;
			// Each line is parsed as its own JSON object, and the last line read sets respstatus.
			while ((line = in.readLine()) != null) {

				JSONObject json = new JSONObject(line);

				respstatus = json.getString("map");

				// A map such as {"Sales":true,"Staff":false} is returned as JSON text, and
				// removing braces and quotes leaves "Sales:true,Staff:false" for the handler.
				respstatus = respstatus.replace("{", "");

				respstatus = respstatus.replace("}", "");
				respstatus = respstatus.replace("\"", "");

				respstatus = respstatus.trim();

				System.out.println("map===" + respstatus);

			}
			in.close();
			Bundle bn = new Bundle();
			bn.putString("text", respstatus);
			grpresp.setData(bn);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			// On each caught failure respstatus is emptied, so the handler finds no ":" and adds
			// no groups.
			respstatus = "";
			System.out.println("MalformedURLException");
			Bundle bn = new Bundle();
			bn.putString("text", respstatus);
			grpresp.setData(bn);
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
			respstatus = "";
			Bundle bn = new Bundle();
			bn.putString("text", respstatus);
			grpresp.setData(bn);
		} catch (JSONException e) {
			System.out.println("JSONException");
			respstatus = "";
			Bundle bn = new Bundle();
			bn.putString("text", respstatus);
			grpresp.setData(bn);

			e.printStackTrace();
		}

		grpmessageHandler2.sendMessage(grpresp);
	}
}
