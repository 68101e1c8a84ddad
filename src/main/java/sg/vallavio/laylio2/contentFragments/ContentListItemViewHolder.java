package sg.vallavio.laylio2.contentFragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of every holder of a content list row.
 */
public abstract class ContentListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * A single base type, so every row's handleViewHolder takes one holder type and casts it.
     */
    public ContentListItemViewHolder(View itemView) {
        super(itemView);
    }
}
