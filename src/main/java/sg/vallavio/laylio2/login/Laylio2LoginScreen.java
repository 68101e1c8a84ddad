/*
 * Wires the logo screen's three buttons and decides on each fresh create whether the terms dialog
 * is needed, going by one flag in the default shared preferences. The flag is set only by an
 * intent with action "accept_tnc", arriving either as the launching intent or through onNewIntent.
 * A Facebook sign-in writes the profile into the content provider row keyed by the product id,
 * which is the row ObservableHelper's profile stream reads. A skip or a successful sign-in both
 * end in openSplashVideoAds.
 */
package sg.vallavio.laylio2.login;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.listeners.UserProfileObservable;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SplashVideoAdsActivity;
import sg.vallavio.laylio2.databinding.LoginScreenLayoutBinding;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.laylio2.webview.WebViewActivity;
import sg.vallavio.tracking.AbstractTracker;
import stubs.signin.FacebookSignIn;

/**
 * Login screen the splash opens: the app logo with a Facebook login and a skip button. Until the
 * terms are accepted (the terms dialog opens this screen again with action "accept_tnc") it shows
 * the terms dialog over them. Skipping, or signing in, which stores the listener's profile under
 * the product id, goes on to the splash ads.
 */
public class Laylio2LoginScreen extends AppCompatActivity {

  /**
   * Key of the terms flag in the default shared preferences; nothing in this class sets it back to
   * false once it is true.
   */
  private static final String TNC_ACCEPTED = "tnc_accepted";

  private LoginScreenLayoutBinding viewBinding;

  private AbstractTracker tracker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewBinding = LoginScreenLayoutBinding.inflate(getLayoutInflater());
    setContentView(viewBinding.getRoot());

    tracker = new TrackerFactory().getTracker(getApplicationContext());
    // Runs on every create, so a screen recreated after a configuration change is tracked as
    // opened again.
    tracker.trackLoginScreenOpenScreen();

    viewBinding.skipLoginBtn.setOnClickListener(view -> {
      tracker.trackLoginScreenButtonClick(getString(R.string.skip_login));
      openSplashVideoAds();
    });
    viewBinding.fbLoginView.setOnClickListener(view -> signInWithFacebook());
    viewBinding.privacyPolicyLbl.setOnClickListener(view -> {
      tracker.trackLoginScreenButtonClick(getString(R.string.privacy_policy));
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("selected_item", getString(R.string.privacy_policy_link));
      startActivity(intent);
    });

    // Handled before the check below, so a fresh screen launched with "accept_tnc" stores the flag
    // first and does not show the dialog.
    acceptTnCWhenAsked(getIntent());
    // With a saved state the fragment manager restores a dialog that was already showing, so
    // showing it here too would stack a second copy.
    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(TNC_ACCEPTED, false)
        && savedInstanceState == null) {
      TnCFragment.newInstance(getString(R.string.app_name), getString(R.string.terms_of_use),
          getString(R.string.privacy_policy), getString(R.string.cookies_policy),
          getString(R.string.terms_of_use_link), getString(R.string.privacy_policy_link),
          getString(R.string.cookies_policy_link)).show(getSupportFragmentManager(), "tnc");
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only stores the flag for a screen that is already running; it does not close a terms dialog
    // that is open.
    acceptTnCWhenAsked(intent);
  }

  private void acceptTnCWhenAsked(Intent intent) {
    if ("accept_tnc".equals(intent.getAction())) {
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(TNC_ACCEPTED, true).apply();
    }
  }

  private void signInWithFacebook() {
    tracker.trackLoginWithFacebook();
    // The spinner stays visible until one of the two callbacks below hides it.
    viewBinding.progressBar.setVisibility(View.VISIBLE);
    FacebookSignIn.signIn(new FacebookSignIn.Callback() {
      @Override
      public void onSuccess(UserProfile profile) {
        UserProfileObservable profiles = new UserProfileObservable(getString(R.string.contentprovider_authority));
        // Written under the product id, the key ObservableHelper maps the profiles by, so that
        // helper's profile stream stops giving null once the write reaches its loader.
        new ContentProviderHelper<>(getContentResolver(), profiles.getUri(), profiles.getMarshaller())
            .put(getString(R.string.product_id), profile);
        viewBinding.progressBar.setVisibility(View.GONE);
        openSplashVideoAds();
      }

      @Override
      public void onCancel() {
        viewBinding.progressBar.setVisibility(View.GONE);
      }
    });
  }

  private void openSplashVideoAds() {
    startActivity(new Intent(this, SplashVideoAdsActivity.class));
    // Finished so that Back from the splash ads does not return to the login screen.
    finish();
  }
}
