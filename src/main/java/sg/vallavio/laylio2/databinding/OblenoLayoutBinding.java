/*
 * Maps obleno_layout, which holds a close button, a companion view from the imported SDK, a frame,
 * a WebView and an empty-space container, onto typed final fields. The inflate overloads create
 * the layout and pass it to bind, which resolves five IDs in a set order and either returns a
 * filled instance or throws a NullPointerException naming the first ID that was not found. Callers
 * then reach the views through the fields and the RelativeLayout root through getRoot.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obleno.sdk.companionView.OblenoCompanionView;

import sg.vallavio.laylio2.R;

/**
 * Typed view references for obleno_layout, whose root must be a RelativeLayout.
 */
public final class OblenoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as an ImageButton, so the element with that ID must be an ImageButton or a subclass.
   */
  @NonNull
  public final ImageButton oblenoBtnClose;

  @NonNull
  public final OblenoCompanionView oblenoCompanionView;

  @NonNull
  public final RelativeLayout oblenoFrame;

  /**
   * Held as a WebView despite its name, so the layout element with this ID must be a WebView.
   */
  @NonNull
  public final WebView oblenoImgAd;

  /**
   * Typed as RelativeLayout, so that element cannot be another container class.
   */
  @NonNull
  public final RelativeLayout emptySpacesView;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private OblenoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton oblenoBtnClose, @NonNull OblenoCompanionView oblenoCompanionView,
      @NonNull RelativeLayout oblenoFrame, @NonNull WebView oblenoImgAd,
      @NonNull RelativeLayout emptySpacesView) {
    this.rootView = rootView;
    this.oblenoBtnClose = oblenoBtnClose;
    this.oblenoCompanionView = oblenoCompanionView;
    this.oblenoFrame = oblenoFrame;
    this.oblenoImgAd = oblenoImgAd;
    this.emptySpacesView = emptySpacesView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OblenoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OblenoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added below, so
    // parent must not be null then.
    View root = inflater.inflate(R.layout.obleno_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OblenoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // IDs are used exactly as declared in the layout, double underscores included; renaming one
      // there breaks this lookup at runtime.
      id = R.id.obleno__btn_close;
      ImageButton oblenoBtnClose = rootView.findViewById(id);
      if (oblenoBtnClose == null) {
        break missingId;
      }

      id = R.id.oblenoCompanionView;
      OblenoCompanionView oblenoCompanionView = rootView.findViewById(id);
      if (oblenoCompanionView == null) {
        break missingId;
      }

      id = R.id.obleno__frame;
      RelativeLayout oblenoFrame = rootView.findViewById(id);
      if (oblenoFrame == null) {
        break missingId;
      }

      id = R.id.obleno__img_ad;
      WebView oblenoImgAd = rootView.findViewById(id);
      if (oblenoImgAd == null) {
        break missingId;
      }

      id = R.id.empty_spaces_view;
      RelativeLayout emptySpacesView = rootView.findViewById(id);
      if (emptySpacesView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root class throws ClassCastException here.
      return new OblenoLayoutBinding((RelativeLayout) rootView, oblenoBtnClose,
          oblenoCompanionView, oblenoFrame, oblenoImgAd, emptySpacesView);
    }
    // Reached only through a break, with id holding the failed lookup whose full resource name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
