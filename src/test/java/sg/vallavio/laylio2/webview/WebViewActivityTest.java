/*
 * Starts WebViewActivity under Robolectric from an intent that carries the URL as "selected_item"
 * and, when asked, a true "use_share_button" flag. It then checks the loaded page, the title and
 * the options menu. With the flag, the menu has one item, and selecting it starts a chooser that
 * wraps an ACTION_SEND intent carrying the URL. Without the flag, the menu is empty.
 */
package sg.vallavio.laylio2.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The in-app browser: the page of its URL, and the URL shared when a share button is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  private static final String URL = "https://www.youtube.com/results?search_query=Song+Band";

  /**
   * Builds a fresh activity for each call, so the shared and plain cases in one test do not share
   * state; the share flag is left out entirely rather than set to false.
   */
  private static WebViewActivity open(boolean share) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
        .putExtra("selected_item", URL);
    if (share) {
      intent.putExtra("use_share_button", true);
    }
    // setup() takes the activity through create, start and resume, so the WebView has loaded
    // before any assertion runs.
    return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
  }

  @Test
  public void showsThePageAndSharesItsUrlWhenAsked() {
    WebViewActivity page = open(true);
    ViewGroup content = page.findViewById(android.R.id.content);
    // Assumes the WebView is the first child of the content root; the shadow reports the last URL
    // passed to it for loading.
    assertEquals(URL, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    assertEquals(URL, page.getTitle());
    // RoboMenu is Robolectric's fake menu, so the test fills it by calling onCreateOptionsMenu
    // itself rather than through the action bar.
    Menu menu = new RoboMenu(page);
    page.onCreateOptionsMenu(menu);
    assertEquals(1, menu.size());
    page.onOptionsItemSelected(menu.getItem(0));
    // The started activity is the chooser, and the real share intent is nested inside it as
    // EXTRA_INTENT.
    Intent chooser = shadowOf(page).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));

    WebViewActivity plainPage = open(false);
    Menu plain = new RoboMenu(plainPage);
    plainPage.onCreateOptionsMenu(plain);
    assertEquals(0, plain.size());
  }
}
