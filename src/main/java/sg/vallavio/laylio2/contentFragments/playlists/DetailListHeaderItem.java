/*
 * Binds a detail list's header row: a title, and a description whose more/less state is kept on
 * the item, not on the holder.
 */
package sg.vallavio.laylio2.contentFragments.playlists;

import android.content.Context;

import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

/**
 * Header of a detail list, reported as item type 12: title and a description shown in three lines
 * until it is expanded.
 */
public class DetailListHeaderItem implements ContentListItemType {

    private final String title;
    private final String desc;
    /**
     * Starts false, so a new header shows three lines; because the flag lives on the item, it
     * survives when the row's holder is recycled and rebound.
     */
    private boolean expanded;

    public DetailListHeaderItem(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemType() {
        return 12;
    }

    @Override
    public void handleViewHolder(Context context, ContentListItemViewHolder viewHolder) {
        DetailHeaderItemViewHolder holder = (DetailHeaderItemViewHolder) viewHolder;
        holder.getTitleTextView().setText(title);
        holder.getDescTextView().setText(desc);
        // Collapsed caps the description at 3 lines, and expanded lifts the cap with
        // Integer.MAX_VALUE; a change of the flag only shows once the row is bound again.
        holder.getDescTextView().setMaxLines(expanded ? Integer.MAX_VALUE : 3);
        holder.getMoreTextView().setText(expanded ? R.string.less : R.string.more);
    }
}
