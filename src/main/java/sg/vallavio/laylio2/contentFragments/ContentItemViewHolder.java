/*
 * Keeps the title, description and image views of one content row. Both a single row and each half
 * of a TwinImagesContentItemViewHolder are filled through it.
 */
package sg.vallavio.laylio2.contentFragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title, description and image of one content row.
 */
public class ContentItemViewHolder extends ContentListItemViewHolder {

    private final TextView itemTitle;
    private final TextView itemDescription;
    private final ImageView imageView;

    /**
     * The views are handed in rather than found here.
     */
    public ContentItemViewHolder(View itemView, TextView itemTitle, TextView itemDescription, ImageView imageView) {
        super(itemView);
        this.itemTitle = itemTitle;
        this.itemDescription = itemDescription;
        this.imageView = imageView;
    }

    public TextView getItemTitle() {
        return itemTitle;
    }

    public TextView getItemDescription() {
        return itemDescription;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
