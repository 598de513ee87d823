/*
 * Static fields outlive every test and widget update, so tests clear bLoadedBitmap and
 * bDisableWidget before each case to keep state from leaking between them.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * State shared by the widget provider, its drawing threads and the settings screen.
 */
public class MyConfig {
	// true once bmpBackgnd and bmpHand_H hold the bitmaps of the saved template
	public static boolean bLoadedBitmap = false;
	// true after onDisabled: the alarm chain stops
	public static boolean bDisableWidget = false;
	public static Intent alarmIntent = null;
	public static PendingIntent operation = null;
	public static AlarmManager alarmManager = null;
	public static Bitmap bmpBackgnd = null;
	/**
	 * While this is null, MyThread.drawCanvas draws nothing and returns false.
	 */
	public static Bitmap bmpHand_H = null;
}
