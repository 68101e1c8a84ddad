package sg.vallavio.laylio2.contentFragments;

import android.content.Context;

/**
 * A row of a content list: its view type, and how it fills the holder the adapter made for that
 * type.
 */
public interface ContentListItemType {

    /**
     * One value per holder kind: 1 for a header, 2 for a content row.
     */
    int getItemType();

    /**
     * The holder given is the one made for getItemType()'s value; implementations cast it.
     */
    void handleViewHolder(Context context, ContentListItemViewHolder viewHolder);
}
