package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

public class MyImageView extends AppCompatImageView {
	private SharedPreferences mPref = null;

	public MyImageView(Context context) {
		super(context);
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	protected void onDraw(Canvas aCanvas) {
		super.onDraw(aCanvas);
		Log.d("MyImageView", "onDraw");

		// Pref取得
		boolean bCustomize = false;
		int iHue = 6;
		if (mPref != null) {
			bCustomize = mPref.getBoolean("customize_hand_key", false);
			iHue = mPref.getInt("color_hue_key", 6);
		}

		// Example: hue 0 gives 15, hue 3 gives 60, and hue 6 gives 105, which is clamped to 100.
		int iLevel = (iHue+1) * 15; //0～15(0%)～100(100%)
		if (iLevel > 100) iLevel = 100;

		// The charging status makes drawCanvas pick the sheet cell at (768,0) whatever the level.
		int iStatus = BatteryManager.BATTERY_STATUS_DISCHARGING; // iHue==7 のときは status=2 の画像を表示
		if (iHue == 7) iStatus = BatteryManager.BATTERY_STATUS_CHARGING;

		// Loading is cached by style and customize flag, so repeated draws decode assets again
		// only after those preferences change.
		MyThread.loadBitmap(getContext(), bCustomize);
		MyThread.drawCanvas(aCanvas, bCustomize, iLevel, iStatus);
	}
}
