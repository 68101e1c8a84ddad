/*
 * Gives typed access to the empty search result layout: a LinearLayout root holding one image and
 * three labels. inflate creates the tree from the layout resource and hands it to bind. bind looks
 * up the four required IDs in order and throws, naming the first one absent. Otherwise it passes
 * all of them to the private constructor, so a returned binding never holds a null view.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.vallavio.laylio2.R;

/**
 * A view binding for {@code no_result_found_fragment_layout.xml}.
 */
public final class NoResultFoundFragmentLayoutBinding {
  /**
   * The view passed to bind, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * An image representing the search action.
   */
  @NonNull
  public final ImageView actionSearchImg;

  /**
   * The "no result found" label.
   */
  @NonNull
  public final TextView noResultFoundLbl;

  /**
   * The "search far and wide" label.
   */
  @NonNull
  public final TextView searchFarWideLbl;

  /**
   * The tips label.
   */
  @NonNull
  public final TextView tipsLbl;

  /**
   * Called only from bind, after every lookup succeeded.
   */
  private NoResultFoundFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionSearchImg, @NonNull TextView noResultFoundLbl,
      @NonNull TextView searchFarWideLbl, @NonNull TextView tipsLbl) {
    this.rootView = rootView;
    this.actionSearchImg = actionSearchImg;
    this.noResultFoundLbl = noResultFoundLbl;
    this.searchFarWideLbl = searchFarWideLbl;
    this.tipsLbl = tipsLbl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoResultFoundFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoResultFoundFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is the layout root and not the
    // parent. The parent, if any, only provides layout parameters.
    View root = inflater.inflate(R.layout.no_result_found_fragment_layout, parent, false);
    // With a null parent this flag must be false; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoResultFoundFragmentLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup. On a failed lookup it still holds that ID when control leaves the
    // labelled block.
    int id;
    missingId: {
      id = R.id.action_search_img;
      ImageView actionSearchImg = rootView.findViewById(id);
      if (actionSearchImg == null) {
        break missingId;
      }

      // Lookups run in field order. If the no-result label and the tips label are both absent,
      // this check fails first and the message names no_result_found_lbl.
      id = R.id.no_result_found_lbl;
      TextView noResultFoundLbl = rootView.findViewById(id);
      if (noResultFoundLbl == null) {
        break missingId;
      }

      id = R.id.search_far_wide_lbl;
      TextView searchFarWideLbl = rootView.findViewById(id);
      if (searchFarWideLbl == null) {
        break missingId;
      }

      id = R.id.tips_lbl;
      TextView tipsLbl = rootView.findViewById(id);
      if (tipsLbl == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even though all
      // four views were found.
      return new NoResultFoundFragmentLayoutBinding((LinearLayout) rootView, actionSearchImg,
          noResultFoundLbl, searchFarWideLbl, tipsLbl);
    }
    // getResourceName maps the ID to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
