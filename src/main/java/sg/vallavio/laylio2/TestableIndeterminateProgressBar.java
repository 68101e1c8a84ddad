package sg.vallavio.laylio2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that always spins without a known progress, so layouts can show it as a plain
 * busy indicator.
 */
public class TestableIndeterminateProgressBar extends ProgressBar {

  public TestableIndeterminateProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Set after super, so an indeterminate setting from the layout's attrs can never turn the
    // spinning off.
    setIndeterminate(true);
  }
}
