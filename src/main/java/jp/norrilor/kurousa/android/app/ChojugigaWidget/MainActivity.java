/*
 * Runs the app's main screen. It pads edge-to-edge content by the system bar insets, sets two link
 * text views and wires two buttons. One button asks the launcher to pin the widget provider. The
 * other shows a preloaded interstitial ad and opens the settings screen once the ad is dismissed;
 * with no ad ready, it shows an alert carrying the last load error, and that alert's OK button
 * also opens settings. On destroy it broadcasts the alarm-start action to the widget provider.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MainActivity extends AppCompatActivity {
	private AdView mAdView = null;
	/**
	 * Null until a load succeeds, and null again once an ad has been shown, so a non-null value
	 * means an ad ready to show.
	 */
	private InterstitialAd mInterstitialAd = null;
	/**
	 * Last load failure as its message and code, shown in the failure alert. Stays empty while no
	 * load has failed.
	 */
	private String mLastAdError = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_main);
		// Pads the root view by the system bar insets so that, after EdgeToEdge.enable, content is
		// not drawn under the bars.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});

		//Webサイト・プライバシーポリシーへのリンク設定
		setTextLink();

		// ウィジェットをホーム画面に配置する ボタンイベント
		View button1 = findViewById(R.id.button_setwp);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ComponentName myProvider = new ComponentName(MainActivity.this, MyWidgetAppWidgetProvider.class);
				AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
				if (mAppWidgetManager != null) {
					Intent successCallback = new Intent(MainActivity.this, MyWidgetAppWidgetProvider.class);
					// The PendingIntent broadcasts to the provider once pinning succeeds. Recent
					// Android versions require an explicit mutability flag such as FLAG_IMMUTABLE.
					PendingIntent aSuccessCallback = PendingIntent.getBroadcast(
							MainActivity.this,
							0,
							successCallback,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
					);

					mAppWidgetManager.requestPinAppWidget(myProvider, null, aSuccessCallback);
				}
			}
		});

		// インタースティシャル広告の表示 ボタンイベント
		View button2 = findViewById(R.id.button_customize);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no ad loaded, a fresh load starts and the alert shows the previous error.
				if (mInterstitialAd == null) {
					loadAd();
					AlertMessage_FailedAd();
				} else {
					mInterstitialAd.show(MainActivity.this);
				}
			}
		});

		// Starts an interstitial load early so one may be ready before the first tap.
		loadAd();
	}

	@Override
	protected void onResume () {
		super.onResume();

		// 広告表示
		mAdView = findViewById(R.id.adView);
		if (mAdView != null) {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					// Besides the banner request, this starts another interstitial load each time
					// onResume runs.
					if (mAdView != null) {
						loadAd();
						AdRequest adRequest = new AdRequest.Builder().build();
						mAdView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
						mAdView.loadAd(adRequest);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// アプリ終了後も定期処理を繰り返す
		Context context = getApplicationContext();
		if (context != null) {
			Intent intent = new Intent(context, MyWidgetAppWidgetProvider.class);
			intent.setAction(MyWidgetAppWidgetProvider.ACTION_START_MY_ALARM);
			context.sendBroadcast(intent);
		}

		super.onDestroy();
	}

	//インタースティシャル広告ロード
	private void loadAd() {
		String PRODUCTION_UNIT_AD_ID = "ca-app-pub-0000000000000000/0000000000";
		AdRequest adRequest = new AdRequest.Builder().build();
		// Results arrive asynchronously. On success the ad is stored and its callback attached. On
		// failure the ad is cleared and the error is recorded; for example, message X with code 3
		// becomes "X code:3".
		InterstitialAd.load(this, PRODUCTION_UNIT_AD_ID, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until an ad is loaded.
						mInterstitialAd = interstitialAd;
						// The full-screen callback belongs to the ad object, so each newly loaded
						// ad needs its own.
						MainActivity.this.setMyFullScreenContentCallback();
						Log.i("LOG", "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						mInterstitialAd = null;
						mLastAdError = loadAdError.getMessage() + " code:" + loadAdError.getCode();
					}
				});
	}

	//フルスクリーン広告のコールバック
	private void setMyFullScreenContentCallback() {
		if (mInterstitialAd == null) return;

		mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				// Called when ad is dismissed.
				Log.d("TAG", "The ad was dismissed.");
				// Starts the next load before leaving for settings, so another ad can be ready
				// when the user returns.
				loadAd();
				ShowSettingsActivity();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				// Called when ad fails to show.
				Log.d("TAG", "The ad failed to show.");
				// The alert shows mLastAdError, which records load failures only.
				AlertMessage_FailedAd();
			}

			@Override
			public void onAdShowedFullScreenContent() {
				// Called when ad is shown.
				// Make sure to set your reference to null so you don't
				// show it a second time.
				mInterstitialAd = null;
				Log.d("TAG", "The ad was shown.");
			}
		});
	}

	//設定画面へ遷移
	private void ShowSettingsActivity() {
		Intent intent = new Intent(getApplication(), SettingsActivity.class);
		startActivity(intent);
	}

	//インタースティシャル広告の取得に失敗した場合のアラートダイアログ
	private void AlertMessage_FailedAd() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		// The message is the localized failure text followed by the last load error, if any.
		alertDlg.setMessage(getString(R.string.alert_failed_show_ad) + " " + mLastAdError);
		//OKボタンのリスナ
		alertDlg.setPositiveButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ShowSettingsActivity();
					}
				});
		alertDlg.show();
	}

	//Webサイト・プライバシーポリシーへのリンク設定
	private void setTextLink() {
		TextView text = findViewById(R.id.textView_Website);
		text.setLinksClickable(true);
		String data = "<a href=\"https://play.google.com/store/apps/dev?id=0000000000000000000\">Check Other Apps</a>";
		// FROM_HTML_MODE_COMPACT turns the anchor into a link span, and LinkMovementMethod makes
		// that span respond to taps.
		text.setText(HtmlCompat.fromHtml(data, HtmlCompat.FROM_HTML_MODE_COMPACT));
		text.setMovementMethod(LinkMovementMethod.getInstance());

		text = findViewById(R.id.textView_Privacy);
		text.setLinksClickable(true);
		data = "<a href=\"http://apps.example/Android/Privacy/\">Privacy Policy</a>";
		text.setText(HtmlCompat.fromHtml(data, HtmlCompat.FROM_HTML_MODE_COMPACT));
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
