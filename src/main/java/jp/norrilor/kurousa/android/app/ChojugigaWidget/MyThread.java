/*
 * Renders the battery widget image and pushes it to one app widget. A caller sets the context,
 * widget id, battery level and status through setmContext and then starts the thread. run builds a
 * bitmap sized to the widget, draws into it and updates the widget through RemoteViews. The static
 * loadBitmap and drawCanvas are shared with MyImageView and keep the decoded bitmaps in MyConfig
 * fields, so a load must come before a draw. setFinish clears the context, so a thread that has
 * not yet reached its check does nothing.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;

public class MyThread extends Thread {
	private Context mContext = null;
	private int widgetID = -1;
	private int mBatteryLevel = 1;
	private int mBatteryStatus = BatteryManager.BATTERY_STATUS_DISCHARGING;
	
	public void setmContext(Context context, int id, int level, int stat) {
		mContext = context;
		widgetID = id;
		mBatteryLevel = level;
		mBatteryStatus = stat;
	}
	
	public void setFinish() {
		mContext = null;
	}
	
	public int getWidgetID() {
		return widgetID;
	}
	
	@Override
	public void run() {
		if (mContext != null) {
			Log.d("MyThread", "call updateMyWidget");
			if (false == updateMyWidget(mContext))
				Log.d("MyThread", "updateMyWidget is failed");
		}
		Log.d("MyThread", "finish thread");
	}

	public boolean updateMyWidget(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// True is kept only when preferences are unavailable; otherwise the stored flag is used,
		// defaulting to false.
		boolean isCustomize = true;
		if (pref != null) {
			isCustomize = pref.getBoolean("customize_hand_key", false);
		}

		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.my_appwidget);
		loadBitmap(context, isCustomize);

		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());		//ウィジェットサイズの取得
		boolean isPortrait = false;
		if ( Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
			isPortrait = true;
		}
		// Option sizes are in dp, and multiplying by density gives pixels. For example, 110 dp at
		// density 2.75 is 302.5, truncated to 302 px.
		float scale_ = context.getResources().getDisplayMetrics().density;
		int myWidgetWidth = (int)(getWidgetWidth(mAppWidgetManager, isPortrait, widgetID) * scale_);
		int myWidgetHeight = (int)(getWidgetHeight(mAppWidgetManager, isPortrait, widgetID) * scale_);

		//ビットマップの作成とキャンバスの設定
		if (0 < myWidgetWidth && 0 < myWidgetHeight) {
			Bitmap myBitmap = Bitmap.createBitmap(myWidgetWidth, myWidgetHeight, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(myBitmap);
			// False here means the shared bitmaps are not loaded, and the widget keeps its
			// previous image.
			if (false == drawCanvas(myCanvas, isCustomize, mBatteryLevel, mBatteryStatus)) {
				return false;
			}

			mRemoteViews.setImageViewBitmap(R.id.imageView, myBitmap);

			// App Widgetを更新
			mAppWidgetManager.updateAppWidget(widgetID, mRemoteViews);

			myBitmap.recycle();

			return true;
		}
		// Reached when either size is 0, for example when the options bundle has no entry for the
		// requested key.
		return false;
	}

	/**
	 * Decodes the background and foreground sheets from assets into MyConfig. It skips the work
	 * when the recorded style index and customize flag match the current ones and bitmaps are
	 * already loaded. The background depends only on the customize flag, and the foreground only
	 * on whether the style index is 1.
	 */
	public static void loadBitmap(Context context, boolean isCustomize) {
		Log.d("MyThread", "enter loadBitmap()");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref == null) return;

		//読み込み済みのスタイルと一致する場合、読み込みを省略
		int iStyleID = pref.getInt("template_index_key", 0);
		// The cache key is the style index, the customize flag and the loaded flag.
		if (iStyleID == pref.getInt("loading_index_key", -1) && isCustomize == pref.getBoolean("loading_customize_key", false) && MyConfig.bLoadedBitmap) {
			Log.d("MyThread", "already loaded Bitmaps");
			return;
		}

		//Bitmapの読み込み
		Log.d("MyThread", "load bitmaps styleID=" + iStyleID);
		final String strBG;
		if (isCustomize) {
			strBG = "Back_Round.png";
		} else {
			strBG = "watch01.png";
		}
		final String strFG;
		if (iStyleID == 1) 		strFG = "watch02_front.png";
		else 					strFG = "watch01_front.png";

		AssetManager mAsset = context.getAssets();
		try {
			InputStream mInputBG = mAsset.open(strBG);
			MyConfig.bmpBackgnd = BitmapFactory.decodeStream(mInputBG);
			mInputBG.close();
			InputStream mInputFG = mAsset.open(strFG);
			MyConfig.bmpHand_H = BitmapFactory.decodeStream(mInputFG);
			mInputFG.close();
			// Set only when both decodes are reached without an IOException.
			MyConfig.bLoadedBitmap = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		//ロードしたスタイルIDを登録
		SharedPreferences.Editor editor = pref.edit();
		// The index and flag are recorded even when loading failed.
		editor.putInt("loading_index_key", iStyleID);
		editor.putBoolean("loading_customize_key", isCustomize);
		editor.commit();
	}

	/**
	 * Draws into the largest centred square of the canvas. It scales the background to that
	 * square, draws one 256-pixel cell of the hand sheet inset by a margin, then writes the level
	 * as percentage text. It returns false without drawing when either bitmap is missing.
	 */
	public static boolean drawCanvas(Canvas c, boolean isCustomize, int level, int status) {
		Log.d("MyThread", "drawCanvas level = " + level + ": Status = " + status);
		//Bitmapを貼り付け
		if (MyConfig.bmpBackgnd == null || MyConfig.bmpHand_H == null) return false;

		Paint paint = new Paint();
		int dst_x, dst_y;

		//BackGround
		final int bmpWidth = MyConfig.bmpBackgnd.getWidth();
		final int bmpHeight = MyConfig.bmpBackgnd.getHeight();
		final int imgSize = c.getWidth();
		int imgHeight = c.getHeight();
		// 短い辺に合わせた正方形の領域に描画する
		if (imgSize > imgHeight) {
			// Example: a 400x300 canvas gives dst_x 50, dst_y 0 and a 300-pixel square.
			dst_x = (imgSize - imgHeight) / 2;
			dst_y = 0;
		} else {
			dst_x = 0;
			dst_y = (imgHeight - imgSize) / 2;
			// In the tall case the square's side is the width, so imgHeight is reset to it.
			imgHeight = imgSize;
		}

		Rect src = new Rect(0, 0, bmpWidth, bmpHeight);
		Rect dst = new Rect(dst_x, dst_y, dst_x + imgHeight, dst_y + imgHeight);
		c.drawBitmap(MyConfig.bmpBackgnd, src, dst, paint);
		
		//ScrollImage
		final int wHand = 256;
		final int HandMargin = 15;

		//0～15(0%)～100(100%)
		int sx, sy;
		// Outside charging, each 15-point band of the level picks a cell. Level 50 falls in the 46
		// to 60 band at (768,256), and a level above 100 falls back to (0,0).
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) { sx = 768; sy = 0; }
			else if (level <= 15) 				{ sx = 0;   sy = 256; }
			else if (level <= 30) 				{ sx = 256; sy = 256; }
			else if (level <= 45) 				{ sx = 512; sy = 256; }
			else if (level <= 60) 				{ sx = 768; sy = 256; }
			else if (level <= 75) 				{ sx = 0;   sy = 0; }
			else if (level <= 90) 				{ sx = 256; sy = 0; }
			else if (level <= 100)				{ sx = 512; sy = 0; }
			else 								{ sx = 0;   sy = 0; }

		src = new Rect(sx, sy, sx+wHand, sy+wHand);
		// Left and top add one margin while right and bottom subtract two. With a 300-pixel square
		// the cell spans 15 to 270, which is 3*HandMargin smaller than the square.
		dst = new Rect(dst_x + HandMargin, dst_y + HandMargin, dst_x + imgHeight - 2*HandMargin, dst_y + imgHeight - 2*HandMargin);
		c.drawBitmap(MyConfig.bmpHand_H, src, dst, paint);
		
		//パーセントの文字を描画
		String strPercentage = String.valueOf(level) + "%";
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1);
		// A fifth of the square, truncated by integer division; for example, 60 for a 300-pixel
		// square.
		paint.setTextSize(imgHeight / 5);
		paint.setColor(Color.argb(255, 1, 1, 1));
		float width_ = paint.measureText(strPercentage);
		// Centred horizontally across the square, shifted right by the margin, with the baseline a
		// quarter of the way down.
		c.drawText(strPercentage, dst_x + HandMargin + (imgHeight - width_) / 2 , dst_y + imgHeight / 4, paint);

		return true;
	}
	
	//表示の向きによってDpを変更する
	private int getWidgetWidth(AppWidgetManager aManager, boolean isPortrait, int id) {
		if (isPortrait) {
			return getWidgetSizeInDp(aManager, id, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		} else {
			return getWidgetSizeInDp(aManager, id, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		}
	}

	private int getWidgetHeight(AppWidgetManager aManager, boolean isPortrait, int id) {
		if (isPortrait) {
			return getWidgetSizeInDp(aManager, id, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		} else {
			return getWidgetSizeInDp(aManager, id, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		}
	}

	private int getWidgetSizeInDp(AppWidgetManager aManager, int id, String strOption) {
		Bundle myOptions = aManager.getAppWidgetOptions(id);
		// A missing option yields 0, which makes updateMyWidget skip the update.
		return myOptions.getInt(strOption, 0);
	}
}
