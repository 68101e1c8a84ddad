/*
 * Adapts a ContentListItem, optionally paired with two LocalTime values, into a list row of type
 * 4. handleViewHolder unwraps the inner ContentItemViewHolder from a
 * SideImagedContentItemViewHolder, loads the item's image string into its ImageView through
 * Picasso, sets the title, and shows or hides the description depending on whether it is null.
 */
package sg.vallavio.laylio2.contentFragments;

import android.content.Context;
import android.view.View;

import com.squareup.picasso.Picasso;

import org.joda.time.LocalTime;

import sg.vallavio.Tuple2;

/**
 * Represents a content list item whose image is displayed
 * to its side
 */

public class SideImagedContentListItem implements ContentListItemType {

    private ContentListItem contentListItem;
    /**
     * Stays null when the one-argument constructor is used; in this class only the getter reads
     * it.
     */
    private Tuple2<LocalTime, LocalTime> showtime;

    public SideImagedContentListItem(ContentListItem contentListItem) {
        this.contentListItem = contentListItem;
    }

    public SideImagedContentListItem(ContentListItem contentListItem,
            Tuple2<LocalTime, LocalTime> showtime) {
        this.contentListItem = contentListItem;
        this.showtime = showtime;
    }
    public ContentListItem getContentListItem() {
        return contentListItem;
    }

    public Tuple2<LocalTime, LocalTime> getShowtime() {
        return showtime;
    }

    @Override
    public int getItemType() {
        // The cast in handleViewHolder assumes the holder passed in belongs to this type code; any
        // other holder class throws ClassCastException.
        return 4;
    }

    @Override
    public void handleViewHolder(Context context, ContentListItemViewHolder viewHolder) {

        ContentItemViewHolder rcViewHolder = ((SideImagedContentItemViewHolder) viewHolder)
                .getContentItemViewHolder();

        Picasso
                .get()
                .load(getContentListItem().getImageString())
                .into(rcViewHolder.getImageView());
        rcViewHolder.getItemTitle().setText(getContentListItem().getTitle());

        // Only a null description hides the view; an empty string still leaves it visible. The
        // else branch sets VISIBLE again because a reused holder may have been hidden by an
        // earlier item.
        if (getContentListItem().getDesc() == null) {
            rcViewHolder.getItemDescription().setVisibility(View.GONE);
        } else {
            rcViewHolder.getItemDescription().setVisibility(View.VISIBLE);
            rcViewHolder.getItemDescription().setText(getContentListItem().getDesc());
        }
    }
}
