/*
 * Renders the app as a phone shows it and saves two PNGs: MainActivity's decor view after a
 * launch, and the widget after one update at 160 dp square. Battery level and status come from the
 * battery.level and battery.status system properties, with 80 and discharging used when they are
 * unset. The HomeScreen shadow keeps a clone of each RemoteViews, so the saved widget is what the
 * home screen received.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's part: a launcher starts MainActivity and a home screen shows one widget. Writes both
 * pictures under target/phone. Run it with mvn test -Dtest=PhoneRun -Dbattery.level=40 -Dbattery.status=2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi", shadows = PhoneRun.HomeScreen.class)
public class PhoneRun {
	/**
	 * Used for all four size options, so min and max agree and the widget is square in either
	 * orientation.
	 */
	private static final int WIDGET_DP = 160;

	/** As on a device, the home screen gets its own copy of the RemoteViews, bitmap and all. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Override
		@Implementation
		protected void updateAppWidget(int appWidgetId, RemoteViews views) {
			super.updateAppWidget(appWidgetId, views.clone());
		}
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The activity gets the intent a launcher would send.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		View screen = main.getWindow().getDecorView();
		save(screen, screen.getWidth(), screen.getHeight(), "main_screen.png");

		BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		// Integer.getInteger reads JVM system properties, so -Dbattery.level=40 gives 40 and no
		// property gives 80.
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, Integer.getInteger("battery.level", 80));
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS,
				Integer.getInteger("battery.status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = 1;
		shadowOf(manager).bindAppWidgetId(id, new ComponentName(context, MyWidgetAppWidgetProvider.class));
		Bundle options = new Bundle();
		for (String size : new String[] {AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
				AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT}) {
			options.putInt(size, WIDGET_DP);
		}
		manager.updateAppWidgetOptions(id, options);
		// setClass aims the broadcast at the provider alone.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(context, MyWidgetAppWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		shadowOf(Looper.getMainLooper()).idle();
		// The provider draws on MyThreads, so each one is given up to 10 s to finish before the
		// view is saved.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MyThread) {
				thread.join(10_000);
			}
		}
		// At xhdpi the density is 2, so 160 dp is 320 pixels.
		int px = (int) (WIDGET_DP * context.getResources().getDisplayMetrics().density);
		save(shadowOf(manager).getViewFor(id), px, px, "widget.png");
	}

	/**
	 * Measures and lays out the view at exactly width by height pixels first, since the widget
	 * view has never been laid out and would draw at zero size. It then writes a lossless PNG and
	 * prints its absolute path.
	 */
	private static void save(View view, int width, int height, String name) throws IOException {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		File file = new File("target/phone", name).getAbsoluteFile();
		// mkdirs creates target/phone on the first run and does nothing once the folder exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
	}
}
