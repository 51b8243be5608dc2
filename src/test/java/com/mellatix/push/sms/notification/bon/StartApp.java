package com.mellatix.push.sms.notification.bon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (mvn -q test -Pstart): the push server stand-in with its sample
 * data, and the app's launcher screen under Robolectric, printed as text.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		StringBuilder screen = new StringBuilder("Push server stand-in at " + CommonUtilities.SERVER_URL + "\n");
		screen.append("== ").append(launcher.getTitle()).append(" ==\n");
		print(launcher.findViewById(android.R.id.content), screen);
		System.out.println(screen);
	}

	private static void print(View view, StringBuilder screen) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText) {
			screen.append("[").append(((EditText) view).getHint()).append(": ")
					.append(((EditText) view).getText()).append("]\n");
		} else if (view instanceof Button) {
			screen.append("( ").append(((Button) view).getText()).append(" )\n");
		} else if (view instanceof TextView) {
			screen.append(((TextView) view).getText()).append("\n");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), screen);
		}
	}
}
