/*
 * Holds an id, an image URL, a title and a description, and binds them into a single-image row.
 * handleViewHolder casts the holder it is given to SingleImageContentItemViewHolder, so it must be
 * called only with that holder type. It starts a Picasso load of the image into the card image,
 * with a placeholder, and sets the title and description labels.
 */
package sg.vallavio.laylio2;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.net.URL;

import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

public class SingleImageContentListItem implements ContentListItemType {

  private boolean isItemClickable;

  @Override
  public int getItemType() {
    // View type of this entry; the twin-image entry returns 9.
    return 10;
  }

  private String id;

  private String title;

  private String desc;

  private URL imageUrl;

  public SingleImageContentListItem(String id, URL imageUrl, String title, String desc) {
    // Items built without the flag are clickable.
    this(id, imageUrl, title, desc, true);
  }

  public SingleImageContentListItem(String id, URL imageUrl, String title, String desc, boolean isItemClickable) {
    this.id = id;
    this.title = title;
    this.desc = desc;
    this.imageUrl = imageUrl;
    this.isItemClickable = isItemClickable;
  }

  public String getDesc() {
    return desc;
  }

  public String getId() {
    return id;
  }

  public URL getImageUrl() {
    return imageUrl;
  }

  public String getImageUrlString() {
    // Returns null rather than throwing when no URL was given; this result is what is passed to
    // Picasso's load.
    if (imageUrl == null) {
      return null;
    }
    return imageUrl.toString();
  }

  public boolean isItemClickable() {
    return isItemClickable;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public void handleViewHolder(Context ctx, ContentListItemViewHolder abstractViewHolder) {
    SingleImageContentItemViewHolder viewHolder = (SingleImageContentItemViewHolder) abstractViewHolder;
    RequestCreator requestCreator =
        Picasso.get().load(getImageUrlString());
    // The placeholder drawable shows in the card until the image finishes loading.
    requestCreator
            .placeholder(R.drawable.generic_img_image);
    requestCreator
            .into(viewHolder.getCardViewImg());

    // The labels are set directly, so a null title or description is handed to setText unchanged.
    viewHolder.getTitleLbl().setText(title);
    viewHolder.getDescLbl().setText(desc);
  }
}
