/*
 * Wraps one prayer zone list item: a name label, a description label, an underline view and an
 * inner LinearLayout, under a LinearLayout root. inflate turns R.layout.prayer_zone_item_layout
 * into views and calls bind, which requires all four ids before it builds the object.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PrayerZoneItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prayerZoneItemDescription;

  @NonNull
  public final TextView prayerZoneItemName;

  /**
   * Typed as a plain View, so a view of any class with this id passes bind.
   */
  @NonNull
  public final View prayerZoneItemUnderLine;

  /**
   * Looked up by id under rootView; findViewById also matches rootView itself, so this is the same
   * object as getRoot's result if the root carries this id.
   */
  @NonNull
  public final LinearLayout prayerZoneItemViewLayout;

  private PrayerZoneItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView prayerZoneItemDescription, @NonNull TextView prayerZoneItemName,
      @NonNull View prayerZoneItemUnderLine, @NonNull LinearLayout prayerZoneItemViewLayout) {
    this.rootView = rootView;
    this.prayerZoneItemDescription = prayerZoneItemDescription;
    this.prayerZoneItemName = prayerZoneItemName;
    this.prayerZoneItemUnderLine = prayerZoneItemUnderLine;
    this.prayerZoneItemViewLayout = prayerZoneItemViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrayerZoneItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrayerZoneItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; attaching is done below only on
    // request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.prayer_zone_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrayerZoneItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    // Checks description, name, underline and view layout in that order; a layout lacking only the
    // underline throws naming prayer_zone_item_under_line, and the view layout is never searched.
    missingId: {
      id = R.id.prayer_zone_item_description;
      TextView prayerZoneItemDescription = rootView.findViewById(id);
      if (prayerZoneItemDescription == null) {
        break missingId;
      }

      id = R.id.prayer_zone_item_name;
      TextView prayerZoneItemName = rootView.findViewById(id);
      if (prayerZoneItemName == null) {
        break missingId;
      }

      id = R.id.prayer_zone_item_under_line;
      View prayerZoneItemUnderLine = rootView.findViewById(id);
      if (prayerZoneItemUnderLine == null) {
        break missingId;
      }

      id = R.id.prayer_zone_item_view_layout;
      LinearLayout prayerZoneItemViewLayout = rootView.findViewById(id);
      if (prayerZoneItemViewLayout == null) {
        break missingId;
      }

      // The root's type is checked only by this cast, after all four lookups succeed.
      return new PrayerZoneItemLayoutBinding((LinearLayout) rootView, prayerZoneItemDescription,
          prayerZoneItemName, prayerZoneItemUnderLine, prayerZoneItemViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
