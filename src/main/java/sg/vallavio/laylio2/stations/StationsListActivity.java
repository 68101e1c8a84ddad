package sg.vallavio.laylio2.stations;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The list of stations, where the route from the splash ads ends when the listener has to pick
 * one of several stations.
 */
public class StationsListActivity extends AppCompatActivity {
}
