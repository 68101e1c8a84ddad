package sg.vallavio.laylio2;

import android.app.Application;

import sg.vallavio.laylio2.sync.ContentSyncService;

/**
 * The app's process start: sets up what every screen relies on before the first one opens.
 */
public class Laylio2Application extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    ContentSyncService.start(this);
  }
}
