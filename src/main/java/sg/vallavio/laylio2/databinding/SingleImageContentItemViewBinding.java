/*
 * Wraps an inflated single image content item, a RelativeLayout root holding a card, its image and
 * title and description labels, and exposes these as typed final fields. The inflate overloads
 * inflate the layout and pass the root to bind. bind finds all four children by ID before the
 * private constructor runs, so a returned binding always holds every view.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

/**
 * A view binding for the layout file layout/single_image_content_item_view.xml.
 */
public final class SingleImageContentItemViewBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the root to RelativeLayout, so any other root type fails
     * there with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView descLbl;

    @NonNull
    public final CardView singleCardView;

    @NonNull
    public final ImageView singleCardViewImg;

    @NonNull
    public final TextView titleLbl;

    private SingleImageContentItemViewBinding(@NonNull RelativeLayout rootView,
                                              @NonNull TextView descLbl,
                                              @NonNull CardView singleCardView,
                                              @NonNull ImageView singleCardViewImg,
                                              @NonNull TextView titleLbl) {
        this.rootView = rootView;
        this.descLbl = descLbl;
        this.singleCardView = singleCardView;
        this.singleCardViewImg = singleCardViewImg;
        this.titleLbl = titleLbl;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleImageContentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleImageContentItemViewBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by addView afterwards rather than by the inflater, because inflating
        // with attach set to true would return the parent and bind would search it instead of the
        // item root.
        View root = inflater.inflate(R.layout.single_image_content_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
  public static SingleImageContentItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // On a missing view the break jumps past the constructor call to the throw, and id still names
    // the lookup that failed; with no single_card_view, for instance, desc_lbl is found first and
    // the message names single_card_view.
    missingId: {
      id = R.id.desc_lbl;
      TextView descLbl = rootView.findViewById(id);
      if (descLbl == null) {
        break missingId;
      }

      id = R.id.single_card_view;
      CardView singleCardView = rootView.findViewById(id);
      if (singleCardView == null) {
        break missingId;
      }

      id = R.id.single_card_view_img;
      ImageView singleCardViewImg = rootView.findViewById(id);
      if (singleCardViewImg == null) {
        break missingId;
      }

      id = R.id.title_lbl;
      TextView titleLbl = rootView.findViewById(id);
      if (titleLbl == null) {
        break missingId;
      }

      return new SingleImageContentItemViewBinding((RelativeLayout) rootView, descLbl,
          singleCardView, singleCardViewImg, titleLbl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
