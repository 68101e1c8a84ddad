/*
 * Binds the prayer-zone picker layout, giving typed access to its background image, toolbar and
 * the RecyclerView of zones. Inflate produces the root and hands it to bind. Bind resolves the
 * three children by id and throws a NullPointerException naming the first it cannot find. The
 * stored references are final and stay tied to that one root.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class CallToPrayerZoneSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView prayerZoneSelectorBg;

  @NonNull
  public final RecyclerView prayerZoneSelectorRecyclerview;

  @NonNull
  public final Toolbar prayerZoneToolbar;

  private CallToPrayerZoneSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView prayerZoneSelectorBg,
      @NonNull RecyclerView prayerZoneSelectorRecyclerview, @NonNull Toolbar prayerZoneToolbar) {
    this.rootView = rootView;
    this.prayerZoneSelectorBg = prayerZoneSelectorBg;
    this.prayerZoneSelectorRecyclerview = prayerZoneSelectorRecyclerview;
    this.prayerZoneToolbar = prayerZoneToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallToPrayerZoneSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater apply the root's layout params, and attaching is done
   * afterwards by addView. A true attachToParent therefore requires a non-null parent.
   */
  @NonNull
  public static CallToPrayerZoneSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_to_prayer_zone_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run background, list, then toolbar, so if two are absent the error names the earlier
   * one. A root of any type other than RelativeLayout throws ClassCastException at the final cast.
   */
  @NonNull
  public static CallToPrayerZoneSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.prayer_zone_selector_bg;
      ImageView prayerZoneSelectorBg = rootView.findViewById(id);
      if (prayerZoneSelectorBg == null) {
        break missingId;
      }

      id = R.id.prayer_zone_selector_recyclerview;
      RecyclerView prayerZoneSelectorRecyclerview = rootView.findViewById(id);
      if (prayerZoneSelectorRecyclerview == null) {
        break missingId;
      }

      id = R.id.prayer_zone_toolbar;
      Toolbar prayerZoneToolbar = rootView.findViewById(id);
      if (prayerZoneToolbar == null) {
        break missingId;
      }

      return new CallToPrayerZoneSelectorBinding((RelativeLayout) rootView, prayerZoneSelectorBg,
          prayerZoneSelectorRecyclerview, prayerZoneToolbar);
    }
    // For a missing toolbar, this yields a name ending in id/prayer_zone_toolbar, which the
    // message below appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
