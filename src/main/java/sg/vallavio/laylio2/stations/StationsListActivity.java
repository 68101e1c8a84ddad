/*
 * Builds its only view, a vertical RecyclerView, in code and fills it through BasePlayerActivity's
 * showStations. Each resume tracks the screen and subscribes to the adapter's row taps. A tap
 * calls playStation and then opens the main screen with the two extras set.
 */
package sg.vallavio.laylio2.stations;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.tracking.TrackerFactory;

/**
 * The product's stations as a list, the first screen when no station plays yet: a tap plays the
 * station, selects it and opens the main screen.
 */
public class StationsListActivity extends BasePlayerActivity {

    private PlayingStationListAdapter stationListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView stationList = new RecyclerView(this);
        stationList.setLayoutManager(new LinearLayoutManager(this));
        stationListAdapter = new PlayingStationListAdapter(this);
        stationList.setAdapter(stationListAdapter);
        // The list is the whole content view, so no layout file is inflated for this screen.
        setContentView(stationList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new TrackerFactory().getTracker(this).trackStationsListView();
        showStations(stationListAdapter);
        // A new subscription is made on every resume and handed to addSubscription.
        addSubscription(stationListAdapter.getItemClickObservable().subscribe(new LoggingSubscriber<Station>() {
            @Override
            public void onNext(Station station) {
                playStation(station);
                Intent intent = new Intent(StationsListActivity.this, Laylio2MainActivity.class);
                intent.putExtra("display_mini_player", true);
                intent.putExtra("device_has_network", true);
                startActivity(intent);
            }
        }));
    }
}
