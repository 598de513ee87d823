/*
 * Drives SettingsActivity: its preview MyImageView, the two-row radio list backed by
 * template_index_key, and the customize_hand_key switch and color_hue_key value of its preference
 * fragment. Each case draws the preview into a 300 by 300 bitmap and compares its pixels, or
 * MyConfig's bitmaps, with the assets. The setup step clears bLoadedBitmap so that bitmaps from an
 * earlier case are not reused.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
	private SharedPreferences prefs;

	@Before
	public void forgetLoadedBitmaps() {
		MyConfig.bLoadedBitmap = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startShowsPreviewTemplateListAndPreferences() {
		// Saved before start, so the list must read it to tick the second row.
		prefs.edit().putInt("template_index_key", 1).commit();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

		assertNotNull(preview(activity));
		ListView list = activity.findViewById(R.id.list_view);
		assertEquals(2, list.getCount());
		assertFalse(radio(list, 0).isChecked());
		assertTrue(radio(list, 1).isChecked());
		assertNotNull(fragment(activity).findPreference("customize_hand_key"));
		assertNotNull(fragment(activity).findPreference("color_hue_key"));
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(activity));
	}

	@Test
	public void tappingSecondRowSavesTemplateAndPreviewDrawsSecondSheet() throws IOException {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		draw(preview(activity));
		ListView list = activity.findViewById(R.id.list_view);

		// Position 1 and id 1 hand the second row to the list's click listener.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		assertTrue(radio(list, 1).isChecked());
		assertEquals(1, prefs.getInt("template_index_key", -1));
		// Drawing the preview is what loads the chosen template here, so the draw comes before the
		// check.
		draw(preview(activity));
		assertTrue(MyConfig.bmpHand_H.sameAs(asset("watch02_front.png")));
	}

	@Test
	public void handSwitchReloadsBackgroundAndHueSetsPreviewLevel() throws IOException {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		draw(preview(activity));
		assertTrue(MyConfig.bmpBackgnd.sameAs(asset("watch01.png")));

		SwitchPreferenceCompat hand = fragment(activity).findPreference("customize_hand_key");
		hand.performClick();

		// Toggling the switch clears the loaded flag, and the next preview draw loads
		// Back_Round.png in place of watch01.png.
		assertFalse(MyConfig.bLoadedBitmap);
		draw(preview(activity));
		assertTrue(MyConfig.bmpBackgnd.sameAs(asset("Back_Round.png")));

		// hue -> sheet cell: 2 is 45 %, 6 is 105 % capped at 100 %, 7 the charging cell
		int[][] cases = {{2, 512, 256}, {6, 512, 0}, {7, 768, 0}};
		// The cases fit level = (hue + 1) × 15. Hue 2 gives 45, the third lower cell; hue 6 gives
		// 105, drawn as 100 in the third upper cell.
		for (int[] c : cases) {
			prefs.edit().putInt("color_hue_key", c[0]).commit();
			// As in MyThreadTest, the cell origin plus 128 must match the picture's centre at 150,
			// 150.
			assertEquals("hue " + c[0], MyConfig.bmpHand_H.getPixel(c[1] + 128, c[2] + 128),
					draw(preview(activity)).getPixel(150, 150));
		}
	}

	private static MyImageView preview(SettingsActivity activity) {
		// The preview is found by position as the third child of layoutSetting, so the test
		// depends on the layout's order.
		return (MyImageView) ((LinearLayout) activity.findViewById(R.id.layoutSetting)).getChildAt(2);
	}

	private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
		return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
	}

	private static RadioButton radio(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.radio_button);
	}

	private static Bitmap draw(MyImageView preview) {
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(picture));
		return picture;
	}

	private static Bitmap asset(String name) throws IOException {
		// Asset streams decode without density scaling, which gives a pixel-for-pixel sameAs
		// against MyConfig's bitmaps.
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(name));
	}
}
