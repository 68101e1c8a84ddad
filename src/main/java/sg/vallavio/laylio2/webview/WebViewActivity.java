package sg.vallavio.laylio2.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import sg.vallavio.laylio2.R;

/**
 * In-app browser: shows the page of the URL in extra "selected_item", titled with it, and with
 * extra "use_share_button" a share button that shares the URL.
 */
public class WebViewActivity extends AppCompatActivity {

  private String url;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept in a field because the share intent sends this same URL.
    url = getIntent().getStringExtra("selected_item");
    setTitle(url);

    WebView webView = new WebView(this);
    // Links open in this view rather than in another browser.
    webView.setWebViewClient(new WebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    setContentView(webView);
    webView.loadUrl(url);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Without this extra the menu gets no share item.
    if (getIntent().getBooleanExtra("use_share_button", false)) {
      menu.add(R.string.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any selected item starts the share. The share entry is the only item this activity adds.
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, url);
    startActivity(Intent.createChooser(share, getString(R.string.share)));
    return true;
  }
}
