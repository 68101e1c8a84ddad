/*
 * Keeps the title and "more" label of a section header row, so the adapter can set the section's
 * name and its more link.
 */
package sg.vallavio.laylio2.contentFragments;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a section header's title and its "more" label.
 */
public class ContentItemTextViewHolder extends ContentListItemViewHolder {

    private final TextView titleLbl;
    private final TextView moreLbl;

    /**
     * Both labels are handed in by the caller.
     */
    public ContentItemTextViewHolder(View itemView, TextView titleLbl, TextView moreLbl) {
        super(itemView);
        this.titleLbl = titleLbl;
        this.moreLbl = moreLbl;
    }

    public TextView getTitleLbl() {
        return titleLbl;
    }

    public TextView getMoreLbl() {
        return moreLbl;
    }
}
