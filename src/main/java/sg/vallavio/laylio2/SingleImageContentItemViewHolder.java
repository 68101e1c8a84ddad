/*
 * Keeps the card image, title and description views of one single-image row, so the adapter can
 * fill them without looking them up again.
 */
package sg.vallavio.laylio2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

/**
 * Holds the card image, title and description of a single-image row.
 */
public class SingleImageContentItemViewHolder extends ContentListItemViewHolder {

  private final ImageView cardViewImg;
  private final TextView titleLbl;
  private final TextView descLbl;

  /**
   * The views are handed in rather than found here, so the caller decides which children of
   * itemView are used.
   */
  public SingleImageContentItemViewHolder(View itemView, ImageView cardViewImg, TextView titleLbl, TextView descLbl) {
    super(itemView);
    this.cardViewImg = cardViewImg;
    this.titleLbl = titleLbl;
    this.descLbl = descLbl;
  }

  public ImageView getCardViewImg() {
    return cardViewImg;
  }

  public TextView getTitleLbl() {
    return titleLbl;
  }

  public TextView getDescLbl() {
    return descLbl;
  }
}
