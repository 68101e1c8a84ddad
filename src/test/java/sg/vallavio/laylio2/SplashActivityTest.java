/*
 * Follows the launch path: the package's launcher intent names the splash activity, which on setup
 * starts the login screen and finishes itself. The login screen, built from that started intent,
 * must show its skip button.
 */
package sg.vallavio.laylio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sg.vallavio.laylio2.login.Laylio2LoginScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  @Test
  public void launcherActivityOpensLoginScreen() {
    Context context = RuntimeEnvironment.getApplication();
    // Robolectric's package manager resolves this from the launcher activity declared in the
    // manifest.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertEquals(Laylio2LoginScreen.class.getName(), next.getComponent().getClassName());
    // The splash must finish once it has handed over, so Back does not return to it.
    assertTrue(splash.get().isFinishing());

    Laylio2LoginScreen login = Robolectric.buildActivity(Laylio2LoginScreen.class, next).setup().get();
    assertEquals(View.VISIBLE, login.findViewById(R.id.skip_login_btn).getVisibility());
  }
}
