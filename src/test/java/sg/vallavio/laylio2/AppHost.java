package sg.vallavio.laylio2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import sg.vallavio.service.MusicDevice;
import sg.vallavio.service.MusicService;
import stubs.adserver.AdServer;
import stubs.backend.BackendStandIn;
import stubs.gesture.GestureServer;
import stubs.stream.StreamServer;

/**
 * The app's start under Robolectric, its host here (tools/start.sh runs it; it is not a test).
 * Launches the manifest's launcher activity, follows each activity the app starts, and prints
 * each screen it reaches with its visible texts and the ids of what can be tapped, and runs the
 * services the app starts, with the stand-in servers of stubs/ running. Input lines
 * come from the system property app.input or from standard input:
 * tap &lt;view id name, text or description&gt;, type &lt;text&gt;, back, wait &lt;seconds&gt;, start
 * (the launcher starts the app again, in the same process, as a tap on its icon would).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

  /**
   * The stack of launched screens. push adds at the head, so peek is the screen on top.
   */
  private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

  /**
   * Keyed by class name, so each service is built once and later starts go to the same instance.
   */
  private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

  /**
   * The start id handed to startCommand. It rises with every start of any service.
   */
  private int serviceStarts;

  private Application app;

  /** The stand-in servers run before the app's process starts, as the real ones would. */
  @BeforeClass
  public static void startServers() throws Exception {
    AdServer.start();
    BackendStandIn.start();
    StreamServer.start();
    GestureServer.launch();
  }

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // the device's audio, and the music service as Android runs it when first bound
    services.put(MusicService.class.getName(), MusicDevice.install(app));
    // The platform starts the app's content providers with its process; Robolectric only on use.
    for (ProviderInfo provider : app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      // Acquiring a client makes Robolectric create the provider now. The client is closed
      // straight away because only the creation matters.
      app.getContentResolver().acquireContentProviderClient(provider.authority).close();
    }
    start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    settle();
    String input = System.getProperty("app.input");
    // app.input wins over standard input, and its lines are split on newlines.
    BufferedReader in = new BufferedReader(input != null
        ? new StringReader(input) : new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty()) {
        continue;
      }
      System.out.println("> " + line);
      // The argument is whatever follows the first space, trimmed, or "" when there is no space.
      String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
      if (line.equals("start")) {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
      } else if (line.startsWith("wait ")) {
        for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
          Thread.sleep(100);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
          drawFrame();
        }
      } else if (screens.isEmpty()) {
        System.out.println("? the app is closed: start");
        continue;
      } else if (line.startsWith("tap ")) {
        tap(arg);
      } else if (line.startsWith("type ")) {
        if (!type(top().getWindow().getDecorView(), arg)) {
          System.out.println("? nothing to type into");
        }
      } else if (line.equals("back")) {
        // Back goes to the topmost shown dialog first, and to the screen only when no dialog is
        // shown.
        List<Dialog> dialogs = shownDialogs();
        if (dialogs.isEmpty()) {
          top().onBackPressed();
        } else {
          dialogs.get(dialogs.size() - 1).onBackPressed();
        }
      } else {
        System.out.println("? tap <id or text> | type <text> | back | wait <seconds> | start");
        // An unknown command changes nothing, so settle is skipped.
        continue;
      }
      settle();
    }
    System.out.println("== end of input");
  }

  /**
   * Callers check that screens is not empty, since peek on an empty stack gives null.
   */
  private Activity top() {
    return screens.peek().get();
  }

  private void start(Intent intent) throws ClassNotFoundException {
    // An implicit intent is resolved here. If it resolves outside the app, it is printed and
    // dropped.
    if (intent.getComponent() == null) {
      ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
      if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
        System.out.println("-> leaves the app: " + intent);
        return;
      }
      intent.setClassName(app, info.activityInfo.name);
    }
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("-> " + type.getName());
    if (!screens.isEmpty() && top().getClass() == type && singleTop(intent)) {
      // a single-top activity already on top gets the intent instead of a new instance
      screens.peek().pause().newIntent(intent).resume();
      return;
    }
    if (!screens.isEmpty()) {
      // The covered screen stays in the stack, stopped, so that back can return to it.
      screens.peek().pause().stop();
    }
    screens.push(Robolectric.buildActivity(type, intent).setup());
  }

  private boolean singleTop(Intent intent) {
    try {
      return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || app.getPackageManager()
          .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** Runs what is due, starts what the app started, closes what it finished, then prints. */
  private void settle() throws ClassNotFoundException {
    // Every pass can post more work, start more components or finish screens, so the loop runs
    // until a pass changes nothing.
    boolean changed = true;
    while (changed) {
      shadowOf(Looper.getMainLooper()).idle();
      changed = false;
      Intent service = shadowOf(app).getNextStartedService();
      Intent next = shadowOf(app).getNextStartedActivity();
      if (service != null) {
        runService(service);
        changed = true;
      }
      // A new activity is pushed before finished screens are handled. A screen that finishes while
      // starting another is then no longer on top, and it is destroyed without being paused and
      // stopped a second time.
      if (next != null) {
        start(next);
        changed = true;
      } else {
        // The loop iterates over a copy because screens are removed during it.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
          if (screen.get().isFinishing()) {
            boolean wasTop = screen == screens.peek();
            screens.remove(screen);
            (wasTop ? screen.pause().stop() : screen).destroy();
            if (wasTop && !screens.isEmpty()) {
              // The screen underneath comes back to the front as it would on a device.
              screens.peek().restart().resume();
            }
            changed = true;
          }
        }
      }
    }
    if (screens.isEmpty()) {
      System.out.println("== app closed");
      return;
    }
    System.out.println("== " + top().getClass().getName());
    print(top().getWindow().getDecorView(), "  ");
    for (Dialog dialog : shownDialogs()) {
      System.out.println("  -- dialog");
      print(dialog.getWindow().getDecorView(), "    ");
    }
  }

  /** Draws the top screen as the display does each frame, so what moves on drawing moves on. */
  private void drawFrame() {
    if (screens.isEmpty()) {
      return;
    }
    View decor = top().getWindow().getDecorView();
    // The decor has no size before layout, and Bitmap.createBitmap rejects a zero width or height.
    if (decor.getWidth() > 0 && decor.getHeight() > 0) {
      decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
  }

  /** Starts a service as Android would: created once, then each start handed to it. */
  private void runService(Intent intent) throws ClassNotFoundException {
    String name = intent.getComponent().getClassName();
    if (!services.containsKey(name)) {
      // The service is created once, with its first intent, and later starts skip creation.
      services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
    }
    services.get(name).withIntent(intent).startCommand(0, ++serviceStarts);
  }

  private List<Dialog> shownDialogs() {
    // The shadow's list also holds dialogs that were dismissed, so only those still showing are
    // kept.
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    dialogs.removeIf(dialog -> !dialog.isShowing());
    return dialogs;
  }

  private void print(View view, String indent) {
    // Hidden views are skipped together with everything inside them.
    if (!view.isShown()) {
      return;
    }
    String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
    // Ids are printed only for clickable views, since those are what tap can reach.
    String id = view.isClickable() ? idName(view) : null;
    if (!text.isEmpty() || id != null) {
      System.out.println(indent + (text.isEmpty() ? "" : "\"" + text + "\" ")
          + (id != null ? "[" + id + "]" : ""));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent);
      }
    }
  }

  private String idName(View view) {
    try {
      // A view without an id falls back to its content description, or to "?" when it has neither.
      // An id with no resource entry throws, which also gives "?".
      if (view.getId() == View.NO_ID) {
        return view.getContentDescription() != null ? view.getContentDescription().toString() : "?";
      }
      return view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return "?";
    }
  }

  private void tap(String what) {
    List<Dialog> dialogs = shownDialogs();
    // Taps go to the topmost shown dialog, or else to the top screen.
    View root = dialogs.isEmpty() ? top().getWindow().getDecorView()
        : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
    View view = find(root, what);
    // The walk goes up to the nearest clickable ancestor so that naming a label taps its row. It
    // stops at the root, whose parent is not a View.
    while (view != null && !view.isClickable() && view.getParent() instanceof View) {
      view = (View) view.getParent();
    }
    if (view == null) {
      System.out.println("? nothing to tap: " + what);
    } else {
      view.performClick();
    }
  }

  /** Types the text into the first text field shown, in place of what it held. */
  private boolean type(View view, String text) {
    // Hidden fields are never typed into. The first shown EditText in depth-first order wins.
    if (!view.isShown()) {
      return false;
    }
    if (view instanceof EditText) {
      ((EditText) view).setText(text);
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (type(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private View find(View view, String what) {
    if (!view.isShown()) {
      return null;
    }
    // A view matches on its id name or on its text, ignoring case. The first match in depth-first
    // order wins.
    if (what.equals(idName(view)) || view instanceof TextView
        && ((TextView) view).getText().toString().trim().equalsIgnoreCase(what)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), what);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
