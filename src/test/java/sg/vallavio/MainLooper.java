package sg.vallavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, as Android would, as time passes, until what other threads do shows (20 s
 * at most). Its clock moves by the real time that passed, so what it runs keeps in step with the
 * audio device, the servers and the other threads, however slow the machine.
 */
public class MainLooper {

  public static void runUntil(BooleanSupplier done) throws InterruptedException {
    long start = System.nanoTime();
    long ran = 0;
    // The 20 s limit is on real time, not on looper time.
    while (!done.getAsBoolean() && ran < 20000) {
      Thread.sleep(10);
      long passed = (System.nanoTime() - start) / 1000000;
      // Only the time passed since the last step is added, so looper time always equals real
      // elapsed time.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed - ran));
      ran = passed;
    }
    // A timeout fails here rather than returning quietly.
    assertTrue(done.getAsBoolean());
  }
}
