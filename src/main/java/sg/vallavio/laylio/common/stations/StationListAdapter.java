/*
 * Shows a list of stations in a RecyclerView. Subclasses supply the view holders. Binding takes
 * each station's logo, name and description into a StationViewHolder, and any of those views may
 * be absent. The adapter keeps its own copy of the station list, filled by setItems. Row taps are
 * pushed as Station values into a PublishSubject, which callers receive through
 * getItemClickObservable.
 */
package sg.vallavio.laylio.common.stations;

import android.content.Context;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

import sg.vallavio.config.Image;
import sg.vallavio.config.stations.Station;
import sg.vallavio.utils.ImageFinder;

public abstract class StationListAdapter extends RecyclerView.Adapter<StationViewHolder> {

    private Context context;

    /**
     * Drawable resource id shown while a logo loads and when a station has no usable logo URL.
     */
    private int genericImageId;

    private List<Station> stations;

    /**
     * Subscribers get only the clicks made after they subscribe, because a PublishSubject does not
     * replay earlier items.
     */
    private PublishSubject<Station> itemClickSubject;

    public StationListAdapter(final Context context, final int genericImageId) {
        super();

        this.context = context;
        this.genericImageId = genericImageId;

        stations = new ArrayList<>();
        itemClickSubject = PublishSubject.create();
    }

    public Context getContext() {
        return context;
    }

    public Observable<Station> getItemClickObservable() {
        return itemClickSubject;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<Station> getStations() {
        return stations;
    }

    /**
     * Copies the stations into the existing list rather than keeping the caller's list, then tells
     * RecyclerView that every row may have changed.
     */
    public void setItems(List<Station> stations) {
        this.stations.clear();
        this.stations.addAll(stations);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final StationViewHolder viewHolder,
                                 final int position) {

        final Station currentStation = stations.get(position);
        final ImageFinder imageFinder = new ImageFinder(currentStation.getLogos());
        // Asks ImageFinder for the logo that suits a 600 by 600 request; a null result leaves
        // logoUrl null below.
        final Image logoImage = imageFinder.findImage(600, 600);

        String logoUrl = null;
        if (logoImage != null) {
            logoUrl = logoImage.getUrlString();
        }

        if (viewHolder.getStationLogo() != null) {

            // Picasso treats a null path as no request and only shows the placeholder set on the
            // next line.
            final RequestCreator logoRequest = Picasso.get().load(logoUrl);

            logoRequest.placeholder(AppCompatResources.getDrawable(context, genericImageId));
            // fit waits for the ImageView's measured size and resizes to it, which centerInside
            // needs before it can scale the logo within those bounds.
            logoRequest.fit();
            logoRequest.centerInside();
            logoRequest.into(viewHolder.getStationLogo());
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The position captured at bind time is looked up in the list at click time, so
                // the station sent out is whichever one sits at that index when tapped.
                itemClickSubject.onNext(stations.get(position));
            }

        });

        if (viewHolder.getStationName() != null) {
            viewHolder.getStationName().setText(currentStation.getName());
        }

        if (viewHolder.getStationDescription() != null) {
            viewHolder.getStationDescription().setText(currentStation.getDescription());
        }
    }
}
