/*
 * Binds song history rows to a recycler view, each with a cover image, a number, a title and an
 * artist, wrapped in a ripple layout. The fragment replaces the contents through setItems and sets
 * the ripple colour through the RippleColorTarget interface. Taps are published from the click
 * listener that is set during binding.
 */
package sg.vallavio.laylio2.playouthistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import rx.subjects.PublishSubject;

import sg.vallavio.laylio.common.ripplecolor.RippleColorTarget;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.databinding.PlayoutListItemViewBinding;

/**
 * Adapter for the history rows; it sends a tap as track and artist, a space between them, to
 * getItemClickSubject.
 */
public class SongListItemAdapter extends RecyclerView.Adapter<SongListItemAdapter.SongItemViewHolder> implements RippleColorTarget {

    private final Context context;
    /**
     * The list given to the constructor is kept and changed in place by setItems, so the caller's
     * list changes with it.
     */
    private final List<SongListItem> items;
    /**
     * Read only in onCreateViewHolder, so a new colour reaches rows created afterwards and not
     * rows already built.
     */
    private int rippleColor;
    private PublishSubject<String> itemClickSubject = PublishSubject.create();

    public SongListItemAdapter(Context context, List<SongListItem> items) {
        this.context = context;
        this.items = items;
    }

    public PublishSubject<String> getItemClickSubject() {
        return itemClickSubject;
    }

    @Override
    public synchronized int getItemCount() {
        return items.size();
    }

    /**
     * The list is cleared before the copy, so passing the adapter's own list would leave it empty.
     * The whole grid is redrawn afterwards.
     */
    public synchronized void setItems(List<SongListItem> listItems) {
        items.clear();
        items.addAll(listItems);
        notifyDataSetChanged();
    }

    @Override
    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }

    @Override
    public synchronized void onBindViewHolder(final SongItemViewHolder holder, int position) {
        String coverUrl = items.get(position).getImageString();
        // A null or empty cover URL falls back to the default image string. The placeholder shows
        // while Picasso loads, and fit with centerCrop scales the image to fill the view.
        if (coverUrl == null || coverUrl.isEmpty()) {
            coverUrl = items.get(position).getDefaultImageString();
        }
        RequestCreator requestCreator = Picasso.get().load(coverUrl);
        requestCreator.placeholder(R.drawable.generic_img_image);
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(holder.getImage());
        final String track = items.get(position).getTitle();
        final String artist = items.get(position).getArtist();
        holder.getTitle().setText(track);
        holder.getArtist().setText(artist);
        // Numbers start at 1, so position 0 shows "1.".
        holder.getSongNumber().setText((position + 1) + ".");
        // The listener is replaced on each bind, so a recycled row reports the track and artist of
        // its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickSubject.onNext(track + " " + artist);
            }
        });
    }


    @Override
    public SongItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlayoutListItemViewBinding playoutListItemViewBinding = PlayoutListItemViewBinding
                .inflate(LayoutInflater.from(context), parent, false);

        // The inflated row is wrapped in a ripple layout, which becomes the holder's itemView,
        // while the text and image views still come from the binding. The ripple uses alpha 0.26
        // and duration 100.
        MaterialRippleLayout.RippleBuilder rippleForeground = MaterialRippleLayout.on(playoutListItemViewBinding.getRoot());
        rippleForeground.rippleOverlay(true);
        rippleForeground.rippleColor(rippleColor);
        rippleForeground.rippleAlpha(0.26f);
        rippleForeground.rippleDuration(100);
        MaterialRippleLayout ripple = rippleForeground.create();

        return new SongListItemAdapter.SongItemViewHolder(ripple, playoutListItemViewBinding);
    }

    public static class SongItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView songNumber;
        private final TextView  title;
        private final TextView  artist;
        private final ImageView image;

        public SongItemViewHolder(View itemView, PlayoutListItemViewBinding playoutListItemViewBinding) {
            super(itemView);

            songNumber = playoutListItemViewBinding.songNumber;
            title = playoutListItemViewBinding.songTitle;
            artist = playoutListItemViewBinding.songArtist;
            image = playoutListItemViewBinding.songCoverUrl;
        }

        public TextView getArtist() {
            return artist;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getSongNumber() {
            return songNumber;
        }

        public TextView getTitle() {
            return title;
        }

    }
}
