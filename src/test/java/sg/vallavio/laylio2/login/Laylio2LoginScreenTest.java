/*
 * Drives Laylio2LoginScreen under Robolectric as a first start meets it, through small helpers.
 * open builds and sets up the activity and drains the main looper so the terms dialog fragment is
 * in place. tap clicks a view in that dialog and drains again, and nextStarted pops the next
 * activity intent the app started. The tests cover accepting the terms, closing them, a pause and
 * resume, and Facebook sign-in with a configured result and without one.
 */
package sg.vallavio.laylio2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.listeners.UserProfileObservable;
import sg.vallavio.contentproviders.ContentProviderHelper;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SplashVideoAdsActivity;
import sg.vallavio.laylio2.webview.WebViewActivity;

/**
 * The login screen as a new listener meets it: the terms dialog over it until accepted, then skip
 * or Facebook sign-in on to the splash ads.
 */
@RunWith(RobolectricTestRunner.class)
public class Laylio2LoginScreenTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void signOut() {
    // System properties live for the whole JVM; clearing this keeps a configured sign-in result
    // out of later tests, and the cancelled sign-in test relies on it being unset.
    System.clearProperty("facebook.signin");
  }

  private static ActivityController<Laylio2LoginScreen> open() {
    ActivityController<Laylio2LoginScreen> login = Robolectric.buildActivity(Laylio2LoginScreen.class).setup();
    // setup leaves posted work queued on the main looper; idling runs it so the fragment lookup
    // below can find the dialog.
    shadowOf(Looper.getMainLooper()).idle();
    return login;
  }

  private static TnCFragment terms(Laylio2LoginScreen login) {
    // Returns null once the dialog fragment is gone, which the tests use to see that the terms
    // were dismissed.
    return (TnCFragment) login.getSupportFragmentManager().findFragmentByTag("tnc");
  }

  private static void tap(TnCFragment terms, int id) {
    terms.getDialog().findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Intent nextStarted() {
    // Each call removes the intent it returns, so successive calls see later starts and null when
    // none remain.
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void termsShowUntilAcceptedThenSkipGoesOnToSplashAds() {
    ActivityController<Laylio2LoginScreen> login = open();
    TnCFragment terms = terms(login.get());
    assertTrue(terms.getDialog().isShowing());
    // Not cancelable, so back or an outside tap cannot dismiss the terms without a choice.
    assertFalse(terms.isCancelable());

    tap(terms, R.id.terms_of_use_btn);
    Intent page = nextStarted();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    // The page to open travels as the link string in the selected_item extra.
    assertEquals(app.getString(R.string.terms_of_use_link), page.getStringExtra("selected_item"));

    tap(terms, R.id.accept_btn);
    Intent accept = nextStarted();
    assertEquals(Laylio2LoginScreen.class.getName(), accept.getComponent().getClassName());
    assertEquals("accept_tnc", accept.getAction());
    // Accepting restarts the login screen with action accept_tnc; delivering it as a new intent
    // between pause and resume is how Android hands it to the running activity.
    login.pause().newIntent(accept).resume();
    assertNull(terms(login.get()));

    login.get().findViewById(R.id.privacy_policy_lbl).performClick();
    assertEquals(app.getString(R.string.privacy_policy_link), nextStarted().getStringExtra("selected_item"));
    login.get().findViewById(R.id.skip_login_btn).performClick();
    assertEquals(SplashVideoAdsActivity.class.getName(), nextStarted().getComponent().getClassName());
    // Skipping also finishes the login screen, so back does not return to it.
    assertTrue(login.get().isFinishing());

    // a second start remembers the acceptance
    assertNull(terms(open().get()));
  }

  @Test
  public void closingTheTermsLeavesTheApp() {
    ActivityController<Laylio2LoginScreen> login = open();
    tap(terms(login.get()), R.id.close_btn);
    assertTrue(login.get().isFinishing());
    assertNull(terms(login.get()));
    // Closing finishes the screen without starting anything else.
    assertNull(nextStarted());
  }

  @Test
  public void pauseAndResumeWithoutStopAcceptsOnce() {
    ActivityController<Laylio2LoginScreen> login = open();
    // A pause and resume with no stop between them must not add a second accept handler.
    login.pause().resume();
    tap(terms(login.get()), R.id.accept_btn);
    assertEquals("accept_tnc", nextStarted().getAction());
    // The second null shows the single tap started exactly one intent.
    assertNull(nextStarted());
  }

  @Test
  public void facebookSignInStoresTheProfileAndGoesOnToSplashAds() {
    // The value is gender and birthday separated by a comma, read back by the assertions below.
    System.setProperty("facebook.signin", "female,1990-05-01");
    Laylio2LoginScreen login = open().get();
    login.findViewById(R.id.fb_login_view).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    UserProfileObservable profiles = new UserProfileObservable(app.getString(R.string.contentprovider_authority));
    // Profiles come back from the content provider keyed by the product_id string.
    UserProfile profile = new ContentProviderHelper<>(app.getContentResolver(), profiles.getUri(),
        profiles.getMarshaller()).getAll().get(app.getString(R.string.product_id));
    assertEquals("female", profile.getGender());
    assertEquals("1990-05-01", profile.getBirthday());
    assertEquals(SplashVideoAdsActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  @Test
  public void cancelledSignInStaysOnTheLoginScreen() {
    Laylio2LoginScreen login = open().get();
    login.findViewById(R.id.fb_login_view).performClick();
    // The progress bar shows as soon as the button is clicked and hides only after the looper
    // delivers the sign-in outcome.
    assertEquals(View.VISIBLE, login.findViewById(R.id.progressBar).getVisibility());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
    assertNull(nextStarted());
    assertFalse(login.isFinishing());
  }
}
