/*
 * Gives typed access to the collapse button, expand button and weekday label of the
 * content_list_item_weekday_view resource, whose root is a CardView. Both inflate overloads end in
 * bind, which finds each child by id and fails on the first one that is missing.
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
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ContentListItemWeekdayViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView collapseBtn;

  @NonNull
  public final TextView contentItemWeekdayLbl;

  @NonNull
  public final ImageView expandBtn;

  /**
   * Called only from bind, after every view has been found, so no field is ever null.
   */
  private ContentListItemWeekdayViewBinding(@NonNull CardView rootView,
      @NonNull ImageView collapseBtn, @NonNull TextView contentItemWeekdayLbl,
      @NonNull ImageView expandBtn) {
    this.rootView = rootView;
    this.collapseBtn = collapseBtn;
    this.contentItemWeekdayLbl = contentItemWeekdayLbl;
    this.expandBtn = expandBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListItemWeekdayViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the card gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListItemWeekdayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the card itself, not the parent. When attachToParent
    // is true, parent must be non-null, because it is attached here by hand.
    View root = inflater.inflate(R.layout.content_list_item_weekday_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListItemWeekdayViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Both buttons are required. If collapse_btn is found but the label is not, id holds
    // R.id.content_item_weekday_lbl at the break, and expand_btn is never searched.
    missingId: {
      id = R.id.collapse_btn;
      ImageView collapseBtn = rootView.findViewById(id);
      if (collapseBtn == null) {
        break missingId;
      }

      id = R.id.content_item_weekday_lbl;
      TextView contentItemWeekdayLbl = rootView.findViewById(id);
      if (contentItemWeekdayLbl == null) {
        break missingId;
      }

      id = R.id.expand_btn;
      ImageView expandBtn = rootView.findViewById(id);
      if (expandBtn == null) {
        break missingId;
      }

      // The cast requires the passed root to be a CardView, otherwise it throws
      // ClassCastException.
      return new ContentListItemWeekdayViewBinding((CardView) rootView, collapseBtn,
          contentItemWeekdayLbl, expandBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
