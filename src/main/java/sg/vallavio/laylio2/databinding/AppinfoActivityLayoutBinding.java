/*
 * Holds typed references to the 23 child views of appinfo_activity_layout plus its scrolling root,
 * so the screen can reach labels, buttons and separators without repeated lookups. Either inflate
 * method creates the layout and passes it to bind, which is also the entry point for a view that
 * is already inflated. bind resolves every required ID in a fixed order and builds the instance
 * only when all are found; the first ID that fails ends the search and is reported by resource
 * name in a NullPointerException. The instance holds no state beyond these final references.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import sg.vallavio.laylio2.R;

/**
 * Instances come only from bind, so every public field is guaranteed non-null once an object
 * exists.
 */
public final class AppinfoActivityLayoutBinding implements ViewBinding {
  /**
   * The layout root, typed as NestedScrollView because bind casts the inflated root to that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public view field is final and set once in the constructor; replacing a view in the
   * hierarchy later does not update it.
   */
  @NonNull
  public final TextView appInfoLbl;

  @NonNull
  public final TextView appTitleLbl;

  @NonNull
  public final TextView batteryOptimizationDescLbl;

  @NonNull
  public final TextView batteryOptimizationEnabledLbl;

  @NonNull
  public final TextView batteryOptimizationLbl;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final MaterialButton cookiesPolicyBtn;

  @NonNull
  public final TextView copyrightLbl;

  /**
   * Held as a TextView, so the layout element with this ID must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView disableBatteryOptimizationBtn;

  @NonNull
  public final TextView faqLbl;

  @NonNull
  public final TextView locationServicesDescLbl;

  @NonNull
  public final TextView locationServicesEnabledLbl;

  @NonNull
  public final TextView locationServicesLbl;

  @NonNull
  public final TextView notificationServicesDescLbl;

  @NonNull
  public final TextView notificationServicesEnabledLbl;

  @NonNull
  public final TextView notificationServicesLbl;

  @NonNull
  public final MaterialButton privacyPolicyBtn;

  /**
   * The four separators are typed as plain View, so the layout may use any view class for them.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final View separator4;

  @NonNull
  public final MaterialButton termsOfUseBtn;

  @NonNull
  public final TextView versionLbl;

  /**
   * The argument order must match the order of values in the constructor call inside bind, because
   * many neighbours share the same type and a swap would still compile.
   */
  private AppinfoActivityLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView appInfoLbl, @NonNull TextView appTitleLbl,
      @NonNull TextView batteryOptimizationDescLbl,
      @NonNull TextView batteryOptimizationEnabledLbl, @NonNull TextView batteryOptimizationLbl,
      @NonNull ImageView closeBtn, @NonNull MaterialButton cookiesPolicyBtn,
      @NonNull TextView copyrightLbl, @NonNull TextView disableBatteryOptimizationBtn,
      @NonNull TextView faqLbl, @NonNull TextView locationServicesDescLbl,
      @NonNull TextView locationServicesEnabledLbl, @NonNull TextView locationServicesLbl,
      @NonNull TextView notificationServicesDescLbl,
      @NonNull TextView notificationServicesEnabledLbl, @NonNull TextView notificationServicesLbl,
      @NonNull MaterialButton privacyPolicyBtn, @NonNull View separator1,
      @NonNull View separator2, @NonNull View separator3, @NonNull View separator4,
      @NonNull MaterialButton termsOfUseBtn, @NonNull TextView versionLbl) {
    this.rootView = rootView;
    this.appInfoLbl = appInfoLbl;
    this.appTitleLbl = appTitleLbl;
    this.batteryOptimizationDescLbl = batteryOptimizationDescLbl;
    this.batteryOptimizationEnabledLbl = batteryOptimizationEnabledLbl;
    this.batteryOptimizationLbl = batteryOptimizationLbl;
    this.closeBtn = closeBtn;
    this.cookiesPolicyBtn = cookiesPolicyBtn;
    this.copyrightLbl = copyrightLbl;
    this.disableBatteryOptimizationBtn = disableBatteryOptimizationBtn;
    this.faqLbl = faqLbl;
    this.locationServicesDescLbl = locationServicesDescLbl;
    this.locationServicesEnabledLbl = locationServicesEnabledLbl;
    this.locationServicesLbl = locationServicesLbl;
    this.notificationServicesDescLbl = notificationServicesDescLbl;
    this.notificationServicesEnabledLbl = notificationServicesEnabledLbl;
    this.notificationServicesLbl = notificationServicesLbl;
    this.privacyPolicyBtn = privacyPolicyBtn;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.separator4 = separator4;
    this.termsOfUseBtn = termsOfUseBtn;
    this.versionLbl = versionLbl;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is supplied, so the root gets no layout params from a container and is returned
   * unattached.
   */
  @NonNull
  public static AppinfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppinfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent is used only to build the root's
    // layout params and the returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.appinfo_activity_layout, parent, false);
    // A true attachToParent needs a non-null parent, since the root is added to it by hand here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout missing any required ID fails right after
    // inflation.
    return bind(root);
  }

  /**
   * Works on a view from any source, searching the root and its descendants for each required ID
   * in field order.
   */
  @NonNull
  public static AppinfoActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still holding the failed lookup, skipping the return and
    // falling through to the throw below.
    missingId: {
      id = R.id.app_info_lbl;
      TextView appInfoLbl = rootView.findViewById(id);
      if (appInfoLbl == null) {
        break missingId;
      }

      id = R.id.app_title_lbl;
      TextView appTitleLbl = rootView.findViewById(id);
      if (appTitleLbl == null) {
        break missingId;
      }

      id = R.id.battery_optimization_desc_lbl;
      TextView batteryOptimizationDescLbl = rootView.findViewById(id);
      if (batteryOptimizationDescLbl == null) {
        break missingId;
      }

      id = R.id.battery_optimization_enabled_lbl;
      TextView batteryOptimizationEnabledLbl = rootView.findViewById(id);
      if (batteryOptimizationEnabledLbl == null) {
        break missingId;
      }

      id = R.id.battery_optimization_lbl;
      TextView batteryOptimizationLbl = rootView.findViewById(id);
      if (batteryOptimizationLbl == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = rootView.findViewById(id);
      // A missing view stops the search here, so later IDs are never checked and only the first
      // gap is reported.
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.cookies_policy_btn;
      MaterialButton cookiesPolicyBtn = rootView.findViewById(id);
      if (cookiesPolicyBtn == null) {
        break missingId;
      }

      id = R.id.copyright_lbl;
      TextView copyrightLbl = rootView.findViewById(id);
      if (copyrightLbl == null) {
        break missingId;
      }

      id = R.id.disable_battery_optimization_btn;
      TextView disableBatteryOptimizationBtn = rootView.findViewById(id);
      if (disableBatteryOptimizationBtn == null) {
        break missingId;
      }

      id = R.id.faq_lbl;
      TextView faqLbl = rootView.findViewById(id);
      if (faqLbl == null) {
        break missingId;
      }

      id = R.id.location_services_desc_lbl;
      TextView locationServicesDescLbl = rootView.findViewById(id);
      if (locationServicesDescLbl == null) {
        break missingId;
      }

      id = R.id.location_services_enabled_lbl;
      TextView locationServicesEnabledLbl = rootView.findViewById(id);
      if (locationServicesEnabledLbl == null) {
        break missingId;
      }

      id = R.id.location_services_lbl;
      TextView locationServicesLbl = rootView.findViewById(id);
      if (locationServicesLbl == null) {
        break missingId;
      }

      id = R.id.notification_services_desc_lbl;
      TextView notificationServicesDescLbl = rootView.findViewById(id);
      if (notificationServicesDescLbl == null) {
        break missingId;
      }

      id = R.id.notification_services_enabled_lbl;
      TextView notificationServicesEnabledLbl = rootView.findViewById(id);
      if (notificationServicesEnabledLbl == null) {
        break missingId;
      }

      id = R.id.notification_services_lbl;
      TextView notificationServicesLbl = rootView.findViewById(id);
      if (notificationServicesLbl == null) {
        break missingId;
      }

      id = R.id.privacy_policy_btn;
      MaterialButton privacyPolicyBtn = rootView.findViewById(id);
      if (privacyPolicyBtn == null) {
        break missingId;
      }

      id = R.id.separator_1;
      View separator1 = rootView.findViewById(id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_2;
      View separator2 = rootView.findViewById(id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator_3;
      View separator3 = rootView.findViewById(id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.separator_4;
      View separator4 = rootView.findViewById(id);
      if (separator4 == null) {
        break missingId;
      }

      id = R.id.terms_of_use_btn;
      MaterialButton termsOfUseBtn = rootView.findViewById(id);
      if (termsOfUseBtn == null) {
        break missingId;
      }

      id = R.id.version_lbl;
      TextView versionLbl = rootView.findViewById(id);
      if (versionLbl == null) {
        break missingId;
      }

      // The cast requires the root itself to be a NestedScrollView; a different root class throws
      // ClassCastException instead of the missing-view error.
      return new AppinfoActivityLayoutBinding((NestedScrollView) rootView, appInfoLbl, appTitleLbl,
          batteryOptimizationDescLbl, batteryOptimizationEnabledLbl, batteryOptimizationLbl,
          closeBtn, cookiesPolicyBtn, copyrightLbl, disableBatteryOptimizationBtn, faqLbl,
          locationServicesDescLbl, locationServicesEnabledLbl, locationServicesLbl,
          notificationServicesDescLbl, notificationServicesEnabledLbl, notificationServicesLbl,
          privacyPolicyBtn, separator1, separator2, separator3, separator4, termsOfUseBtn,
          versionLbl);
    }
    // getResourceName turns the numeric ID into its full name, package, type and entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carries the failure, naming the view that the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
