/*
 * Binds the playout fragment layout, whose root is a LinearLayout holding a RecyclerView. inflate
 * creates the view tree from R.layout.playout_fragment_layout and hands it to bind, which looks up
 * the list and builds the object.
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

public final class PlayoutFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView contentlistItems;

  /**
   * The same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final LinearLayout parentLayout;

  private PlayoutFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView contentlistItems, @NonNull LinearLayout parentLayout) {
    this.rootView = rootView;
    this.contentlistItems = contentlistItems;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayoutFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayoutFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout root; a
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.playout_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayoutFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    missingId: {
      // The only lookup here that can fail, so any missing-view error names contentlist_items.
      id = R.id.contentlist_items;
      RecyclerView contentlistItems = rootView.findViewById(id);
      if (contentlistItems == null) {
        break missingId;
      }

      // Taken from rootView itself rather than found by id, so it never fails a null check; a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout parentLayout = (LinearLayout) rootView;

      return new PlayoutFragmentLayoutBinding((LinearLayout) rootView, contentlistItems,
          parentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
