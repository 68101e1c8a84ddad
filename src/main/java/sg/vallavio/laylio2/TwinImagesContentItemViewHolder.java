/*
 * Keeps the two content holders of a row that shows two items side by side; the adapter fills each
 * half through its own ContentItemViewHolder.
 */
package sg.vallavio.laylio2;

import android.view.View;

import sg.vallavio.laylio2.contentFragments.ContentItemViewHolder;
import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

/**
 * Holder of a twin row: one content holder for each half.
 */
public class TwinImagesContentItemViewHolder extends ContentListItemViewHolder {

  private final ContentItemViewHolder itemHolder1;
  private final ContentItemViewHolder itemHolder2;

  /**
   * itemView is the whole row, and each holder wraps the views of one half.
   */
  public TwinImagesContentItemViewHolder(View itemView, ContentItemViewHolder itemHolder1, ContentItemViewHolder itemHolder2) {
    super(itemView);
    this.itemHolder1 = itemHolder1;
    this.itemHolder2 = itemHolder2;
  }

  public ContentItemViewHolder getItemHolder1() {
    return itemHolder1;
  }

  public ContentItemViewHolder getItemHolder2() {
    return itemHolder2;
  }
}
