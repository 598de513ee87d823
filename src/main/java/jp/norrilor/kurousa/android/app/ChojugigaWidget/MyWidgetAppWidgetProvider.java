/*
 * Keeps the IDs of placed widgets in private SharedPreferences and redraws them through a one-shot
 * AlarmManager alarm that re-arms itself. onUpdate records new IDs, sets the alarm and sends
 * ACTION_START_MY_ALARM at once. Each start action reads the battery level and status, starts one
 * MyThread per stored ID and sets the next alarm. Static MyConfig fields carry the shared state,
 * and bDisableWidget ends the chain.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MyWidgetAppWidgetProvider extends AppWidgetProvider {
	//Preference Name.
	public static String PREFS_NAME = "jp.norrilor.kurousa.android.app.ChojugigaWidget.pref";
	public static String PREF_NAME_WIDGETID = "WIDGETID";
	public static String ACTION_START_MY_ALARM = "My_Widget_Action_START01";
	public static String ACTION_RESET_MY_ALARM = "My_Widget_Action_RESET01";
	//表示間隔 5秒間.
	private final int interval = 5000;
	/**
	 * ウィジェット配置時に呼ばれる。
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		//拡張フラグのクリア
		MyConfig.bDisableWidget = false;
		//---Bitmap読み込みフラグクリア
		MyConfig.bLoadedBitmap = false;

		Log.d("MyWidgetAppWidgetProvider", "onUpdate");
		SharedPreferences sps = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> widgetIDs = sps.getStringSet(PREF_NAME_WIDGETID, new HashSet<String>());
		if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {
			int N = appWidgetIds.length;
			for (int i = 0; i < N; i++) {
				// IDs are kept as decimal strings so they fit the string set, and onReceive parses
				// them back; a duplicate ID is absorbed by the set.
				widgetIDs.add(String.valueOf(appWidgetIds[i]));
			}
		}
		saveSetValues(sps, widgetIDs);
		// set new alarm
		setAlarm(context);
		// Drawing starts now instead of after the first alarm; the handler calls setAlarm again,
		// and the equal PendingIntent replaces the alarm that was just set.
		Intent intent = new Intent(context, MyWidgetAppWidgetProvider.class);
		intent.setAction(ACTION_START_MY_ALARM);
		context.sendBroadcast(intent);
	}

	/**
	 * ウィジェット削除されたときに呼ばれる
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		for (int widgetID : appWidgetIds) {
			Log.d("MyWidgetAppWidgetProvider", "onDeleted ID=" + widgetID);
			SharedPreferences sps = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			Set<String> widgetIDs = sps.getStringSet(PREF_NAME_WIDGETID, new HashSet<String>());
			widgetIDs.remove(String.valueOf(widgetID));
			saveSetValues(sps, widgetIDs);
		}
	}

	/**
	 * 追加された時やライブパネルへの表示状態が変更された時に呼ばれる
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("MyWidgetAppWidgetProvider", "onEnabled");
		MyConfig.bDisableWidget = false;
	}

	/**
	 * 最後の1つが削除された時やライブパネルへの表示状態が変更された時に呼ばれる
	 */
	@Override
	public void onDisabled(Context context) {
		// The alarm is not cancelled here; with bDisableWidget set, the next start action neither
		// draws nor re-arms, so the chain stops there.
		cancelAlarm(context);
		super.onDisabled(context);
		Log.d("MyWidgetAppWidgetProvider", "onDisabled");
	}

	/**
	 * ウィジェットへの動作
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// A null intent or a null action becomes "N/A", which matches neither action.
		String strAction = (intent != null && intent.getAction() != null) ? intent.getAction() : "N/A";
		Log.d("MyWidgetAppWidgetProvider", "onReceive intent = " + strAction);
		if (strAction.equals(ACTION_START_MY_ALARM)) {
			Log.d("MyWidgetAppWidgetProvider", ACTION_START_MY_ALARM);
			if (MyConfig.bDisableWidget) {
				Log.d("MyWidgetAppWidgetProvider", "Widget is disabled.");
			} else {
				//バッテリのレベルと状態取得
				BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
				int iLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
				int iStatus = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
				Log.d("MyWidgetAppWidgetProvider", "Battery Level = " + iLevel);
				SharedPreferences sps = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				Set<String> widgetIDs = sps.getStringSet(PREF_NAME_WIDGETID, new HashSet<String>());
				for (String widgetStr : widgetIDs) {
					Log.d("MyWidgetAppWidgetProvider", "WidgetID = " + widgetStr);
					MyThread myth = new MyThread();
					myth.setmContext(context, Integer.parseInt(widgetStr), iLevel, iStatus);
					myth.start();
				}
				// Re-arming keeps the cycle going, even when the ID set is empty and no thread
				// starts.
				setAlarm(context);
			}
		} else if(strAction.equals(ACTION_RESET_MY_ALARM)){
			Log.d("MyWidgetAppWidgetProvider", "Reest Alarm");
			// RESET only reschedules the alarm and redraws nothing.
			if(MyConfig.bDisableWidget){
			} else {
				setAlarm(context);
			}
		}
	}

	/**
	 * アラーム設定
	 */
	private void setAlarm(Context context) {
		Log.d("MyWidgetAppWidgetProvider", "setAlarm");
		//アラーム設定
		MyConfig.alarmIntent = new Intent(context, MyWidgetAppWidgetProvider.class);
		MyConfig.alarmIntent.setAction(ACTION_START_MY_ALARM);
		MyConfig.operation = PendingIntent.getBroadcast(context, 0, MyConfig.alarmIntent, PendingIntent.FLAG_MUTABLE);
		//現在からintervalミリ秒ずれ
		long startTime = System.currentTimeMillis();
		long dt = interval+1;
		// Rounds to the smallest multiple of interval above startTime+1: startTime 12000 gives
		// 12001 % 5000 = 2001 and 12000+5001-2001 = 15000; startTime 14999 gives 14999+5001-0 =
		// 20000.
		long baseTime = startTime+dt-(1+startTime)%interval;
		MyConfig.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		//アラーム設定
		MyConfig.alarmManager.set(AlarmManager.RTC, baseTime, MyConfig.operation);
	}

	/**
	 * アラーム停止
	 */
	private void cancelAlarm(Context context) {
		MyConfig.bDisableWidget = true;
	}

	/**
	 * SharedPreferenceにセットを保存
	 */
	private void saveSetValues(SharedPreferences sps, Set<String> widgetIDs) {
		//取得したセットのコピーを作成して保存
		Set<String> setTmp = new HashSet<String>();
		// The editor is handed a new HashSet rather than the instance that getStringSet returned.
		setTmp.addAll(widgetIDs);
		SharedPreferences.Editor editor = sps.edit();
		editor.remove(PREF_NAME_WIDGETID);
		// The removal is committed synchronously before the new set is put and applied
		// asynchronously.
		editor.commit();
		editor.putStringSet(PREF_NAME_WIDGETID, setTmp);
		editor.apply();
	}
}
