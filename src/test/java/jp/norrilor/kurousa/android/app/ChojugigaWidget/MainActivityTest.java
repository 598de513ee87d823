package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherStartShowsLayoutWithTappableLinks() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertNotNull(activity.findViewById(R.id.main));
		assertNotNull(activity.findViewById(R.id.adView));
		assertLink(activity.findViewById(R.id.textView_Website), "Check Other Apps", "https://play.google.com/");
		assertLink(activity.findViewById(R.id.textView_Privacy), "Privacy Policy", "http://apps.example/");
	}

	private static void assertLink(TextView text, String words, String address) {
		assertEquals(words, text.getText().toString());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, words.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertTrue(links[0].getURL().startsWith(address));
	}
}
