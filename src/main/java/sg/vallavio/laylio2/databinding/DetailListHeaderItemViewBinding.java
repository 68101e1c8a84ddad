/*
 * Wraps the detail_list_header_item_view layout, whose root is a ConstraintLayout, and exposes its
 * header labels, menu button and sorting card as typed fields. inflate builds the view tree and
 * delegates to bind. bind resolves the seven child ids in a fixed order and either constructs the
 * holder or throws a NullPointerException naming the first id not found. The fields are final, so
 * one instance always refers to one inflated tree.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class DetailListHeaderItemViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is not among the views looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView detailHeaderDescLbl;

  @NonNull
  public final ImageView detailHeaderMenuBtn;

  @NonNull
  public final TextView detailHeaderTitleLbl;

  @NonNull
  public final TextView moreLessLbl;

  @NonNull
  public final TextView newestLbl;

  @NonNull
  public final TextView oldestLbl;

  @NonNull
  public final CardView sortingOptionCardView;

  private DetailListHeaderItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView detailHeaderDescLbl, @NonNull ImageView detailHeaderMenuBtn,
      @NonNull TextView detailHeaderTitleLbl, @NonNull TextView moreLessLbl,
      @NonNull TextView newestLbl, @NonNull TextView oldestLbl,
      @NonNull CardView sortingOptionCardView) {
    this.rootView = rootView;
    this.detailHeaderDescLbl = detailHeaderDescLbl;
    this.detailHeaderMenuBtn = detailHeaderMenuBtn;
    this.detailHeaderTitleLbl = detailHeaderTitleLbl;
    this.moreLessLbl = moreLessLbl;
    this.newestLbl = newestLbl;
    this.oldestLbl = oldestLbl;
    this.sortingOptionCardView = sortingOptionCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailListHeaderItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is unattached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailListHeaderItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so the returned View is always the layout root that
    // bind expects; attachment is done explicitly when requested.
    View root = inflater.inflate(R.layout.detail_list_header_item_view, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailListHeaderItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in the listed order, and the first null jumps past the return, leaving id at
    // that view's identifier. If newest_lbl is missing, the message names newest_lbl even if
    // oldest_lbl is also missing.
    missingId: {
      id = R.id.detail_header_desc_lbl;
      TextView detailHeaderDescLbl = (TextView) rootView.findViewById(id);
      if (detailHeaderDescLbl == null) {
        break missingId;
      }

      id = R.id.detail_header_menu_btn;
      ImageView detailHeaderMenuBtn = (ImageView) rootView.findViewById(id);
      if (detailHeaderMenuBtn == null) {
        break missingId;
      }

      id = R.id.detail_header_title_lbl;
      TextView detailHeaderTitleLbl = (TextView) rootView.findViewById(id);
      if (detailHeaderTitleLbl == null) {
        break missingId;
      }

      id = R.id.more_less_lbl;
      TextView moreLessLbl = (TextView) rootView.findViewById(id);
      if (moreLessLbl == null) {
        break missingId;
      }

      id = R.id.newest_lbl;
      TextView newestLbl = (TextView) rootView.findViewById(id);
      if (newestLbl == null) {
        break missingId;
      }

      id = R.id.oldest_lbl;
      TextView oldestLbl = (TextView) rootView.findViewById(id);
      if (oldestLbl == null) {
        break missingId;
      }

      id = R.id.sorting_option_card_view;
      CardView sortingOptionCardView = (CardView) rootView.findViewById(id);
      if (sortingOptionCardView == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a ConstraintLayout; any other type would throw
      // ClassCastException here, after all lookups have succeeded.
      return new DetailListHeaderItemViewBinding((ConstraintLayout) rootView, detailHeaderDescLbl,
          detailHeaderMenuBtn, detailHeaderTitleLbl, moreLessLbl, newestLbl, oldestLbl,
          sortingOptionCardView);
    }
    // Only reached through a break, so id always holds the identifier of a lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
