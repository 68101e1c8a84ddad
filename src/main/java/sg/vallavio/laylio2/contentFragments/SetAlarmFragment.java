/*
 * Lets the user set a start-stream and a stop-stream alarm with two time pickers and two switches,
 * keeping times and switch states in preferences. onAttach, onCreate and onCreateView gather
 * stations, paddings, AlarmManager and preferences and wrap pickers and switches in observables;
 * onResume subscribes to all of them, so it relies on that order. A time change saves the time and
 * reschedules its alarm if the switch is on; a switch change saves the flag and sets or cancels
 * the alarm. Scroll padding follows the banner ad, and the screen view is tracked after a
 * visibility delay.
 */
package sg.vallavio.laylio2.contentFragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.Tuple2;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.Laylio2AlarmManagerBroadcastReceiver;
import sg.vallavio.laylio2.Laylio2MainActivity;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.databinding.SetAlarmFragmentLayoutBinding;
import sg.vallavio.laylio2.helpers.AlarmHelper;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.laylio2.utils.DisplayUnitConverter;
import sg.vallavio.tracking.AbstractTracker;

public class SetAlarmFragment extends FragmentWithSubscriptions {

    private TimePicker startStreamTimePicker;
    private TimePicker stopStreamTimePicker;
    private AlarmManager alarmManager;
    private SharedPreferences sharedPreferences;
    private SwitchCompat startStreamSwitch;
    private SwitchCompat stopStreamSwitch;
    /**
     * Check-state streams for the two switches, made in onCreateView and subscribed only in
     * onResume.
     */
    private Observable<Boolean> startStreamSwitchCheckObs;
    private Observable<Boolean> stopStreamSwitchCheckObs;
    private Observable<SelectedItem> selectedItemObservable;
    private Observable<List<Station>> stationsObs;
    private Observable<Integer> bannerAdLoadedObs;
    /**
     * One listener per picker, each with its own subject, so start and stop time changes arrive on
     * separate streams.
     */
    private TimePickerOnTimeChangeListener listenerForStart;
    private TimePickerOnTimeChangeListener listenerForStop;
    private NestedScrollView scrollView;
    /**
     * Bottom padding in pixels while the banner ad is loaded; padding is the pixel value for the
     * other sides, and for the bottom when no ad is shown.
     */
    private int paddingBottom;
    private int padding;
    /**
     * Tracking gate: true once the screen has stayed visible for tracking_delay seconds, false
     * when hidden; as a PublishSubject it replays nothing to late subscribers.
     */
    private PublishSubject<Boolean> isTrackingSubject = PublishSubject.create();
    /**
     * Pending tracking-delay timer, kept so a second visible hint does not start another while it
     * runs.
     */
    private Subscription timer;

    /**
     * Saved start time as (hour, minute) in 24-hour form, the range TimePicker reports; with
     * nothing saved it is 8:40, shown as 8:40 AM.
     */
    private Tuple2<Integer, Integer> getStartStreamAlarmTime() {
        int hours = sharedPreferences.getInt("alarm_stream_start_hour", 8);
        int minutes = sharedPreferences.getInt("alarm_stream_start_minute", 40);
        return new Tuple2<>(hours, minutes);
    }

    /**
     * Saved stop time; with nothing saved it is 12:30, shown as 12:30 PM by the 12-hour pickers.
     */
    private Tuple2<Integer, Integer> getStopStreamAlarmTime() {
        int hours = sharedPreferences.getInt("alarm_stream_stop_hour", 12);
        int minutes = sharedPreferences.getInt("alarm_stream_stop_minute", 30);
        return new Tuple2<>(hours, minutes);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stationsObs = ((Laylio2MainActivity) context).getStationsObservable();
        // Resource values in dp are converted to pixels once here, because setPadding takes
        // pixels.
        paddingBottom = DisplayUnitConverter.convertDpToPixel(getResources().getInteger(R.integer.banner_ad_padding_bottom), context);
        padding = DisplayUnitConverter.convertDpToPixel(getResources().getInteger(R.integer.content_padding_margin_left_right), context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are obtained once and used by the alarm subscriptions set up in onResume.
        alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The root is inflated without attaching to container, since the fragment manager attaches
        // the returned view.
        SetAlarmFragmentLayoutBinding binding = SetAlarmFragmentLayoutBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        scrollView = binding.setAlarmDescLayout;

        startStreamTimePicker = binding.startStreamTimePicker;
        // Only the display switches to AM/PM; the picker still reads and writes hours 0 to 23, and
        // that is what gets saved.
        startStreamTimePicker.setIs24HourView(false);
        listenerForStart = new TimePickerOnTimeChangeListener();
        startStreamTimePicker.setOnTimeChangedListener(listenerForStart);

        stopStreamTimePicker = binding.stopStreamTimePicker;
        stopStreamTimePicker.setIs24HourView(false);
        listenerForStop = new TimePickerOnTimeChangeListener();
        stopStreamTimePicker.setOnTimeChangedListener(listenerForStop);

        // The listeners are already attached, so any change events these setters raise go to
        // subjects with no subscribers yet; restoring the saved times therefore neither saves nor
        // schedules anything.
        Tuple2<Integer, Integer> savedStartTime = getStartStreamAlarmTime();
        Tuple2<Integer, Integer> savedStopTime = getStopStreamAlarmTime();

        // setHour, setMinute, getHour and getMinute exist only from API 23 (M); older devices use
        // the deprecated setCurrentHour family instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startStreamTimePicker.setCurrentHour(savedStartTime.getA());
            startStreamTimePicker.setCurrentMinute(savedStartTime.getB());
            stopStreamTimePicker.setCurrentHour(savedStopTime.getA());
            stopStreamTimePicker.setCurrentMinute(savedStopTime.getB());
        } else {
            startStreamTimePicker.setHour(savedStartTime.getA());
            startStreamTimePicker.setMinute(savedStartTime.getB());
            stopStreamTimePicker.setHour(savedStopTime.getA());
            stopStreamTimePicker.setMinute(savedStopTime.getB());
        }

        startStreamSwitch = binding.setAlarmStartSwitch;
        stopStreamSwitch = binding.setAlarmStopSwitch;

        startStreamSwitchCheckObs = ObservableOps.listenToSwitchCheck(startStreamSwitch);
        stopStreamSwitchCheckObs = ObservableOps.listenToSwitchCheck(stopStreamSwitch);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched from the host on each resume; this and onAttach both require the host to be a
        // Laylio2MainActivity.
        bannerAdLoadedObs = ((Laylio2MainActivity) getActivity()).getBannerAdLoadedObs();
        addSubscription(
                bannerAdLoadedObs.subscribe(new LoggingSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer status) {
                        // 1 means the banner ad is loaded and needs extra bottom room
                        if (status == 1) {
                            scrollView.setPadding(padding, padding, padding, paddingBottom);
                        } else {
                            scrollView.setPadding(padding, padding, padding, padding);
                        }
                    }
                })
        );
        // Obtained on each resume and captured by the subscribers below, which report alarm
        // changes and the screen view through it.
        AbstractTracker tracker = (new TrackerFactory()).getTracker(requireActivity());
        selectedItemObservable = ((Laylio2MainActivity) getActivity()).getSelectedItemHelper().getSelectedItemObservable();

        // Both PendingIntents use request code 1. They are still separate because the actions
        // differ, and the action is part of Intent equality. Giving both the same action would
        // make one alarm replace or cancel the other.
        // Android 12 and later refuse a PendingIntent that says neither mutable nor immutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent startStreamIntent = new Intent(getContext(), Laylio2AlarmManagerBroadcastReceiver.class);
        startStreamIntent.setAction("action alarm received start app");
        // Final locals so the subscribers below can capture them; a later cancel with a
        // PendingIntent built the same way removes the alarm set earlier, since AlarmManager
        // matches intents rather than objects.
        final PendingIntent alarmStreamStartIntent = PendingIntent.getBroadcast(getContext(),
                1,
                startStreamIntent,
                flags);

        Intent stopStreamIntent = new Intent(getContext(), Laylio2AlarmManagerBroadcastReceiver.class);
        stopStreamIntent.setAction("action alarm received stop app");
        final PendingIntent alarmStreamStopIntent = PendingIntent.getBroadcast(getContext(), 1, stopStreamIntent, flags);


        // Switches are restored from the saved flags, off by default, before the switch
        // subscriptions below are added.
        if (sharedPreferences.getBoolean("flag_alarm_stream_start", false)) {
            startStreamSwitch.setChecked(true);
        } else {
            startStreamSwitch.setChecked(false);
        }

        if (sharedPreferences.getBoolean("flag_alarm_stream_stop", false)) {
            stopStreamSwitch.setChecked(true);
        } else {
            stopStreamSwitch.setChecked(false);
        }

        addSubscription(
                listenerForStart.getTimeTupleSubject().subscribe(new LoggingSubscriber<Tuple2<Integer, Integer>>() {
                    @Override
                    public void onNext(Tuple2<Integer, Integer> timeTuple) {
                        int hourInt = timeTuple.getA();
                        int minInt = timeTuple.getB();

                        // The time is saved even with the switch off, so turning the switch on
                        // later schedules the picker's current time.
                        sharedPreferences.edit().putInt("alarm_stream_start_hour", hourInt).apply();
                        sharedPreferences.edit().putInt("alarm_stream_start_minute", minInt).apply();

                        // Example: with the switch on, picking 7:15 saves 7 and 15, then schedules
                        // the start alarm, shows its time in a toast and tracks it; with the
                        // switch off only the save happens.
                        if (startStreamSwitch.isChecked()) {
                            long alarmAtMillis = AlarmHelper.calculateAlarmMillis(hourInt, minInt);
                            AlarmHelper.displayAlarmTimeToast(requireActivity(), alarmAtMillis);
                            AlarmHelper.setAlarm(alarmAtMillis, alarmStreamStartIntent, alarmManager);

                            tracker.trackAlarmSetStart();
                        }
                    }
                })
        );

        addSubscription(
                listenerForStop.getTimeTupleSubject().subscribe(new LoggingSubscriber<Tuple2<Integer, Integer>>() {
                    @Override
                    public void onNext(Tuple2<Integer, Integer> timeTuple) {
                        int hourInt = timeTuple.getA();
                        int minInt = timeTuple.getB();

                        sharedPreferences.edit().putInt("alarm_stream_stop_hour", hourInt).apply();
                        sharedPreferences.edit().putInt("alarm_stream_stop_minute", minInt).apply();

                        // Same flow as the start picker, using the stop keys, the stop
                        // PendingIntent and the stop tracking call.
                        if (stopStreamSwitch.isChecked()) {
                            long alarmAtMillis = AlarmHelper.calculateAlarmMillis(hourInt, minInt);
                            AlarmHelper.displayAlarmTimeToast(requireActivity(), alarmAtMillis);
                            AlarmHelper.setAlarm(alarmAtMillis, alarmStreamStopIntent, alarmManager);

                            tracker.trackAlarmSetStop();
                        }
                    }
                })
        );

        addSubscription(
                startStreamSwitchCheckObs.subscribe(new LoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isChecked) {
                        // The flag is saved before acting, so the switch shows this choice again
                        // on the next resume.
                        sharedPreferences.edit().putBoolean("flag_alarm_stream_start", isChecked).apply();

                        int hourInt;
                        int minInt;

                        // The alarm time is read from the picker here, not from preferences.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            hourInt = startStreamTimePicker.getCurrentHour();
                            minInt = startStreamTimePicker.getCurrentMinute();
                        } else {
                            hourInt = startStreamTimePicker.getHour();
                            minInt = startStreamTimePicker.getMinute();
                        }

                        // Suffix taken from the 24-hour value, while the label keeps that value:
                        // hour 13, minute 5 gives 13:5PM - On.
                        String amPM = getAmPm(hourInt);

                        if (isChecked) {
                            long alarmAtMillis = AlarmHelper.calculateAlarmMillis(hourInt, minInt);
                            AlarmHelper.displayAlarmTimeToast(requireActivity(), alarmAtMillis);
                            AlarmHelper.setAlarm(alarmAtMillis, alarmStreamStartIntent, alarmManager);

                            tracker.trackAlarmSetStart();
                            tracker.trackSetStartAlarm(hourInt + ":" + minInt + amPM + " - On");

                        } else {
                            // Turning the switch off removes only the start alarm, and still
                            // tracks the time shown in the picker.
                            alarmManager.cancel(alarmStreamStartIntent);
                            tracker.trackSetStartAlarm(hourInt + ":" + minInt + amPM + " - Off");
                        }
                    }
                })
        );

        addSubscription(
                stopStreamSwitchCheckObs.subscribe(new LoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isChecked) {
                        // Mirror of the start-switch handler, using the stop flag, picker,
                        // PendingIntent and tracking calls.
                        sharedPreferences.edit().putBoolean("flag_alarm_stream_stop", isChecked).apply();

                        int hourInt;
                        int minInt;

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            hourInt = stopStreamTimePicker.getCurrentHour();
                            minInt = stopStreamTimePicker.getCurrentMinute();
                        } else {
                            hourInt = stopStreamTimePicker.getHour();
                            minInt = stopStreamTimePicker.getMinute();
                        }

                        String amPm = getAmPm(hourInt);

                        if (isChecked) {
                            long alarmAtMillis = AlarmHelper.calculateAlarmMillis(hourInt, minInt);
                            AlarmHelper.displayAlarmTimeToast(requireActivity(), alarmAtMillis);
                            AlarmHelper.setAlarm(alarmAtMillis, alarmStreamStopIntent, alarmManager);

                            tracker.trackAlarmSetStop();
                            tracker.trackSetStopAlarm(hourInt + ":" + minInt + amPm + " - On");

                        } else {
                            alarmManager.cancel(alarmStreamStopIntent);
                            tracker.trackSetStopAlarm(hourInt + ":" + minInt + amPm + " - Off");
                        }
                    }
                })
        );

        // Pairs the station list with the selected item to find the selected station; nothing is
        // sent until both sources have emitted, and a missing match returns null to the
        // NonNullFilter stage.
        Observable<Station> stationObs = Observable.combineLatest(
                stationsObs,
                selectedItemObservable,
                new Func2<List<Station>, SelectedItem, Station>() {
                    @Override
                    public Station call(List<Station> stations, SelectedItem selectedItem) {
                        for (Station station: stations) {
                            if (station.getId().equals(selectedItem.getSelectedStationId())) {
                                return station;
                            }
                        }
                        return null;
                    }
                }
        ).filter(new NonNullFilter());

        // distinctUntilChanged keeps a repeated flag, such as true sent twice, from reaching the
        // merge; the view is tracked only for true values.
        addSubscription(
                ObservableOps.mergeWithLatest(
                        isTrackingSubject.distinctUntilChanged(),
                        stationObs
                ).subscribe(new LoggingSubscriber<Tuple2<Boolean, Station>>() {
                    @Override
                    public void onNext(Tuple2<Boolean, Station> tuple2) {
                        boolean isTracking = tuple2.getA();
                        Station station = tuple2.getB();
                        if (isTracking) {
                            tracker.trackSetAlarmView(
                                    station.getId(),
                                    station.getName()
                            );
                        }
                    }
                })
        );
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before attachment getResources would throw, so such hints are ignored and the gate is
        // left unchanged.
        if (!isAdded()) {
            return;
        }

        if (isVisibleToUser) {
            // A timer that has fired or been cancelled reads as unsubscribed, so each new visible
            // period starts a fresh delay, while a hint during a pending one is ignored.
            if (timer == null || timer.isUnsubscribed()) {
                timer = Observable
                        .timer(getResources().getInteger(R.integer.tracking_delay), TimeUnit.SECONDS)
                        .subscribe(new LoggingSubscriber<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                isTrackingSubject.onNext(true);
                            }
                        });
            }
        } else {
            if (timer != null && !timer.isUnsubscribed()) {
                timer.unsubscribe();
            }
            // Hidden, the screen is not tracked, and the next visit is tracked anew.
            isTrackingSubject.onNext(false);
        }
    }

    /**
     * Hours 0 to 11 give AM and 12 to 23 give PM, so 0 is AM and 12 is PM.
     */
    private String getAmPm(int hourInt) {
        String amPM;
        if (hourInt >= 12) {
            amPM = "PM";
        } else {
            amPM = "AM";
        }
        return amPM;
    }

    /**
     * Static, so it holds no reference to the fragment; it turns picker callbacks into (hour,
     * minute) tuples.
     */
    private static class TimePickerOnTimeChangeListener implements TimePicker.OnTimeChangedListener {

        private PublishSubject<Tuple2<Integer, Integer>> timeTupleSubject = PublishSubject.create();

        public PublishSubject<Tuple2<Integer, Integer>> getTimeTupleSubject() {
            return timeTupleSubject;
        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourInt, int minInt) {
            // PublishSubject delivers only to current subscribers, so changes made before onResume
            // subscribes are dropped.
            timeTupleSubject.onNext(new Tuple2<>(hourInt, minInt));
        }
    }
}
