/*
 * Wraps one schedule row: a LinearLayout root holding a days TextView and a time TextView, so
 * callers can fill a row without repeated lookups. inflate creates the row and delegates to bind,
 * which checks both children before it builds the instance.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.vallavio.laylio2.R;

@SuppressWarnings("all")
public final class ProgrammesDetailScheduleItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView programmesDetailItemDays;

  @NonNull
  public final TextView programmesDetailItemTime;

  private ProgrammesDetailScheduleItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView programmesDetailItemDays, @NonNull TextView programmesDetailItemTime) {
    this.rootView = rootView;
    this.programmesDetailItemDays = programmesDetailItemDays;
    this.programmesDetailItemTime = programmesDetailItemTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgrammesDetailScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgrammesDetailScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the row itself. A given parent
    // only lends its layout params unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.programmes_detail_schedule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgrammesDetailScheduleItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Days is looked up before time, so when both are missing the exception names the days ID.
    missingId: {
      id = R.id.programmes_detail_item_days;
      TextView programmesDetailItemDays = rootView.findViewById(id);
      if (programmesDetailItemDays == null) {
        break missingId;
      }

      id = R.id.programmes_detail_item_time;
      TextView programmesDetailItemTime = rootView.findViewById(id);
      if (programmesDetailItemTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, even
      // after both children were found.
      return new ProgrammesDetailScheduleItemBinding((LinearLayout) rootView,
          programmesDetailItemDays, programmesDetailItemTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
