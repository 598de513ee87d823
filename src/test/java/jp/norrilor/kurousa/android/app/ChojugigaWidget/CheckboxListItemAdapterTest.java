/*
 * Checks that a row from CheckboxListItemAdapter shows its item's text, and that its check box
 * adds that text to the default preferences' imagePaths_key set and takes it out again.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CheckboxListItemAdapterTest {
	@Test
	public void tickingRowAddsItsTextDataToImagePathsAndUntickingRemovesIt() {
		Context context = RuntimeEnvironment.getApplication();
		CheckBoxListData item = new CheckBoxListData();
		item.setTextData("images/a.png");
		CheckboxListItemAdapter adapter = new CheckboxListItemAdapter(context, R.layout.check_listbox,
				Collections.singletonList(item));
		// A null convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, new FrameLayout(context));
		assertEquals("images/a.png", ((TextView) row.findViewById(R.id.textMemoView)).getText().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		CheckBox box = row.findViewById(R.id.check_box);
		box.performClick();
		assertEquals(Set.of("images/a.png"), prefs.getStringSet("imagePaths_key", null));

		// Unticking leaves an empty set under the key, not a missing key, so the path is removed
		// from the set rather than the set being dropped.
		box.performClick();
		assertTrue(prefs.getStringSet("imagePaths_key", null).isEmpty());
	}
}
