/*
 * Binds CheckBoxListData rows to check_listbox views, each showing the row's text data beside a
 * checkbox. Ticking or unticking a box updates that row's checked state. It also adds or removes
 * the row's text data in the string set stored under imagePaths_key in the default shared
 * preferences, so the stored set follows the ticked rows.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckboxListItemAdapter extends ArrayAdapter<CheckBoxListData> {
	private LayoutInflater mLayoutInflater;
	private List checked;

	public CheckboxListItemAdapter(Context context, int textViewResourceId, List<CheckBoxListData> objects) {
		super(context, textViewResourceId, objects);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CheckBoxListData item = getItem(position);

		final View view;
		if (convertView != null) {
			view = convertView;
		} else {
			// Inflates with no parent. Recycled views are reused as they are and only rebound
			// below.
			view = mLayoutInflater.inflate(R.layout.check_listbox, null);
		}

		//CheckBox
		CheckBox checkItem = view.findViewById(R.id.check_box);
		// A recycled view still carries the listener of the row it showed before. Clearing it
		// first stops setChecked from firing that listener and writing the old row's change into
		// preferences.
		checkItem.setOnCheckedChangeListener(null); 
		checkItem.setChecked(item.getChecked());
		checkItem.setOnCheckedChangeListener( 
				new CheckBox.OnCheckedChangeListener(){ 
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) { 
						// Looks the item up again by the captured position when the box is
						// toggled.
						CheckBoxListData targetItem = getItem(position);
						targetItem.setChecked(isChecked);
						
						// Pref
						Context mContext = getContext();
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
						if (pref != null) {
							// Falls back to an empty set when the key is absent, so the first tick
							// stores a set with one entry.
							Set<String> strSet = pref.getStringSet("imagePaths_key", new HashSet<String>());
							if (isChecked)
								strSet.add(targetItem.getTextData());
							else
								strSet.remove(targetItem.getTextData());

							// The key is removed and committed first, then the updated set is put
							// and committed, so the stored value is written afresh.
							SharedPreferences.Editor editor = pref.edit();
							editor.remove("imagePaths_key");
							editor.commit();
							editor.putStringSet("imagePaths_key", strSet);
							editor.commit();
						}
	
					} 
				} 
			);
		
		//TextView
		TextView text;
		text = view.findViewById(R.id.textMemoView);
		text.setText(item.getTextData());

		return view;
	}
}
