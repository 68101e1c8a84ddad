/*
 * Binds the alarm settings screen, whose root is a NestedScrollView. It holds an alert image,
 * start and stop switches, and, for start and for stop, a label, a TimePicker and a
 * RelativeLayout. inflate builds the layout and defers to bind. bind finds nine children by ID and
 * reuses the root itself as the description layout, then constructs the binding. Each public field
 * therefore refers either to a view inside the inflated tree or to the root.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import sg.vallavio.laylio2.R;

@SuppressWarnings("all")
public final class SetAlarmFragmentLayoutBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView alertImg;

  /**
   * The same object as rootView: bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final NestedScrollView setAlarmDescLayout;

  @NonNull
  public final SwitchCompat setAlarmStartSwitch;

  @NonNull
  public final SwitchCompat setAlarmStopSwitch;

  @NonNull
  public final TextView startStreamAtLbl;

  @NonNull
  public final TimePicker startStreamTimePicker;

  @NonNull
  public final TextView stopStreamAtLbl;

  @NonNull
  public final TimePicker stopStreamTimePicker;

  @NonNull
  public final RelativeLayout streamStartAtLayout;

  @NonNull
  public final RelativeLayout streamStopAtLayout;

  private SetAlarmFragmentLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView alertImg, @NonNull NestedScrollView setAlarmDescLayout,
      @NonNull SwitchCompat setAlarmStartSwitch, @NonNull SwitchCompat setAlarmStopSwitch,
      @NonNull TextView startStreamAtLbl, @NonNull TimePicker startStreamTimePicker,
      @NonNull TextView stopStreamAtLbl, @NonNull TimePicker stopStreamTimePicker,
      @NonNull RelativeLayout streamStartAtLayout, @NonNull RelativeLayout streamStopAtLayout) {
    this.rootView = rootView;
    this.alertImg = alertImg;
    this.setAlarmDescLayout = setAlarmDescLayout;
    this.setAlarmStartSwitch = setAlarmStartSwitch;
    this.setAlarmStopSwitch = setAlarmStopSwitch;
    this.startStreamAtLbl = startStreamAtLbl;
    this.startStreamTimePicker = startStreamTimePicker;
    this.stopStreamAtLbl = stopStreamAtLbl;
    this.stopStreamTimePicker = stopStreamTimePicker;
    this.streamStartAtLayout = streamStartAtLayout;
    this.streamStopAtLayout = streamStopAtLayout;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SetAlarmFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetAlarmFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the NestedScrollView as the returned view; the parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.set_alarm_fragment_layout, parent, false);
    // A true flag with a null parent fails at addView, so attaching requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetAlarmFragmentLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // alert_img is the only lookup made before the root is cast to NestedScrollView. If it is
      // found and the root is of another type, ClassCastException is thrown before any switch,
      // label or picker is checked.
      id = R.id.alert_img;
      ImageView alertImg = rootView.findViewById(id);
      if (alertImg == null) {
        break missingId;
      }

      // The description layout is the root view itself.
      NestedScrollView setAlarmDescLayout = (NestedScrollView) rootView;

      id = R.id.set_alarm_start_switch;
      SwitchCompat setAlarmStartSwitch = rootView.findViewById(id);
      if (setAlarmStartSwitch == null) {
        break missingId;
      }

      id = R.id.set_alarm_stop_switch;
      SwitchCompat setAlarmStopSwitch = rootView.findViewById(id);
      if (setAlarmStopSwitch == null) {
        break missingId;
      }

      id = R.id.start_stream_at_lbl;
      TextView startStreamAtLbl = rootView.findViewById(id);
      if (startStreamAtLbl == null) {
        break missingId;
      }

      // Start and stop each have their own picker ID, and they are checked in order: start label,
      // start picker, stop label, stop picker.
      id = R.id.start_stream_time_picker;
      TimePicker startStreamTimePicker = rootView.findViewById(id);
      if (startStreamTimePicker == null) {
        break missingId;
      }

      id = R.id.stop_stream_at_lbl;
      TextView stopStreamAtLbl = rootView.findViewById(id);
      if (stopStreamAtLbl == null) {
        break missingId;
      }

      id = R.id.stop_stream_time_picker;
      TimePicker stopStreamTimePicker = rootView.findViewById(id);
      if (stopStreamTimePicker == null) {
        break missingId;
      }

      // The two surrounding layouts are checked last, so a missing layout is reported only when
      // every switch, label and picker exists.
      id = R.id.stream_start_at_layout;
      RelativeLayout streamStartAtLayout = rootView.findViewById(id);
      if (streamStartAtLayout == null) {
        break missingId;
      }

      id = R.id.stream_stop_at_layout;
      RelativeLayout streamStopAtLayout = rootView.findViewById(id);
      if (streamStopAtLayout == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as setAlarmDescLayout, so getRoot() and
      // setAlarmDescLayout are the same view.
      return new SetAlarmFragmentLayoutBinding((NestedScrollView) rootView, alertImg,
          setAlarmDescLayout, setAlarmStartSwitch, setAlarmStopSwitch, startStreamAtLbl,
          startStreamTimePicker, stopStreamAtLbl, stopStreamTimePicker, streamStartAtLayout,
          streamStopAtLayout);
    }
    // Example: if the switches and the start label exist but the start picker is absent, id holds
    // R.id.start_stream_time_picker, and the stop views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
