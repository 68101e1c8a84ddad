/*
 * Binds call_to_prayer_item_layout, a RelativeLayout holding a notification switch and name and
 * time labels, into typed final fields. Both inflate variants create the layout and hand it to
 * bind, which looks up the three IDs in order, throws a NullPointerException naming the first one
 * absent, and otherwise builds the instance.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class CallToPrayerItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat callToPrayerNotificationSwitch;

  @NonNull
  public final TextView lblCallToPrayerName;

  @NonNull
  public final TextView lblCallToPrayerTime;

  /**
   * Private, so bind is the only way in and all three fields are non-null.
   */
  private CallToPrayerItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat callToPrayerNotificationSwitch, @NonNull TextView lblCallToPrayerName,
      @NonNull TextView lblCallToPrayerTime) {
    this.rootView = rootView;
    this.callToPrayerNotificationSwitch = callToPrayerNotificationSwitch;
    this.lblCallToPrayerName = lblCallToPrayerName;
    this.lblCallToPrayerTime = lblCallToPrayerTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallToPrayerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallToPrayerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching is done by hand below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_to_prayer_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallToPrayerItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Leaving the block early skips the constructor and reaches the name lookup and throw.
    missingId: {
      id = R.id.call_to_prayer_notification_switch;
      SwitchCompat callToPrayerNotificationSwitch = rootView.findViewById(id);
      if (callToPrayerNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.lbl_call_to_prayer_name;
      TextView lblCallToPrayerName = rootView.findViewById(id);
      if (lblCallToPrayerName == null) {
        break missingId;
      }

      id = R.id.lbl_call_to_prayer_time;
      TextView lblCallToPrayerTime = rootView.findViewById(id);
      if (lblCallToPrayerTime == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new CallToPrayerItemLayoutBinding((RelativeLayout) rootView,
          callToPrayerNotificationSwitch, lblCallToPrayerName, lblCallToPrayerTime);
    }
    // The full resource name of the first missing ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
