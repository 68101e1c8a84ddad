/*
 * Keeps the views of one weekday row in a programme schedule, found by the caller and handed in,
 * so binding code can set the day's label and reach the expand and collapse buttons directly.
 */
package sg.vallavio.laylio2.contentFragments.programmes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.laylio2.contentFragments.ContentListItemViewHolder;

/**
 * Holds a weekday row of a programme schedule: the day and its expand and collapse buttons.
 */
public class ContentItemWeekdayViewHolder extends ContentListItemViewHolder {

    private final TextView weekdayLbl;
    private final ImageView expandBtn;
    private final ImageView collapseBtn;

    /**
     * All three views are expected to live inside itemView; none is checked for null.
     */
    public ContentItemWeekdayViewHolder(View itemView, TextView weekdayLbl, ImageView expandBtn, ImageView collapseBtn) {
        super(itemView);
        this.weekdayLbl = weekdayLbl;
        this.expandBtn = expandBtn;
        this.collapseBtn = collapseBtn;
    }

    public TextView getWeekdayLbl() {
        return weekdayLbl;
    }

    public ImageView getExpandBtn() {
        return expandBtn;
    }

    public ImageView getCollapseBtn() {
        return collapseBtn;
    }
}
