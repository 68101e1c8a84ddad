/*
 * Binds the chooser dialog layout, whose LinearLayout root holds one RecyclerView list. Bind
 * resolves that list by id, and the binding exposes it alongside the root.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ChooserDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chooserList;

  private ChooserDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chooserList) {
    this.rootView = rootView;
    this.chooserList = chooserList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooserDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params to the inflater. A true attachToParent adds the root to
   * parent afterwards and needs parent to be non-null.
   */
  @NonNull
  public static ChooserDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chooser_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooserDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With a single lookup, the only missing-view error this block can raise names chooser_list. A
    // root that is not a LinearLayout fails instead at the cast below with ClassCastException.
    missingId: {
      id = R.id.chooser_list;
      RecyclerView chooserList = rootView.findViewById(id);
      if (chooserList == null) {
        break missingId;
      }

      return new ChooserDialogLayoutBinding((LinearLayout) rootView, chooserList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
