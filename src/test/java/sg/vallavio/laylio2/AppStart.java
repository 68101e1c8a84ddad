package sg.vallavio.laylio2;

import static org.robolectric.Shadows.shadowOf;
import static sg.vallavio.MainLooper.runUntil;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;

import sg.vallavio.service.MusicDevice;

/**
 * The app as its start leaves it: the content sync it asks for run to its end as Android would
 * run it, and the device's audio there for the music service.
 */
public class AppStart {

  public static void run(Application app) throws Exception {
    // The first service the app started is taken as the sync, so the app must have started one
    // before this runs.
    Intent sync = shadowOf(app).getNextStartedService();
    Service syncService = Robolectric.buildService(Class.forName(sync.getComponent().getClassName())
        .asSubclass(Service.class), sync).create().startCommand(0, 1).get();
    // The sync has ended once the service stops itself, and only then is the content there for the
    // screens.
    runUntil(() -> shadowOf(syncService).isStoppedBySelf());
    MusicDevice.install(app);
  }
}
