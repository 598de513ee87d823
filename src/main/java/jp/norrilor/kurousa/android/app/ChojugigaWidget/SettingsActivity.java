/*
 * Builds the settings screen: a preferences fragment, a banner ad, a preview view handed to
 * HandlerMessage, and a single-choice list of two templates. The chosen template position is
 * stored under "template_index_key" in the default SharedPreferences. It is read on creation to
 * preselect a row and written on each click. Changing "customize_hand_key" clears
 * MyConfig.bLoadedBitmap, and onDestroy detaches the preview from the handler.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/**
 *
 * SettingsActivity.java
 *
 * ウィジェット設定
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private AdView mAdView = null;
	private HandlerMessage mhm = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
		// Adview表示
		mAdView = findViewById(R.id.adView2);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});
		if (mAdView != null) {
			//Load Ads
			AdRequest adRequest = new AdRequest.Builder().build();
			// Blocking descendant focus keeps the banner from taking focus from the rest of the
			// screen.
			mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mAdView.loadAd(adRequest);
		}
		//Add top View
		// Display Hand template
		LinearLayout linLayout = findViewById(R.id.layoutSetting);
		MyImageView mView = new MyImageView(getApplicationContext());
		mView.setBackgroundColor(Color.rgb(250, 250, 250));
		//ハンドラ生成
		mhm = new HandlerMessage();
		mhm.setView(mView);
		//View 追加
		linLayout.addView(mView, 2, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				512));
		mhm.sleep(0L);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(null != sharedPrefs){
			// Defaults to 0, the first template, when nothing has been saved yet.
			int currentValue = sharedPrefs.getInt("template_index_key", 0);
			// リストアイテムの連携
			ListView listView = findViewById(R.id.list_view);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(this);
			updateList(listView, currentValue);
		}
    }

	@Override
	protected void onDestroy() {
		// Stops the preview redraw loop and releases the banner.
		mhm.setView(null);
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;
		SelectListTemplateAdapter adapter = (SelectListTemplateAdapter) listView.getAdapter();
		// The selection is drawn from the adapter's own index, so the radio buttons follow the
		// click rather than the list's choice state.
		adapter.setSelectedIndex(position);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(null != sharedPrefs){
			//Updated.
			SharedPreferences.Editor ed = sharedPrefs.edit();
			ed.putInt("template_index_key", position);
			// commit writes synchronously, so the stored index is saved before the click handler
			// returns.
			ed.commit();
		}
	}

	private void updateList(ListView listView, int currentIndex) {
		String[] arrayName = getResources().getStringArray(R.array.array_template_name);
		int[] arrayImageID = new int[]{R.drawable.thum_tmp001, R.drawable.thum_tmp002};
		// リストアイテムの作成
		ArrayList<CheckBoxListData> itemList = new ArrayList<CheckBoxListData>();
		// The count is fixed at two to match arrayImageID, so array_template_name needs at least
		// two entries or arrayName[i] throws.
		for(int i = 0; i < 2; i++){
			// チェックボックスリスト
			CheckBoxListData item = new CheckBoxListData();
			item.setTextTitle(arrayName[i]);
			item.setImageID(arrayImageID[i]);
			itemList.add(item);
		}
		// アダプタの作成
		SelectListTemplateAdapter adapter = new SelectListTemplateAdapter(this,
				android.R.layout.simple_list_item_1,
				itemList);
		// アイテムの選択
		adapter.setSelectedIndex(currentIndex);
		// リストにセットする
		listView.setAdapter(adapter);
	}

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
			final Preference preference = findPreference("customize_hand_key");
			if(null != preference){
				preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// 画像を再読み込みさせる
						MyConfig.bLoadedBitmap = false;
						// Returning true accepts the change, so the preference stores newValue.
						return true;
					}
				});
			}
        }
    }
}
