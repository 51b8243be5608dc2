/*
 * Fills each row of a poll list from a list of PollMessage objects and wires up two buttons per
 * row. The vote button opens a dialog with one grid cell per answer option. Tapping a cell sends
 * the chosen letter, with the stored mobile number, to the vote endpoint and shows the server's
 * reply. The result button fetches a vote map from the result endpoint, turns it into key/value
 * pairs sorted by key, and fills a bar-chart HTML asset shown in a WebView. Two more buttons
 * switch between the bar and pie templates and save the rendered chart as an image for a send
 * intent.
 */
package com.mellatix.push.sms.notification.bon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PollAdapter extends BaseAdapter {

	private Activity activity;
	private List<PollMessage> data;
	/**
	 * Shared by all instances: each constructor call replaces it with the inflater of the latest
	 * activity, and getView inflates rows with it.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * The list is kept by reference, not copied, so getCount and getView see later changes made to
	 * it by the caller; the adapter itself only reads it.
	 */
	public PollAdapter(Activity a, LinkedList<PollMessage> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the text unchanged when Double.parseDouble accepts it, otherwise a JSON string
	 * literal, so the value can be spliced into chart script as a number or a string: "12" stays
	 * 12, while n/a becomes "n/a" with quotes.
	 */
	private static String jsValue(String value) {
		try {
			Double.parseDouble(value);
			return value;
		} catch (NumberFormatException e) {
			return JSONObject.quote(value);
		}
	}

	/**
	 * Null becomes empty text. Escaping runs before the newline replacement so the inserted <br/>
	 * tags are not escaped themselves: a<b followed by a newline and c becomes a&lt;b<br/>c.
	 */
	private static String messageHtml(String message) {
		return TextUtils.htmlEncode(message == null ? "" : message).replace(
				"\n", "<br/>");
	}

	/**
	 * Returns the boxed position, not the PollMessage at that position; getItemId does the same.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused when the list passes one in; otherwise polllist_row is inflated.
	 * Either way every child view is looked up again and fully reset, because recycled rows carry
	 * the previous row's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.polllist_row, null);

		LinearLayout rellay_listrow = (LinearLayout) vi
				.findViewById(R.id.linlay_polllistrow);
		TextView titleTV = (TextView) vi.findViewById(R.id.ppolltitleTxt);
		TextView messageTV = (TextView) vi.findViewById(R.id.pmessageTxt);
		TextView dateTimeTV = (TextView) vi.findViewById(R.id.pvaliddateTxt);
		Button BTN_VOTE = (Button) vi.findViewById(R.id.BTN_VOTE);
		Button BTN_RESULT = (Button) vi.findViewById(R.id.BTN_RESULT);

		final PollMessage gcmMessage = data.get(position);

		// Stripes the list: row 0 gets list_selector, row 1 list_selectortwo, row 2 list_selector
		// again.
		if (position % 2 == 1) {
			rellay_listrow.setBackgroundResource(R.drawable.list_selectortwo);
		} else {
			rellay_listrow.setBackgroundResource(R.drawable.list_selector);
		}

		titleTV.setText(gcmMessage.getPopinionTitle());
		messageTV.setText(gcmMessage.getPmessageData());
		String dat = "";
		// Status "open" in any letter case shows the vote button, and shows the result button
		// unless results are held until closing. Any other status hides voting and always allows
		// results.
		if (gcmMessage.getPstatus().equalsIgnoreCase("open")) {
			dat = "Poll Open Till : ";
			BTN_VOTE.setVisibility(View.VISIBLE);
			if (gcmMessage.isPresultAfterClosingDate()) {
				BTN_RESULT.setVisibility(View.INVISIBLE);
			} else {
				BTN_RESULT.setVisibility(View.VISIBLE);
			}
		} else {
			dat = "Poll Closed On : ";
			BTN_VOTE.setVisibility(View.INVISIBLE);
			BTN_RESULT.setVisibility(View.VISIBLE);
		}
		// The prefix chosen above tells the reader whether the date is the future closing date or
		// the past one.
		dateTimeTV.setText(dat + gcmMessage.getPvoteCloseingDate());
		BTN_VOTE.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap. The no-title feature is requested before
				// setContentView, which Android requires for window features.
				final Dialog viewDialog112 = new Dialog(activity);
				viewDialog112.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView112 = inflater.inflate(R.layout.votedialog, null);

				viewDialog112.setContentView(dialogView112);
				viewDialog112.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				viewDialog112.show();
				TextView textvotetitle = (TextView) dialogView112
						.findViewById(R.id.textvotetitle);

				TextView textvotemsg = (TextView) dialogView112
						.findViewById(R.id.textvotemsg);

				GridView gridvote = (GridView) dialogView112
						.findViewById(R.id.gridvote);

				textvotetitle.setText(gcmMessage.getPopinionTitle());
				textvotemsg.setText(gcmMessage.getPmessageData());
				// The answer count arrives as text. Blank text leaves the count at 0, which yields
				// an empty grid.
				String count = gcmMessage.getPcountans().trim();
				int countpoll = 0;

				if (count.length() > 0) {
					countpoll = Integer.parseInt(count);
				}
				String lett[] = { "VOTE A", "VOTE B", "VOTE C", "VOTE D",
						"VOTE E", "VOTE F", "VOTE G", "VOTE H", "VOTE I",
						"VOTE J", "VOTE K", "VOTE L", "VOTE M", "VOTE N",
						"VOTE O", "VOTE P", "VOTE Q", "VOTE R", "VOTE S",
						"VOTE T", "VOTE U", "VOTE V", "VOTE W", "VOTE X",
						"VOTE Y", "VOTE Z" };
				List<String> gridttl = new ArrayList<String>();

				// Labels are capped at the 26 letters: a count of 3 gives VOTE A to VOTE C, and a
				// count of 30 still stops at VOTE Z.
				for (int i = 0; i < countpoll; i++) {
					if (i < 26) {
						gridttl.add(lett[i]);
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						activity, R.layout.gridrow, gridttl);
				gridvote.setAdapter(adapter);

				gridvote.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						try {
							// The grid dialog closes before the request is made, so it is gone
							// even when the request fails.
							viewDialog112.dismiss();
							String ans = ((TextView) v).getText().toString()
									.trim();
							// the chosen answer is the last letter of "VOTE X"
							String ansfinal = ans.substring(ans.length() - 1);
							final SharedPreferences sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(activity);
							// The number is read from default preferences; an empty string is sent
							// when none has been saved.
							String mobNo = sharedPrefs.getString("mobile_number",
									"");
							// The query starts directly after VOTE_URL, so that constant has to
							// supply the separator before pollId.
							URL url = new URL(
									CommonUtilities.VOTE_URL + "pollId="
											+ gcmMessage.getPpollId()
											+ "&clientName=" + "demo"
											+ "&mobileNo=" + mobNo + "&ans="
											+ ansfinal);
							URLConnection tc = url.openConnection();
							BufferedReader in = new BufferedReader(
									new InputStreamReader(tc.getInputStream()));

							String line = "", answer = "", response = "";
							// Each response line is parsed as its own JSON object. Only the last
							// line's ans and result survive, and both stay empty if the body has
							// no lines.
							while ((line = in.readLine()) != null) {
								JSONObject jo = new JSONObject(line);
								answer = jo.getString("ans");
								response = jo.getString("result");
							}
							in.close();

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									activity);
							alertDialogBuilder.setTitle("Poll Voting");
							alertDialogBuilder
									.setIcon(R.drawable.pollbox);
							// Not cancelable, so the confirmation closes only through OK.
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setMessage(
									"You voted for "
											+ gcmMessage.getPopinionTitle()
											+ '\n'
											+ '\n'
											+ "You voted "
											+ answer.toUpperCase()
											+ '\n'
											+ '\n'
											+ response).setPositiveButton(
									"OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();

						} catch (MalformedURLException e) {
							// Failures are only printed; no dialog tells the user the vote did not
							// go through.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		});

		BTN_RESULT.setOnClickListener(new OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				try {
					// Quoted as a JSON string literal so it can be dropped into template script: a
					// title containing "hi" becomes "... \"hi\"" with the surrounding quotes
					// added.
					final String titlepoll = JSONObject.quote(gcmMessage
							.getPopinionTitle());
					final SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(activity);
					String mobNo = sharedPrefs.getString("mobile_number", "");
					URL url = new URL(
							CommonUtilities.VOTE_RESULT_URL + "clientName="
									+ "demo" + "&mobileNo=" + mobNo
									+ "&pollId=" + gcmMessage.getPpollId());

					System.out.println("result url=" + url);
					URLConnection tc = url.openConnection();
					BufferedReader in = new BufferedReader(new InputStreamReader(
							tc.getInputStream()));
					String line = "", result = "", response = "";
					while ((line = in.readLine()) != null) {
						JSONObject jo = new JSONObject(line);
						result = jo.getString("result");
						response = jo.getString("map");
					}
					in.close();
					System.out.println("result = " + result);
					System.out.println("response = " + response);
					// Only result "ok" in any case leads to the chart; other results appear in the
					// Sorry alert below. A map of length 2 or less, such as {}, shows nothing at
					// all.
					if (result.equalsIgnoreCase("ok")) {
						if (response.length() > 2) {

							// flatten the JSON map text into "key:value" pairs
							String mapp = response.replace("{", "")
									.replace("}", "").replace("\"", "");
							System.out.println("mapp===" + mapp);
							// For map text {"a":5,"b":3}, the flattening above gives a:5,b:3, and
							// this split gives a:5 and b:3.
							String[] maparray = mapp.split("\\,");
							System.out.println("maparray length="
									+ maparray.length);
							final String[][] map2darray = new String[maparray.length][2];
							// Each pair is cut at its first colon, and the key is upper-cased: a:5
							// becomes A and 5.
							for (int i = 0; i < map2darray.length; i++) {
								String k1 = maparray[i].trim();
								String key = k1.substring(0, k1.indexOf(":"))
										.trim();
								String value = k1.substring(
										k1.indexOf(":") + 1, k1.length()).trim();
								map2darray[i][0] = "" + key.toUpperCase();
								map2darray[i][1] = "" + value;
								System.out.println("key=" + key + ", value="
										+ value);
							}
							// Sorts rows by key with String.compareTo, so the chart order is A, B,
							// C whatever order the server used.
							Arrays.sort(map2darray, new Comparator<String[]>() {
								@Override
								public int compare(final String[] entry1,
										final String[] entry2) {
									return entry1[0].compareTo(entry2[0]);
								}
							});
							final Dialog viewDialog112 = new Dialog(activity);
							viewDialog112.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							viewDialog112
									.requestWindowFeature(Window.FEATURE_NO_TITLE);

							LayoutInflater inflater1 = (LayoutInflater) activity
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View dialogView112 = inflater1.inflate(
									R.layout.resultchartpoll, null);

							viewDialog112.setContentView(dialogView112);
							viewDialog112.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							viewDialog112.show();
							final List<String> datavalue = new ArrayList<String>();
							final List<String> datacat = new ArrayList<String>();
							String piecht = "";

							// Builds the pie data as ["A",5],["B",3], and in parallel the value
							// list and the quoted category list for the bar chart.
							for (int i = 0; i < map2darray.length; i++) {
								piecht = piecht + "["
										+ JSONObject.quote(map2darray[i][0])
										+ "," + jsValue(map2darray[i][1]) + "],";
								datavalue.add(jsValue(map2darray[i][1]));
								datacat.add(JSONObject.quote(map2darray[i][0]));
							}

							// Drops the trailing comma left by the loop, so ["A",5],["B",3],
							// becomes ["A",5],["B",3].
							if (piecht.length() > 2) {
								piecht = piecht.substring(0, piecht.length() - 1);
							}
							// List.toString gives [5, 3]; removing brackets and spaces leaves 5,3,
							// and the category list likewise becomes "A","B".
							String datavaluestr = datavalue.toString()
									.replace("[", "").replace("]", "")
									.replace(" ", "").trim();

							String datacatstr = datacat.toString()
									.replace("[", "").replace("]", "")
									.replace(" ", "").trim();

							System.out.println("gdjg=" + datavaluestr);
							System.out.println("gdjg=" + datacatstr);

							final WebView webViewresult = (WebView) dialogView112
									.findViewById(R.id.webViewresult);
							webViewresult.getSettings().setJavaScriptEnabled(
									true);
							webViewresult.getSettings().setLoadWithOverviewMode(
									true);

							// to add zoom control
							webViewresult.getSettings()
									.setBuiltInZoomControls(true);
							webViewresult.getSettings().setSupportZoom(true);
							webViewresult.setBackgroundColor(Color.TRANSPARENT);
							// The bar template's placeholders <titlepoll>, <catdata>, <xdata> and
							// <msg> are replaced by plain text substitution; the base URL "./" is
							// passed with the page.
							String yourData = LoadData(activity, "BarChart.html");
							String yourData1 = yourData.replace("<titlepoll>",
									titlepoll).replace("<catdata>", datacatstr);
							yourData1 = yourData1.replace("<xdata>",
									datavaluestr).replace(
									"<msg>",
									messageHtml(gcmMessage.getPmessageData()));

							System.out.println("html====" + yourData1);
							webViewresult.loadDataWithBaseURL("./", yourData1, "text/html", "UTF-8", null);
							// Copied into a final local so the toggle listener can reuse the pie
							// data.
							final String dat = piecht;

							Button BTN_ShareChart = (Button) dialogView112
									.findViewById(R.id.BTN_ShareChart);
							final Button BTN_ChartCancel = (Button) dialogView112
									.findViewById(R.id.BTN_ChartCancel);

							// toggles between the pie and the bar chart
							BTN_ChartCancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The old chart is cleared before the other template loads:
									// clearView below API 18, and a blank page from then on.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
										webViewresult.clearView();
									} else {
										webViewresult.loadUrl("about:blank");
									}

									System.out.println("Build.VERSION.SDK_INT==="
											+ Build.VERSION.SDK_INT);
									// The button's label names the chart to load next. After
									// loading the pie chart it reads BarChart, and after the bar
									// chart it reads PieChart. Any other label leaves the view
									// cleared.
									if (BTN_ChartCancel.getText().toString()
											.equalsIgnoreCase("PieChart")) {
										BTN_ChartCancel.setText("BarChart");
										String yourData = LoadData(activity,
												"PieChart.html");
										yourData = yourData.replace(
												"<sertitle>", "'Votes'")
												.replace("<ttlchart>", titlepoll)
												.replace("<subchart>", "'Result'")
												.replace("<data1>", dat);
										yourData = yourData.replace(
												"<msg>",
												messageHtml(gcmMessage.getPmessageData()));
										System.out.println("html====" + yourData);
										webViewresult.loadDataWithBaseURL(
												"./",
												yourData, "text/html",
												"UTF-8", null);
									} else if (BTN_ChartCancel.getText()
											.toString()
											.equalsIgnoreCase("BarChart")) {
										BTN_ChartCancel.setText("PieChart");
										String yourData = LoadData(activity,
												"BarChart.html");
										yourData = yourData.replace(
												"<titlepoll>", titlepoll)
												.replace("<catdata>",
														datacatstr);
										yourData = yourData.replace("<xdata>",
												datavaluestr).replace(
												"<msg>",
												messageHtml(gcmMessage.getPmessageData()));
										System.out.println("html====" + yourData);
										webViewresult.loadDataWithBaseURL(
												"./",
												yourData, "text/html",
												"UTF-8", null);
									}
								}
							});

							BTN_ShareChart.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// Captures the whole page. The canvas is filled white first so
									// that the transparent background becomes white in the JPEG,
									// which has no alpha channel.
									Picture picture = webViewresult
											.capturePicture();
									Bitmap mBitmap = Bitmap
											.createBitmap(
													picture.getWidth(),
													picture.getHeight(),
													Bitmap.Config.ARGB_8888);
									Canvas c = new Canvas(mBitmap);
									c.drawColor(Color.WHITE);
									picture.draw(c);
									try {
										// Written to chart.jpg at the external storage root,
										// replacing any earlier file. A failure is only printed,
										// and the send intent below still starts.
										FileOutputStream fos = new FileOutputStream(
												Environment.getExternalStorageDirectory() + "/chart.jpg");
										mBitmap.compress(
												Bitmap.CompressFormat.JPEG, 100,
												fos);
										fos.close();
									} catch (Exception e1) {
										System.out
												.println("error in cpmpress bitmap");
										e1.printStackTrace();
									}
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_SEND);
									// Points at the same file path as the stream extra given to
									// the send intent.
									Uri phototUri = Uri
											.parse("file://" + Environment.getExternalStorageDirectory() + "/chart.jpg");
									intent.setData(phototUri);
									intent.setType("image/*");
									intent.putExtra(Intent.EXTRA_STREAM,
											phototUri);
									activity.startActivity(intent);
									// The chart dialog closes once the send activity has been
									// started.
									viewDialog112.dismiss();
								}
							});
						}

					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								activity);
						alertDialogBuilder.setTitle("Sorry!!!");
						alertDialogBuilder.setIcon(R.drawable.unregister);
						// Shows the server's result text when it is not ok.
						alertDialogBuilder.setMessage("\n" + result)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Reads the whole asset in one read sized by available(), decoding with the platform
			// charset. On IOException it returns an empty string, so every placeholder replacement
			// yields an empty page.
			private String LoadData(Activity activity, String inFile) {
				String tContents = "";

				try {
					InputStream stream = activity.getAssets().open(inFile);

					int size = stream.available();
					byte[] buffer = new byte[size];
					stream.read(buffer);
					stream.close();
					tContents = new String(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}

				return tContents;
			}
		});

		// Returns the filled row for the list to display.
		return vi;
	}

}
