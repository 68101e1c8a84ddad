/*
 * Binds a header row rooted in a ConstraintLayout, holding a title label and a more label. Inflate
 * creates the row and bind resolves both labels by id. If either is absent, bind throws a
 * NullPointerException naming the first one it could not find.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class CategorizedItemHeaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moreLbl;

  @NonNull
  public final TextView titleLbl;

  private CategorizedItemHeaderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView moreLbl, @NonNull TextView titleLbl) {
    this.rootView = rootView;
    this.moreLbl = moreLbl;
    this.titleLbl = titleLbl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategorizedItemHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * For example, a list row can pass the RecyclerView as parent with attachToParent false. The
   * inflater then builds the row's layout params from that parent, and adding the row is left to
   * the list.
   */
  @NonNull
  public static CategorizedItemHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.categorized_item_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * more_lbl is looked up before title_lbl, so a layout missing both reports more_lbl. The root
   * must be a ConstraintLayout for the final cast to succeed.
   */
  @NonNull
  public static CategorizedItemHeaderViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.more_lbl;
      TextView moreLbl = rootView.findViewById(id);
      if (moreLbl == null) {
        break missingId;
      }

      id = R.id.title_lbl;
      TextView titleLbl = rootView.findViewById(id);
      if (titleLbl == null) {
        break missingId;
      }

      return new CategorizedItemHeaderViewBinding((ConstraintLayout) rootView, moreLbl, titleLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
