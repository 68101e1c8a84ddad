/*
 * Wraps the prayer-times screen's view tree as a ViewBinding, with typed references to its
 * toolbar, background, compass views, prayer labels, location row and the list of times. Both
 * inflate methods end in bind, so there is one path into this class. Bind looks up each child by
 * id, and the private constructor only stores what bind found. Every field is final, so a binding
 * stays tied to the single root it was built from and cannot be pointed at another tree.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio.common.custom.widgets.CompassView;
import sg.vallavio.laylio2.R;

public final class CallToPrayerLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. That method narrows the return type from View to
   * RelativeLayout, so callers can use the root without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView callToPrayerBgImg;

  @NonNull
  public final Toolbar callToPrayerToolbar;

  @NonNull
  public final ImageView compassFallbackImg;

  @NonNull
  public final LinearLayout compassLayout;

  @NonNull
  public final TextView lblPrayerName;

  @NonNull
  public final TextView lblPrayerTime;

  @NonNull
  public final TextView lblPrayerTimeAm;

  @NonNull
  public final TextView lblPrayerTimePm;

  @NonNull
  public final TextView lblRecyclerViewHeader;

  @NonNull
  public final TextView lblTomorrowLabel;

  @NonNull
  public final CompassView meccaCompassView;

  @NonNull
  public final ImageView prayerLocationImgLogo;

  @NonNull
  public final TextView prayerLocationLbl;

  @NonNull
  public final RelativeLayout prayerTimeHeaderLayout;

  @NonNull
  public final RelativeLayout prayerTimeLayout;

  @NonNull
  public final LinearLayout prayerTimeLocationLayout;

  @NonNull
  public final RecyclerView prayerTimesRecyclerView;

  private CallToPrayerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView callToPrayerBgImg, @NonNull Toolbar callToPrayerToolbar,
      @NonNull ImageView compassFallbackImg, @NonNull LinearLayout compassLayout,
      @NonNull TextView lblPrayerName, @NonNull TextView lblPrayerTime,
      @NonNull TextView lblPrayerTimeAm, @NonNull TextView lblPrayerTimePm,
      @NonNull TextView lblRecyclerViewHeader, @NonNull TextView lblTomorrowLabel,
      @NonNull CompassView meccaCompassView, @NonNull ImageView prayerLocationImgLogo,
      @NonNull TextView prayerLocationLbl, @NonNull RelativeLayout prayerTimeHeaderLayout,
      @NonNull RelativeLayout prayerTimeLayout, @NonNull LinearLayout prayerTimeLocationLayout,
      @NonNull RecyclerView prayerTimesRecyclerView) {
    this.rootView = rootView;
    this.callToPrayerBgImg = callToPrayerBgImg;
    this.callToPrayerToolbar = callToPrayerToolbar;
    this.compassFallbackImg = compassFallbackImg;
    this.compassLayout = compassLayout;
    this.lblPrayerName = lblPrayerName;
    this.lblPrayerTime = lblPrayerTime;
    this.lblPrayerTimeAm = lblPrayerTimeAm;
    this.lblPrayerTimePm = lblPrayerTimePm;
    this.lblRecyclerViewHeader = lblRecyclerViewHeader;
    this.lblTomorrowLabel = lblTomorrowLabel;
    this.meccaCompassView = meccaCompassView;
    this.prayerLocationImgLogo = prayerLocationImgLogo;
    this.prayerLocationLbl = prayerLocationLbl;
    this.prayerTimeHeaderLayout = prayerTimeHeaderLayout;
    this.prayerTimeLayout = prayerTimeLayout;
    this.prayerTimeLocationLayout = prayerTimeLocationLayout;
    this.prayerTimesRecyclerView = prayerTimesRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no layout params from the root's layout_ attributes. Use
   * the three-argument form when a container is available.
   */
  @NonNull
  public static CallToPrayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can build layout params for the root. The inflater
   * is told not to attach, so it returns the layout root rather than the parent. Attaching is then
   * done here by addView, which needs a non-null parent when attachToParent is true. The root
   * joins the parent before bind runs, so a missing-view error can come after the root is already
   * attached.
   */
  @NonNull
  public static CallToPrayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_to_prayer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds all seventeen required children under rootView, in alphabetical order of id name. The
   * binding is built only when none is absent. findViewById also matches rootView itself, and the
   * root must be a RelativeLayout or the final cast throws ClassCastException.
   */
  @NonNull
  public static CallToPrayerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step writes id before its lookup. For example, if the name label is found but the time
    // label is not, id holds R.id.lbl_prayer_time when the break leaves the block.
    missingId: {
      id = R.id.call_to_prayer_bg_img;
      ImageView callToPrayerBgImg = rootView.findViewById(id);
      if (callToPrayerBgImg == null) {
        break missingId;
      }

      id = R.id.call_to_prayer_toolbar;
      Toolbar callToPrayerToolbar = rootView.findViewById(id);
      if (callToPrayerToolbar == null) {
        break missingId;
      }

      id = R.id.compass_fallback_img;
      ImageView compassFallbackImg = rootView.findViewById(id);
      if (compassFallbackImg == null) {
        break missingId;
      }

      id = R.id.compass_layout;
      LinearLayout compassLayout = rootView.findViewById(id);
      if (compassLayout == null) {
        break missingId;
      }

      id = R.id.lbl_prayer_name;
      TextView lblPrayerName = rootView.findViewById(id);
      if (lblPrayerName == null) {
        break missingId;
      }

      id = R.id.lbl_prayer_time;
      TextView lblPrayerTime = rootView.findViewById(id);
      if (lblPrayerTime == null) {
        break missingId;
      }

      id = R.id.lbl_prayer_time_am;
      TextView lblPrayerTimeAm = rootView.findViewById(id);
      if (lblPrayerTimeAm == null) {
        break missingId;
      }

      id = R.id.lbl_prayer_time_pm;
      TextView lblPrayerTimePm = rootView.findViewById(id);
      if (lblPrayerTimePm == null) {
        break missingId;
      }

      id = R.id.lbl_recycler_view_header;
      TextView lblRecyclerViewHeader = rootView.findViewById(id);
      if (lblRecyclerViewHeader == null) {
        break missingId;
      }

      id = R.id.lbl_tomorrow_label;
      TextView lblTomorrowLabel = rootView.findViewById(id);
      if (lblTomorrowLabel == null) {
        break missingId;
      }

      // Assigning the result to CompassView casts the found view. A view of another class at this
      // id throws ClassCastException here instead of reaching the missing-view message.
      id = R.id.mecca_compass_view;
      CompassView meccaCompassView = rootView.findViewById(id);
      if (meccaCompassView == null) {
        break missingId;
      }

      id = R.id.prayer_location_img_logo;
      ImageView prayerLocationImgLogo = rootView.findViewById(id);
      if (prayerLocationImgLogo == null) {
        break missingId;
      }

      id = R.id.prayer_location_lbl;
      TextView prayerLocationLbl = rootView.findViewById(id);
      if (prayerLocationLbl == null) {
        break missingId;
      }

      id = R.id.prayer_time_header_layout;
      RelativeLayout prayerTimeHeaderLayout = rootView.findViewById(id);
      if (prayerTimeHeaderLayout == null) {
        break missingId;
      }

      id = R.id.prayer_time_layout;
      RelativeLayout prayerTimeLayout = rootView.findViewById(id);
      if (prayerTimeLayout == null) {
        break missingId;
      }

      id = R.id.prayer_time_location_layout;
      LinearLayout prayerTimeLocationLayout = rootView.findViewById(id);
      if (prayerTimeLocationLayout == null) {
        break missingId;
      }

      id = R.id.prayer_times_recycler_view;
      RecyclerView prayerTimesRecyclerView = rootView.findViewById(id);
      if (prayerTimesRecyclerView == null) {
        break missingId;
      }

      return new CallToPrayerLayoutBinding((RelativeLayout) rootView, callToPrayerBgImg,
          callToPrayerToolbar, compassFallbackImg, compassLayout, lblPrayerName, lblPrayerTime,
          lblPrayerTimeAm, lblPrayerTimePm, lblRecyclerViewHeader, lblTomorrowLabel,
          meccaCompassView, prayerLocationImgLogo, prayerLocationLbl, prayerTimeHeaderLayout,
          prayerTimeLayout, prayerTimeLocationLayout, prayerTimesRecyclerView);
    }
    // getResourceName renders the numeric id as package:id/entry. If only the list is absent, the
    // message ends in id/prayer_times_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is an exception rather than a null return, so callers of inflate or bind never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
