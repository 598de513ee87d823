/*
 * Drives MainActivity under Robolectric through four paths: the first screen's insets, ad view and
 * links; the place button's pin request; the customize button, whose interstitial load always
 * fails here, so it falls back to a dialog leading to SettingsActivity; and closing the screen,
 * which must leave a widget alarm scheduled.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherStartShowsLayoutWithTappableLinks() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		View main = activity.findViewById(R.id.main);
		// Insets are left 1, top 2, right 3 and bottom 4, and the root view is expected to take
		// the top and bottom as padding, so 2 and 4 come back.
		ViewCompat.dispatchApplyWindowInsets(main, new WindowInsetsCompat.Builder()
				.setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
		assertEquals(2, main.getPaddingTop());
		assertEquals(4, main.getPaddingBottom());
		assertNotNull(activity.findViewById(R.id.adView));
		assertLink(activity.findViewById(R.id.textView_Website), "Check Other Apps", "https://play.google.com/");
		assertLink(activity.findViewById(R.id.textView_Privacy), "Privacy Policy", "http://apps.example/");
	}

	@Test
	public void placeButtonAsksLauncherToPinTheWidget() {
		Context context = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// The shadow reports pinning as unsupported unless this is set.
		shadowOf(manager).setRequestPinAppWidgetSupported(true);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		activity.findViewById(R.id.button_setwp).performClick();

		ComponentName provider = new ComponentName(context, MyWidgetAppWidgetProvider.class);
		// One id bound to the provider shows the pin went through, and the first broadcast is the
		// callback, aimed at the provider.
		assertEquals(1, manager.getAppWidgetIds(provider).length);
		Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(provider, callback.getComponent());
	}

	@Test
	public void customizeWithoutAdShowsFailureDialogWhoseOkOpensSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		activity.findViewById(R.id.button_customize).performClick();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message.startsWith(activity.getString(R.string.alert_failed_show_ad)));
		// InterstitialAd.load fails with code 3, so the message is the resource string followed by
		// the error text and its code.
		assertTrue(message.endsWith("No ad was served (ads SDK stand-in) code:3"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs any work the OK click posted before checking which activity was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingMainScreenKeepsWidgetAlarmGoing() {
		// The flag is static, so a value left by another test is cleared here.
		MyConfig.bDisableWidget = false;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Destroying the activity must not cancel the widget's alarm.
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	/**
	 * The text must be exactly the link words, taps must go through LinkMovementMethod, and one
	 * URLSpan must cover the words. startsWith lets its address carry a path.
	 */
	private static void assertLink(TextView text, String words, String address) {
		assertEquals(words, text.getText().toString());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, words.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertTrue(links[0].getURL().startsWith(address));
	}
}
