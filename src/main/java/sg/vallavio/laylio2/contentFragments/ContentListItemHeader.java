/*
 * Holds one category name and writes it into a text holder's title label when the adapter binds a
 * type 1 row.
 */
package sg.vallavio.laylio2.contentFragments;

import android.content.Context;

/**
 * Section header of a categorized list, reported as item type 1.
 */
public class ContentListItemHeader implements ContentListItemType {

    private final String title;

    public ContentListItemHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * The cast assumes the adapter built a ContentItemTextViewHolder for type 1; any other holder
     * throws ClassCastException.
     */
    @Override
    public void handleViewHolder(Context context, ContentListItemViewHolder viewHolder) {
        ((ContentItemTextViewHolder) viewHolder).getTitleLbl().setText(title);
    }
}
