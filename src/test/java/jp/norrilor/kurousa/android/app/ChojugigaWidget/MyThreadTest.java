/*
 * Checks MyThread's static steps. loadBitmap fills MyConfig's bitmaps from the saved template and
 * reloads only when something has changed. drawCanvas copies one cell of bmpHand_H, chosen by
 * battery level and status, onto a canvas.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyThreadTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void loadFirstTemplate() {
		// Clearing the flag forces this load, so each test starts from freshly loaded bitmaps.
		MyConfig.bLoadedBitmap = false;
		MyThread.loadBitmap(context, false);
	}

	@Test
	public void drawCanvasPicksCellPerLevelBandAndChargingAndRefusesMissingBitmap() {
		// level, status, cell x, cell y
		int[][] cases = {{15, 3, 0, 256}, {30, 3, 256, 256}, {45, 3, 512, 256}, {60, 3, 768, 256},
				{75, 3, 0, 0}, {90, 3, 256, 0}, {100, 3, 512, 0}, {50, 2, 768, 0}};
		// Levels 15 to 60 step through the lower row of 256-pixel cells from left to right, and 75
		// to 100 through the upper row. Status 2, charging, takes the upper right cell even at
		// level 50.
		for (int[] c : cases) {
			Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
			assertTrue(MyThread.drawCanvas(new Canvas(picture), false, c[0], c[1]));
			// The picture's centre pixel must match the chosen cell's centre, at the cell origin
			// plus 128.
			assertEquals("level " + c[0] + " status " + c[1],
					MyConfig.bmpHand_H.getPixel(c[2] + 128, c[3] + 128), picture.getPixel(150, 150));
		}

		// Without the hand sheet, drawCanvas returns false instead of drawing.
		MyConfig.bmpHand_H = null;
		assertFalse(MyThread.drawCanvas(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)), false, 50, 3));
	}

	@Test
	public void loadBitmapLoadsAgainOnlyWhenTemplateHandSwitchOrLoadedFlagChanged() {
		Bitmap first = MyConfig.bmpHand_H;
		MyThread.loadBitmap(context, false);
		assertSame(first, MyConfig.bmpHand_H);

		// the switch alone, as a widget thread passes it when it read the value before a toggle
		Bitmap background = MyConfig.bmpBackgnd;
		MyThread.loadBitmap(context, true);
		assertNotSame(background, MyConfig.bmpBackgnd);

		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("template_index_key", 1).commit();
		Bitmap hand = MyConfig.bmpHand_H;
		MyThread.loadBitmap(context, true);
		Bitmap second = MyConfig.bmpHand_H;
		assertNotSame(hand, second);

		MyConfig.bLoadedBitmap = false;
		MyThread.loadBitmap(context, true);
		assertNotSame(second, MyConfig.bmpHand_H);
	}
}
