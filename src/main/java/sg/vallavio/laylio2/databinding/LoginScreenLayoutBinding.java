/*
 * Wraps one inflated login screen view tree and keeps direct, typed references to its root and to
 * twelve views found under it, so callers need not look them up again. Both inflate overloads
 * build the tree from the layout resource and pass it to bind. bind walks a fixed list of view
 * IDs, stops at the first one it cannot find, and throws with that ID's resource name. Only a
 * complete set of lookups reaches the private constructor, so every field of a returned binding is
 * non-null. The fields never change after construction.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.balysv.materialripple.MaterialRippleLayout;

import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.TestableIndeterminateProgressBar;

/**
 * A view binding for {@code login_screen_layout.xml}.
 */
public final class LoginScreenLayoutBinding {
  /**
   * The view given to bind, readable only through getRoot; the cast in bind guarantees it is a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The application logo image.
   */
  @NonNull
  public final ImageView appLogoImg;

  /**
   * The Facebook icon.
   */
  @NonNull
  public final ImageView fbIcon;

  /**
   * The Facebook login view.
   */
  @NonNull
  public final RelativeLayout fbLoginView;

  /**
   * The layout for the Facebook login.
   */
  @NonNull
  public final RelativeLayout layoutFbLogin;

  /**
   * A text label indicating the login or logout state of the user.
   */
  @NonNull
  public final TextView loginLogoutLbl;

  /**
   * The main container layout for the login screen content.
   */
  @NonNull
  public final RelativeLayout loginScreen;

  /**
   * The background image for the login screen.
   */
  @NonNull
  public final ImageView loginScreenBgImg;

  /**
   * A label displaying the privacy policy text.
   */
  @NonNull
  public final TextView privacyPolicyLbl;

  /**
   * The progress bar.
   */
  @NonNull
  public final TestableIndeterminateProgressBar progressBar;

  /**
   * The ripple effect layout for the Facebook login button.
   */
  @NonNull
  public final MaterialRippleLayout rippleFbLayout;

  /**
   * The button allowing the user to skip the login process.
   */
  @NonNull
  public final Button skipLoginBtn;

  /**
   * The ripple effect layout for the skip login button.
   */
  @NonNull
  public final MaterialRippleLayout skipLoginRippleLayout;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of these arguments is
   * null.
   */
  private LoginScreenLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appLogoImg,
      @NonNull ImageView fbIcon, @NonNull RelativeLayout fbLoginView,
      @NonNull RelativeLayout layoutFbLogin, @NonNull TextView loginLogoutLbl,
      @NonNull RelativeLayout loginScreen, @NonNull ImageView loginScreenBgImg,
      @NonNull TextView privacyPolicyLbl, @NonNull TestableIndeterminateProgressBar progressBar,
      @NonNull MaterialRippleLayout rippleFbLayout, @NonNull Button skipLoginBtn,
      @NonNull MaterialRippleLayout skipLoginRippleLayout) {
    this.rootView = rootView;
    this.appLogoImg = appLogoImg;
    this.fbIcon = fbIcon;
    this.fbLoginView = fbLoginView;
    this.layoutFbLogin = layoutFbLogin;
    this.loginLogoutLbl = loginLogoutLbl;
    this.loginScreen = loginScreen;
    this.loginScreenBgImg = loginScreenBgImg;
    this.privacyPolicyLbl = privacyPolicyLbl;
    this.progressBar = progressBar;
    this.rippleFbLayout = rippleFbLayout;
    this.skipLoginBtn = skipLoginBtn;
    this.skipLoginRippleLayout = skipLoginRippleLayout;
  }

  /**
   * Returns the root held since construction, the top of the tree whose descendants the public
   * fields refer to.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attachment, so the root gets no layout parameters from
   * a parent.
   */
  @NonNull
  public static LoginScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater never attaches the view itself. When a parent is given, it
    // only supplies layout parameters. Attaching happens below instead, so bind always receives
    // the inflated root and not the parent.
    View root = inflater.inflate(R.layout.login_screen_layout, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches under rootView for each required view in a fixed order. The root's own type is
   * checked only by the cast at the end, so a root that is not a RelativeLayout fails with
   * ClassCastException only after all lookups succeed.
   */
  @NonNull
  public static LoginScreenLayoutBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names the view that was
    // not found.
    int id;
    // A failed lookup breaks out of this labelled block straight to the error path below, which
    // skips the constructor call.
    missingId: {
      id = R.id.app_logo_img;
      ImageView appLogoImg = rootView.findViewById(id);
      if (appLogoImg == null) {
        break missingId;
      }

      // Order matters for the report. If both fb_icon and login_screen are absent, the break here
      // fires first and the message names fb_icon.
      id = R.id.fb_icon;
      ImageView fbIcon = rootView.findViewById(id);
      if (fbIcon == null) {
        break missingId;
      }

      id = R.id.fb_login_view;
      RelativeLayout fbLoginView = rootView.findViewById(id);
      if (fbLoginView == null) {
        break missingId;
      }

      id = R.id.layout_fb_login;
      RelativeLayout layoutFbLogin = rootView.findViewById(id);
      if (layoutFbLogin == null) {
        break missingId;
      }

      id = R.id.login_logout_lbl;
      TextView loginLogoutLbl = rootView.findViewById(id);
      if (loginLogoutLbl == null) {
        break missingId;
      }

      id = R.id.login_screen;
      RelativeLayout loginScreen = rootView.findViewById(id);
      if (loginScreen == null) {
        break missingId;
      }

      id = R.id.login_screen_bg_img;
      ImageView loginScreenBgImg = rootView.findViewById(id);
      if (loginScreenBgImg == null) {
        break missingId;
      }

      id = R.id.privacy_policy_lbl;
      TextView privacyPolicyLbl = rootView.findViewById(id);
      if (privacyPolicyLbl == null) {
        break missingId;
      }

      id = R.id.progressBar;
      TestableIndeterminateProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ripple_fb_layout;
      MaterialRippleLayout rippleFbLayout = rootView.findViewById(id);
      if (rippleFbLayout == null) {
        break missingId;
      }

      id = R.id.skip_login_btn;
      Button skipLoginBtn = rootView.findViewById(id);
      if (skipLoginBtn == null) {
        break missingId;
      }

      id = R.id.skip_login_ripple_layout;
      MaterialRippleLayout skipLoginRippleLayout = rootView.findViewById(id);
      if (skipLoginRippleLayout == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new LoginScreenLayoutBinding((RelativeLayout) rootView, appLogoImg, fbIcon,
          fbLoginView, layoutFbLogin, loginLogoutLbl, loginScreen, loginScreenBgImg,
          privacyPolicyLbl, progressBar, rippleFbLayout, skipLoginBtn, skipLoginRippleLayout);
    }
    // getResourceName turns the numeric ID into its full resource name. For example, a missing
    // skip button gives a name ending in id/skip_login_btn.
    String missingId = rootView.getResources().getResourceName(id);
    // The crash message is the fixed prefix followed by that name, so a log shows exactly which
    // view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
