package sg.vallavio.laylio2.contentFragments;

import android.view.View;

/**
 * Holder of a side-imaged row: the ripple around it, and the content views inside.
 */
public class SideImagedContentItemViewHolder extends ContentListItemViewHolder {

    /**
     * Holds the inner content views, so a ContentListItem fills them through this holder's getter.
     */
    private final ContentItemViewHolder contentItemViewHolder;

    public SideImagedContentItemViewHolder(View itemView, ContentItemViewHolder contentItemViewHolder) {
        super(itemView);
        this.contentItemViewHolder = contentItemViewHolder;
    }

    public ContentItemViewHolder getContentItemViewHolder() {
        return contentItemViewHolder;
    }
}
