/*
 * Binds a layout whose LinearLayout root holds a single RecyclerView. The inflate overloads build
 * the view tree and then call bind. bind looks up that list by ID and either returns the holder or
 * throws NullPointerException carrying the list's resource name.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import sg.vallavio.laylio2.R;

public final class FeedDetailFragmentLayoutBinding {
  private final LinearLayout rootView;

  public final RecyclerView feeditemList;

  private FeedDetailFragmentLayoutBinding(LinearLayout rootView, RecyclerView feeditemList) {
    this.rootView = rootView;
    this.feeditemList = feeditemList;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FeedDetailFragmentLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FeedDetailFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_detail_fragment_layout, parent, false);
    // parent is dereferenced only here, so it may be null unless attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FeedDetailFragmentLayoutBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.feeditem_list;
      RecyclerView feeditemList = rootView.findViewById(id);
      if (feeditemList == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a missing list is reported before a wrong root type
      // could be detected.
      return new FeedDetailFragmentLayoutBinding((LinearLayout) rootView, feeditemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
