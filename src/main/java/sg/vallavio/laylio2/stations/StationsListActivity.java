package sg.vallavio.laylio2.stations;

import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;

/**
 * The product's stations as a list, the first screen when no station plays yet: a tap plays the
 * station, selects it and opens the main screen.
 */
public class StationsListActivity extends BasePlayerActivity {
}
