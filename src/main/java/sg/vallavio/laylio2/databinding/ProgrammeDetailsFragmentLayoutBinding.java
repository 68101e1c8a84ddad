/*
 * Holds typed references to the views of the programme details screen. These are a RelativeLayout
 * root with name, subtitle, description and extra-info texts, a schedule label and ListView, and a
 * share ImageView. Both inflate overloads inflate the layout and pass its root to bind. bind finds
 * each child by ID in a fixed order and only then calls the private constructor, so every instance
 * has all fields set. Callers obtain an instance through inflate or bind and use getRoot for the
 * view to place on screen.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.vallavio.laylio2.R;

@SuppressWarnings("all")
public final class ProgrammeDetailsFragmentLayoutBinding {
  /**
   * Private, but getRoot returns this same object, which is the view that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView programmesDetailDescription;

  @NonNull
  public final TextView programmesDetailExtraInfo;

  @NonNull
  public final TextView programmesDetailName;

  /**
   * This class only finds the list; it never sets an adapter or rows on it.
   */
  @NonNull
  public final ListView programmesDetailSchedule;

  @NonNull
  public final TextView programmesDetailScheduleLbl;

  @NonNull
  public final TextView programmesDetailSubtitle;

  @NonNull
  public final ImageView shareBtn;

  private ProgrammeDetailsFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView programmesDetailDescription, @NonNull TextView programmesDetailExtraInfo,
      @NonNull TextView programmesDetailName, @NonNull ListView programmesDetailSchedule,
      @NonNull TextView programmesDetailScheduleLbl, @NonNull TextView programmesDetailSubtitle,
      @NonNull ImageView shareBtn) {
    this.rootView = rootView;
    this.programmesDetailDescription = programmesDetailDescription;
    this.programmesDetailExtraInfo = programmesDetailExtraInfo;
    this.programmesDetailName = programmesDetailName;
    this.programmesDetailSchedule = programmesDetailSchedule;
    this.programmesDetailScheduleLbl = programmesDetailScheduleLbl;
    this.programmesDetailSubtitle = programmesDetailSubtitle;
    this.shareBtn = shareBtn;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgrammeDetailsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and the
    // attach branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgrammeDetailsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root rather than the
    // parent; a given parent only supplies layout params.
    View root = inflater.inflate(R.layout.programme_details_fragment_layout, parent, false);
    // Attaching happens by hand after inflation, so passing true requires a non-null parent, or
    // addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgrammeDetailsFragmentLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Every failed lookup leaves this block through a break, with id still holding the ID that was
    // just searched for.
    missingId: {
      id = R.id.programmes_detail_description;
      TextView programmesDetailDescription = rootView.findViewById(id);
      if (programmesDetailDescription == null) {
        break missingId;
      }

      id = R.id.programmes_detail_extra_info;
      TextView programmesDetailExtraInfo = rootView.findViewById(id);
      if (programmesDetailExtraInfo == null) {
        break missingId;
      }

      id = R.id.programmes_detail_name;
      TextView programmesDetailName = rootView.findViewById(id);
      if (programmesDetailName == null) {
        break missingId;
      }

      id = R.id.programmes_detail_schedule;
      ListView programmesDetailSchedule = rootView.findViewById(id);
      if (programmesDetailSchedule == null) {
        break missingId;
      }

      id = R.id.programmes_detail_schedule_lbl;
      TextView programmesDetailScheduleLbl = rootView.findViewById(id);
      if (programmesDetailScheduleLbl == null) {
        break missingId;
      }

      id = R.id.programmes_detail_subtitle;
      TextView programmesDetailSubtitle = rootView.findViewById(id);
      if (programmesDetailSubtitle == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast still throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ProgrammeDetailsFragmentLayoutBinding((RelativeLayout) rootView,
          programmesDetailDescription, programmesDetailExtraInfo, programmesDetailName,
          programmesDetailSchedule, programmesDetailScheduleLbl, programmesDetailSubtitle,
          shareBtn);
    }
    // Example: if the name TextView is absent, id holds R.id.programmes_detail_name, and the
    // message ends with that ID's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
