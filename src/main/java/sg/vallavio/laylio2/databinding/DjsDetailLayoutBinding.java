/*
 * Provides typed access to the djs_detail_layout views: a NestedScrollView root holding five text
 * labels and a share image. Callers either inflate the layout through one of the inflate overloads
 * or pass an existing tree to bind, and both paths end in bind. bind finds each view by id in
 * declaration order and returns a holder only when all six exist; otherwise it throws a
 * NullPointerException with the first missing id's resource name.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class DjsDetailLayoutBinding implements ViewBinding {
  /**
   * Scroll container root handed back by getRoot; bind casts the view it is given to this type, so
   * bind must receive the layout's root, not a child.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView djDetailLinkLabel;

  @NonNull
  public final TextView djsDetailBiography;

  @NonNull
  public final TextView djsDetailDescription;

  @NonNull
  public final TextView djsDetailLink;

  @NonNull
  public final TextView djsDetailName;

  @NonNull
  public final ImageView shareBtn;

  private DjsDetailLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView djDetailLinkLabel, @NonNull TextView djsDetailBiography,
      @NonNull TextView djsDetailDescription, @NonNull TextView djsDetailLink,
      @NonNull TextView djsDetailName, @NonNull ImageView shareBtn) {
    this.rootView = rootView;
    this.djDetailLinkLabel = djDetailLinkLabel;
    this.djsDetailBiography = djsDetailBiography;
    this.djsDetailDescription = djsDetailDescription;
    this.djsDetailLink = djsDetailLink;
    this.djsDetailName = djsDetailName;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DjsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DjsDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so this call returns the layout's root; when a parent is
    // given, it only supplies layout params.
    View root = inflater.inflate(R.layout.djs_detail_layout, parent, false);
    // When this is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DjsDetailLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any null lookup breaks here with id set to that lookup's value, skipping the remaining
    // lookups and the constructor.
    missingId: {
      id = R.id.dj_detail_link_label;
      TextView djDetailLinkLabel = (TextView) rootView.findViewById(id);
      if (djDetailLinkLabel == null) {
        break missingId;
      }

      id = R.id.djs_detail_biography;
      TextView djsDetailBiography = (TextView) rootView.findViewById(id);
      if (djsDetailBiography == null) {
        break missingId;
      }

      id = R.id.djs_detail_description;
      TextView djsDetailDescription = (TextView) rootView.findViewById(id);
      if (djsDetailDescription == null) {
        break missingId;
      }

      id = R.id.djs_detail_link;
      TextView djsDetailLink = (TextView) rootView.findViewById(id);
      if (djsDetailLink == null) {
        break missingId;
      }

      id = R.id.djs_detail_name;
      TextView djsDetailName = (TextView) rootView.findViewById(id);
      if (djsDetailName == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = (ImageView) rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a NestedScrollView, even though
      // every child was found.
      return new DjsDetailLayoutBinding((NestedScrollView) rootView, djDetailLinkLabel,
          djsDetailBiography, djsDetailDescription, djsDetailLink, djsDetailName, shareBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
