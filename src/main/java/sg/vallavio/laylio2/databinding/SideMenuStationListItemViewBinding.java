/*
 * Wraps an inflated side-menu station list item and exposes its nine child views as typed final
 * fields, so callers avoid repeated lookups. Both inflate overloads inflate the layout and hand
 * the root to bind. bind finds every child by ID and only then calls the private constructor, so a
 * binding never exists with a missing view. bind can also be called directly on a root inflated
 * elsewhere, provided that root is a RelativeLayout holding all nine IDs.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

/**
 * A view binding for the layout file
 * layout/side_menu_station_list_item_view.xml.
 */
public final class SideMenuStationListItemViewBinding implements ViewBinding {
  /**
   * Root of the item, returned by getRoot; typed RelativeLayout because bind casts the given root
   * to that type.
   */
  @NonNull private final RelativeLayout rootView;

  /**
   * Each public view field is set once by the constructor from the lookups in bind and is never
   * null when set there.
   */
  @NonNull public final ProgressBar progressBar;

  @NonNull public final RelativeLayout sideMenuStationItem;

  @NonNull public final TextView stationDescriptionLbl;

  @NonNull public final RelativeLayout stationInfoLayout;

  @NonNull public final RelativeLayout stationListItemBtnLayout;

  @NonNull public final ImageView stationLogoImg;

  @NonNull public final TextView stationNameLbl;

  @NonNull public final ImageView stationPlayingImg;

  @NonNull public final ImageView stationStopImg;

  private SideMenuStationListItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout sideMenuStationItem,
      @NonNull TextView stationDescriptionLbl, @NonNull RelativeLayout stationInfoLayout,
      @NonNull RelativeLayout stationListItemBtnLayout, @NonNull ImageView stationLogoImg,
      @NonNull TextView stationNameLbl, @NonNull ImageView stationPlayingImg,
      @NonNull ImageView stationStopImg) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.sideMenuStationItem = sideMenuStationItem;
    this.stationDescriptionLbl = stationDescriptionLbl;
    this.stationInfoLayout = stationInfoLayout;
    this.stationListItemBtnLayout = stationListItemBtnLayout;
    this.stationLogoImg = stationLogoImg;
    this.stationNameLbl = stationNameLbl;
    this.stationPlayingImg = stationPlayingImg;
    this.stationStopImg = stationStopImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuStationListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuStationListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true the inflater would return the parent
    // instead of the item root, and bind would then search and cast the wrong view; the parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.side_menu_station_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuStationListItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below, with id
    // still holding the ID that failed.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.side_menu_station_item;
      RelativeLayout sideMenuStationItem = rootView.findViewById(id);
      if (sideMenuStationItem == null) {
        break missingId;
      }

      id = R.id.station_description_lbl;
      TextView stationDescriptionLbl = rootView.findViewById(id);
      if (stationDescriptionLbl == null) {
        break missingId;
      }

      id = R.id.station_info_layout;
      RelativeLayout stationInfoLayout = rootView.findViewById(id);
      if (stationInfoLayout == null) {
        break missingId;
      }

      id = R.id.station_list_item_btn_layout;
      RelativeLayout stationListItemBtnLayout = rootView.findViewById(id);
      if (stationListItemBtnLayout == null) {
        break missingId;
      }

      id = R.id.station_logo_img;
      ImageView stationLogoImg = rootView.findViewById(id);
      if (stationLogoImg == null) {
        break missingId;
      }

      id = R.id.station_name_lbl;
      TextView stationNameLbl = rootView.findViewById(id);
      if (stationNameLbl == null) {
        break missingId;
      }

      id = R.id.station_playing_img;
      ImageView stationPlayingImg = rootView.findViewById(id);
      if (stationPlayingImg == null) {
        break missingId;
      }

      id = R.id.station_stop_img;
      ImageView stationStopImg = rootView.findViewById(id);
      if (stationStopImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a RelativeLayout, even when all children
      // were found.
      return new SideMenuStationListItemViewBinding((RelativeLayout) rootView, progressBar,
          sideMenuStationItem, stationDescriptionLbl, stationInfoLayout, stationListItemBtnLayout,
          stationLogoImg, stationNameLbl, stationPlayingImg, stationStopImg);
    }
    // For example, if station_logo_img is absent, the first five lookups succeed, id is
    // R.id.station_logo_img, and the message names it in the resource form
    // package:id/station_logo_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
