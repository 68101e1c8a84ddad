/*
 * Reuses StationListAdapter's binding of each row's name, description and logo, but inflates the
 * side menu row layout and overlays three status views. setPlayingStation stores which station
 * plays and the player's state, and each bind compares the row's station id against it. Only the
 * matching row can show the spinner or the stop sign; every other row shows the play sign.
 */
package sg.vallavio.laylio2.stations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.vallavio.audio.PlayerState;
import sg.vallavio.laylio.common.stations.StationListAdapter;
import sg.vallavio.laylio.common.stations.StationViewHolder;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.databinding.SideMenuStationListItemViewBinding;

/**
 * The stations as rows of logo, name and description, the playing one marked by the player's
 * state: a stop sign while it plays, a loading circle while it connects; a play sign elsewhere.
 */
public class PlayingStationListAdapter extends StationListAdapter {

    /**
     * Null until setPlayingStation is first called; a station id never equals null, so no row
     * counts as playing then.
     */
    private String playingStationId;

    /**
     * UNKNOWN matches neither RECONNECTING nor PLAYING, so the playing row shows the play sign
     * until a real state arrives.
     */
    private PlayerState playerState = PlayerState.UNKNOWN;

    public PlayingStationListAdapter(Context context) {
        super(context, R.drawable.generic_img_image);
    }

    public void setPlayingStation(String playingStationId, PlayerState playerState) {
        this.playingStationId = playingStationId;
        this.playerState = playerState;
        // The whole list rebinds because both the row that stopped playing and the row that
        // started need new views.
        notifyDataSetChanged();
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SideMenuStationListItemViewBinding binding
                = SideMenuStationListItemViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new StationViewHolder(binding.getRoot(), R.id.station_name_lbl, R.id.station_description_lbl, R.id.station_logo_img);
    }

    @Override
    public void onBindViewHolder(StationViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        SideMenuStationListItemViewBinding binding = SideMenuStationListItemViewBinding.bind(viewHolder.itemView);
        boolean playing = getStations().get(position).getId().equals(playingStationId);
        // Example: the playing row with state PAUSED is neither connecting nor streaming, so it
        // shows only the play sign.
        boolean connecting = playing && playerState == PlayerState.RECONNECTING;
        boolean streaming = playing && playerState == PlayerState.PLAYING;
        binding.progressBar.setVisibility(connecting ? View.VISIBLE : View.GONE);
        binding.stationStopImg.setVisibility(streaming ? View.VISIBLE : View.GONE);
        // Exactly one of the three views is visible in each row.
        binding.stationPlayingImg.setVisibility(connecting || streaming ? View.GONE : View.VISIBLE);
    }
}
