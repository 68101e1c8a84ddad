package sg.vallavio.laylio2;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen, where the route from the splash ads ends when there is no station, a single
 * station or the playing station to show.
 */
public class Laylio2MainActivity extends AppCompatActivity {
}
