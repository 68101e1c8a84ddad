package sg.vallavio.laylio2.contentFragments;

import android.content.Context;

import com.squareup.picasso.Picasso;

import sg.vallavio.laylio2.R;

/**
 * List entry with an image, a title and a description, reported as item type 2; side-imaged and
 * twin rows show it in their own holders.
 */
public class ContentListItem implements ContentListItemType {

    private final String title;
    private final String desc;
    private final String imageString;

    public ContentListItem(String title, String desc, String imageString) {
        this.title = title;
        this.desc = desc;
        this.imageString = imageString;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageString() {
        return imageString;
    }

    @Override
    public int getItemType() {
        // Must match the holder the adapter makes for type 2, since handleViewHolder casts it to
        // ContentItemViewHolder.
        return 2;
    }

    @Override
    public void handleViewHolder(Context context, ContentListItemViewHolder viewHolder) {
        // Any other holder type throws ClassCastException here.
        ContentItemViewHolder holder = (ContentItemViewHolder) viewHolder;
        // The generic image shows until the image has loaded.
        Picasso.get().load(imageString).placeholder(R.drawable.generic_img_image).into(holder.getImageView());
        holder.getItemTitle().setText(title);
        holder.getItemDescription().setText(desc);
    }
}
