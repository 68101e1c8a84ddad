/*
 * Binds the layout photos_detail_layout to typed fields: its RelativeLayout root and the
 * RecyclerView under photos_gridview. Both inflate overloads end in bind, which looks the child up
 * once and either returns a fully populated instance or throws, so callers never see a null field.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class PhotosDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView photosGridview;

  private PhotosDetailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView photosGridview) {
    this.rootView = rootView;
    this.photosGridview = photosGridview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotosDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotosDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to inflate only to resolve layout params; attaching is done separately
    // below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.photos_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotosDetailLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.photos_gridview;
      RecyclerView photosGridview = rootView.findViewById(id);
      if (photosGridview == null) {
        break missingId;
      }

      return new PhotosDetailLayoutBinding((RelativeLayout) rootView, photosGridview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
