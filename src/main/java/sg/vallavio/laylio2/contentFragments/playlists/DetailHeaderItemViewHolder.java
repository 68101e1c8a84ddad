/*
 * Keeps references to the views of a detail list's header row, so binding code can reach them
 * without looking them up again. The constructor takes each view already found by the caller, and
 * the getters return them unchanged. DetailListHeaderItem sets the title, description and more
 * label. It does not touch the menu button, the sorting card or the newest and oldest labels.
 */
package sg.vallavio.laylio2.contentFragments.playlists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

/**
 * Holds the header of a detail list: title, description with its more/less label, menu button and
 * the newest/oldest sorting options.
 */
public class DetailHeaderItemViewHolder extends ContentListItemViewHolder {

    private final TextView titleTextView;
    private final TextView descTextView;
    private final ImageView menuBtn;
    private final TextView moreTextView;
    private final CardView sortingOptionCardView;
    private final TextView newestLbl;
    private final TextView oldestLbl;

    /**
     * The views are passed in rather than found here, so the caller must supply views from inside
     * this itemView; none of them is checked for null.
     */
    public DetailHeaderItemViewHolder(View itemView, TextView titleTextView, TextView descTextView, ImageView menuBtn,
            TextView moreTextView, CardView sortingOptionCardView, TextView newestLbl, TextView oldestLbl) {
        super(itemView);
        this.titleTextView = titleTextView;
        this.descTextView = descTextView;
        this.menuBtn = menuBtn;
        this.moreTextView = moreTextView;
        this.sortingOptionCardView = sortingOptionCardView;
        this.newestLbl = newestLbl;
        this.oldestLbl = oldestLbl;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    public ImageView getMenuBtn() {
        return menuBtn;
    }

    /**
     * Its text switches between the more and less strings as DetailListHeaderItem's expanded flag
     * changes and the row is bound again.
     */
    public TextView getMoreTextView() {
        return moreTextView;
    }

    public CardView getSortingOptionCardView() {
        return sortingOptionCardView;
    }

    public TextView getNewestLbl() {
        return newestLbl;
    }

    public TextView getOldestLbl() {
        return oldestLbl;
    }
}
