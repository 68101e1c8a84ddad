/*
 * Turns accelerometer readings into shake notifications. Each sample from an accelerometer or
 * linear accelerometer is reduced to one flag: whether its squared magnitude exceeds the squared
 * threshold. That flag goes into a SampleWindow, a linked queue of recent samples whose removed
 * entries are kept in a free list for reuse. When the window holds enough above-threshold samples
 * over a long enough span, it is emptied and notifyDetected is called. start and cleanup begin and
 * end delivery for the sensors that the settings list for this step's method type.
 */
package app.shake;

import android.hardware.SensorEvent;
import app.sensor.SensorCollector;
import app.sensor.SensorListener;
import app.ads.event.AdStep;
import f.a.a.sensors.SensorType;
import app.ads.session.InteractionConfig;
import com.obleno.obfuscated.config.SdkSettings;

/**
 * Detects a shake from accelerometer samples kept in a short time window.
 */
public class AccelerometerShakeDetector extends ShakeDetectorBase implements SensorListener {

    /**
     * Minimum span in nanoseconds, 250 ms, between the oldest and newest kept sample before a
     * shake can be reported; it is compared against SensorEvent.timestamp values.
     */
    private static final int MINIMUM_DETECTED_SHAKE_DELAY_NS = 250_000_000;
    /**
     * Samples more than 500 ms older than the newest one are dropped, but only while at least four
     * are kept.
     */
    private static final int BUFFER_WINDOW_NS = 500_000_000;
    /**
     * Compared against acceleration in m/s², squared in the check so no square root is needed; the
     * default of 15 gives a limit of 225.
     */
    public int threshold = 15;

    public SensorCollector collector;


    /**
     * The base session gets no context; start does nothing when the collector is null.
     */
    public AccelerometerShakeDetector(SensorCollector collector, AdStep config) {
        super(null, config);
        this.collector = collector;
    }

    @Override
    public void onSensorChanged(SensorType type, SensorEvent event) {
        // Any other sensor type delivered to this listener is ignored.
        if (type == SensorType.ACCELEROMETER || type == SensorType.LINEAR_ACCELEROMETER) {
            float gX = event.values[0];
            float gY = event.values[1];
            float gZ = event.values[2];

            // Squared magnitude of the acceleration vector; for (3, 4, 12) it is 9 + 16 + 144 =
            // 169, under 225, so the sample does not count as above threshold.
            final double force = gX * gX + gY * gY + gZ * gZ;

            final boolean isAboveThreshold = force > threshold * threshold;

            // Clearing the window before notifying means the samples behind this shake cannot
            // count toward the next one.
            if (this.window.update(event.timestamp, isAboveThreshold) && this.window.isEnough()) {
                this.window.clear();
                notifyDetected();
            }
        }
    }

    @Override
    public void onAccuracyChanged(SensorType sensor, int accuracy) {
        // ignore
    }

    @Override
    public void cleanup() {
        // The sensor list comes from the same lookup as in start, so the same registrations are
        // removed.
        InteractionConfig methodInfo = SdkSettings.getInstance().findDetectionInfo(config.method.methodType);
        collector.stopCollecting(methodInfo.sensors, this);
    }

    @Override
    public void start() {
        InteractionConfig methodInfo = SdkSettings.getInstance().findDetectionInfo(config.method.methodType);
        if (collector != null) {
            collector.startCollecting(methodInfo.sensors, this);
        }
    }

    /**
     * One window per detector, kept across start and cleanup; only a detected shake empties it.
     */
    public final SampleWindow window = new SampleWindow();

    /**
     * Singly linked node: next points to the newer sample while it is in the window, and to the
     * next free node while it is in the pool.
     */
    public static class Entry {
        public long    timestamp;
        public boolean aboveThreshold;
        public Entry next;
    }

    public static class EntryPool {
        public Entry head;

        /**
         * Pushes the entry onto the free list; next is overwritten, so the caller must have
         * unlinked it first.
         */
        public void recycle(Entry entry) {
            entry.next = head;
            head = entry;
        }
    }

    /***
     * Keeps the samples of the last half second (at least four of them) and reports a shake
     * when the kept samples span at least a quarter second and at least three quarters of them
     * are above the threshold. Removed entries are reused through a pool.
     * <p>
     * Not thread safe.
     */
    public static class SampleWindow {

        public final EntryPool pool = new EntryPool();
        public Entry head;
        public Entry tail;
        public int count;
        public int aboveCount;

        /***
         * Adds a sample, drops expired ones and returns whether the window indicates a shake.
         */
        boolean update(long timestamp, boolean isAboveThreshold) {
            // remove the oldest entries from the beginning of the queue
            final long leastRecentTimeStamp = timestamp - BUFFER_WINDOW_NS;
            // Only entries strictly older than the cutoff are removed, and none once fewer than
            // four remain. E.g. a new sample at 1.0 s gives a cutoff of 0.5 s: a head at 0.4 s
            // goes, one at exactly 0.5 s stays.
            while (count >= 4 && head != null && leastRecentTimeStamp - head.timestamp > 0) {
                if (head.aboveThreshold) {
                    aboveCount--;
                }
                count--;

                Entry old = head;
                head = head.next;
                // An emptied queue must also clear tail, so the append below starts a new list.
                if (head == null) {
                    tail = null;
                }
                pool.recycle(old);
            }

            // add the new entry
            Entry added = obtainFromPoolOrNew();
            added.timestamp = timestamp;
            added.aboveThreshold = isAboveThreshold;
            // A reused entry still carries its old link, so it is reset.
            added.next = null;

            if (tail != null) {
                tail.next = added;
            }
            tail = added;
            if (head == null) {
                head = added;
            }
            count++;

            if (isAboveThreshold) {
                aboveCount++;
            }

            // A shake needs the kept samples to span at least 250 ms and at least floor(n/4) +
            // floor(n/2) of them above threshold; with 10 samples that is 2 + 5 = 7.
            return tail != null
                    && head != null
                    && tail.timestamp - head.timestamp >= MINIMUM_DETECTED_SHAKE_DELAY_NS
                    && aboveCount >= ((count >> 2) + (count >> 1));
        }

        /**
         * Returns every entry to the pool rather than dropping it, so later updates reuse entries
         * instead of allocating.
         */
        void clear() {
            while (head != null) {
                Entry old = head;
                head = head.next;
                pool.recycle(old);
            }
            tail = null;
            aboveCount = 0;
            count = 0;
        }

        /**
         * Pops the free-list head, or allocates a new entry when the pool is empty.
         */
        private Entry obtainFromPoolOrNew() {
            Entry entry = pool.head;
            if (entry == null) {
                entry = new Entry();
            } else {
                pool.head = entry.next;
            }
            return entry;
        }

        /**
         * The same test as update's result, but without adding a sample.
         */
        boolean isEnough() {
            return tail != null
                    && head != null
                    && tail.timestamp - head.timestamp >= MINIMUM_DETECTED_SHAKE_DELAY_NS
                    && aboveCount >= ((count >> 2) + (count >> 1));
        }
    }
}
