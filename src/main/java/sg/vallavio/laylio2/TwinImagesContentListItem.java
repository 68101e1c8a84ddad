/*
 * Pairs two content items in one list row. Binding casts the holder to
 * TwinImagesContentItemViewHolder, so it needs that holder type, and then hands each item its own
 * sub-holder, so the first item fills the first half and the second item fills the second.
 */
package sg.vallavio.laylio2;

import android.content.Context;

import sg.vallavio.laylio2.contentFragments.ContentItemViewHolder;
import sg.vallavio.laylio2.contentFragments.ContentListItem;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

public class TwinImagesContentListItem implements ContentListItemType {

  @Override
  public int getItemType() {
    // View type of this row; the single-image entry returns 10.
    return 9;
  }

  private ContentListItem contentListItem1;

  private ContentListItem contentListItem2;

  public TwinImagesContentListItem(ContentListItem item1, ContentListItem item2) {
    contentListItem1 = item1;
    contentListItem2 = item2;
  }

  public ContentListItem getContentListItem1() {
    return contentListItem1;
  }

  public ContentListItem getContentListItem2() {
    return contentListItem2;
  }

  @Override
  public void handleViewHolder(Context ctx, ContentListItemViewHolder abstractViewHolder) {
    TwinImagesContentItemViewHolder viewHolder = (TwinImagesContentItemViewHolder) abstractViewHolder;
    ContentItemViewHolder itemViewHolder1 = viewHolder.getItemHolder1();
    ContentItemViewHolder itemViewHolder2 = viewHolder.getItemHolder2();
    // Each item binds itself, so the two halves use whatever binding ContentListItem defines.
    contentListItem1.handleViewHolder(ctx, itemViewHolder1);
    contentListItem2.handleViewHolder(ctx, itemViewHolder2);
  }
}
