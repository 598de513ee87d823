/*
 * Plays a home screen against MyWidgetAppWidgetProvider: place binds id 5, sizes it and sends the
 * first update, and the tests then read back the stored id set, the next alarm and the bitmap in
 * the widget's ImageView. Drawing runs on MyThreads, so each broadcast or alarm is followed by
 * drawn. setUp fixes the battery at 40 % discharging and clears the static MyConfig flags, which
 * would otherwise carry over between tests.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class MyWidgetAppWidgetProviderTest {
	private static final int ID = 5;
	private final Context context = RuntimeEnvironment.getApplication();
	private final ComponentName provider = new ComponentName(context, MyWidgetAppWidgetProvider.class);
	private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		MyConfig.bDisableWidget = false;
		MyConfig.bLoadedBitmap = false;
		BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 40);
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void placedWidgetIsStoredArmedAndDrawnAtItsSize() throws InterruptedException {
		place();

		assertEquals(Collections.singleton(String.valueOf(ID)), storedIds());
		assertNotNull(alarms.peekNextScheduledAlarm());
		// portrait: min width and max height, in dp at density 2
		assertEquals(200, picture().getWidth());
		assertEquals(320, picture().getHeight());
	}

	@Test
	@Config(qualifiers = "land-xhdpi")
	public void landscapeWidgetTakesMaxWidthAndMinHeight() throws InterruptedException {
		place();

		// Landscape takes the 180 dp max width, which is 360 pixels, and the 90 dp min height,
		// which is 180 pixels.
		assertEquals(360, picture().getWidth());
		assertEquals(180, picture().getHeight());
	}

	@Test
	public void alarmChainDrawsRearmsStopsWhenDisabledAndRestarts() throws InterruptedException {
		place();
		Bitmap first = picture();

		fire();
		Bitmap second = picture();
		// Each alarm draws into a new Bitmap, so a redraw shows up as a different object.
		assertNotSame(first, second);
		assertNotNull(alarms.peekNextScheduledAlarm());

		send(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		fire();
		// Once the widget is disabled, a firing alarm neither redraws nor schedules another.
		assertSame(second, picture());
		assertNull(alarms.peekNextScheduledAlarm());

		send(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
		// After enabling, it is the reset action that schedules the alarm again.
		send(MyWidgetAppWidgetProvider.ACTION_RESET_MY_ALARM);
		assertNotNull(alarms.peekNextScheduledAlarm());

		send(AppWidgetManager.ACTION_APPWIDGET_DELETED);
		// The deleted id leaves an empty stored set, not a missing one.
		assertEquals(Collections.emptySet(), storedIds());
	}

	@Test
	public void alarmFiresAtFirstMultipleOfFiveSecondsAboveNowPlusOne() {
		long before = System.currentTimeMillis();
		send(MyWidgetAppWidgetProvider.ACTION_RESET_MY_ALARM);
		long after = System.currentTimeMillis();

		long at = alarms.getNextScheduledAlarm().getTriggerAtMs();
		// The trigger is a whole multiple of 5000 ms above now plus 1. For now 12_345, now plus 1
		// is 12_346 and the alarm is at 15_000. The range allows for now moving between before and
		// after.
		assertEquals(0, at % 5000);
		assertTrue(at > before + 1 && at - 5000 <= after + 1);
	}

	// As a home screen does: bind an id to the provider, give it its size, ask for the first update.
	private void place() throws InterruptedException {
		shadowOf(manager).bindAppWidgetId(ID, provider);
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 100);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 180);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 90);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 160);
		manager.updateAppWidgetOptions(ID, options);
		send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		drawn();
	}

	private void send(String action) {
		// Both the id array and the single id are set, so each action finds the extra it reads.
		context.sendBroadcast(new Intent(action).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ID}).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
		// Runs the receiver, which is delivered on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fire() throws InterruptedException {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		drawn();
	}

	// The provider draws on MyThreads of its own.
	private static void drawn() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// Waits for every live MyThread, at most 10 s each, before the widget is read.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MyThread) {
				thread.join(10_000);
			}
		}
		// Idles again for any work the threads left on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Set<String> storedIds() {
		return context.getSharedPreferences(MyWidgetAppWidgetProvider.PREFS_NAME, Context.MODE_PRIVATE)
				.getStringSet(MyWidgetAppWidgetProvider.PREF_NAME_WIDGETID, null);
	}

	private Bitmap picture() {
		// Reads the bitmap out of the views the shadow holds for the id.
		ImageView image = shadowOf(manager).getViewFor(ID).findViewById(R.id.imageView);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
