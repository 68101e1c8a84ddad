/*
 * Grid item of type 11 holding an id and an image URL. handleViewHolder gives the URL string to
 * Picasso with the StaggeredGridViewItemViewHolder itself as the load target, so that holder's
 * Target callbacks place the bitmap.
 */
package sg.vallavio.laylio2.contentFragments;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.net.URL;

public class StaggeredGridViewItem implements ContentListItemType {

    private String id;
    private URL imageUrl;

    public StaggeredGridViewItem(String id, URL imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlString() {
        // A missing URL becomes null here instead of throwing, and that null is what
        // handleViewHolder passes to Picasso.
        return imageUrl == null ? null : imageUrl.toString();
    }

    @Override
    public int getItemType() {
        return 11;
    }

    @Override
    public void handleViewHolder(Context context, ContentListItemViewHolder viewHolder) {
        StaggeredGridViewItemViewHolder holder = (StaggeredGridViewItemViewHolder) viewHolder;

        Picasso
                .get()
                .load(getImageUrlString())
                .into(holder);
    }
}
