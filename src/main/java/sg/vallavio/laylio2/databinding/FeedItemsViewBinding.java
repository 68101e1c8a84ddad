/*
 * Binds a feed-item layout with a RelativeLayout root holding a card, an image, title, description
 * and more labels, and a MaterialRippleLayout. The inflate overloads create the view tree from the
 * layout resource and hand its root to bind. bind resolves six IDs in a fixed order and either
 * returns a holder whose fields are all non-null or throws NullPointerException naming the first
 * absent ID.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.balysv.materialripple.MaterialRippleLayout;

import sg.vallavio.laylio2.R;

public final class FeedItemsViewBinding {
  private final RelativeLayout rootView;

  public final CardView feedItemCardView;

  public final TextView feedItemDescriptionLbl;

  public final ImageView feedItemImageImg;

  public final TextView feedItemTitleLbl;

  public final TextView moreLbl;

  public final MaterialRippleLayout rippleFbLayout;

  /**
   * The constructor is private and is called only from bind, after all six children were found.
   */
  private FeedItemsViewBinding(RelativeLayout rootView, CardView feedItemCardView,
      TextView feedItemDescriptionLbl, ImageView feedItemImageImg, TextView feedItemTitleLbl,
      TextView moreLbl, MaterialRippleLayout rippleFbLayout) {
    this.rootView = rootView;
    this.feedItemCardView = feedItemCardView;
    this.feedItemDescriptionLbl = feedItemDescriptionLbl;
    this.feedItemImageImg = feedItemImageImg;
    this.feedItemTitleLbl = feedItemTitleLbl;
    this.moreLbl = moreLbl;
    this.rippleFbLayout = rippleFbLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FeedItemsViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FeedItemsViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view; attachment is done below only on request, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.feed_items_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the given view and its descendants, so any tree containing these six IDs
   * passes the lookups. Only the RelativeLayout cast at the end constrains the root's type,
   * throwing ClassCastException for any other type.
   */
  public static FeedItemsViewBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.feed_item_card_view;
      CardView feedItemCardView = rootView.findViewById(id);
      if (feedItemCardView == null) {
        break missingId;
      }

      id = R.id.feed_item_description_lbl;
      TextView feedItemDescriptionLbl = rootView.findViewById(id);
      if (feedItemDescriptionLbl == null) {
        break missingId;
      }

      id = R.id.feed_item_image_img;
      ImageView feedItemImageImg = rootView.findViewById(id);
      if (feedItemImageImg == null) {
        break missingId;
      }

      id = R.id.feed_item_title_lbl;
      TextView feedItemTitleLbl = rootView.findViewById(id);
      if (feedItemTitleLbl == null) {
        break missingId;
      }

      // For example, if the card, description, image and title all resolve but more_lbl does not,
      // the block is left with id equal to R.id.more_lbl, and ripple_fb_layout is never searched.
      id = R.id.more_lbl;
      TextView moreLbl = rootView.findViewById(id);
      if (moreLbl == null) {
        break missingId;
      }

      id = R.id.ripple_fb_layout;
      MaterialRippleLayout rippleFbLayout = rootView.findViewById(id);
      if (rippleFbLayout == null) {
        break missingId;
      }

      return new FeedItemsViewBinding((RelativeLayout) rootView, feedItemCardView,
          feedItemDescriptionLbl, feedItemImageImg, feedItemTitleLbl, moreLbl, rippleFbLayout);
    }
    // id still holds the ID of the failed lookup, and getResourceName turns it into its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
