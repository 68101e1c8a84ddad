/*
 * Wraps an inflated event-detail layout whose root is a NestedScrollView and exposes its child
 * views as typed public fields. Both inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind looks up eleven child views by ID and either builds the
 * holder or throws NullPointerException naming the first ID it could not find. Instances come only
 * from bind through the private constructor, so every field of a returned object refers to a view
 * that was present.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import sg.vallavio.laylio2.R;

public final class EventDetailLayoutBinding {
  /**
   * This is the same object as eventContentScrollview, because bind passes the root view into both
   * slots.
   */
  private final NestedScrollView rootView;

  /**
   * This view is not looked up by ID: bind casts the root view itself, so this field and getRoot()
   * return one object.
   */
  public final NestedScrollView eventContentScrollview;

  public final TextView eventDates;

  public final TextView eventDescription;

  public final TextView eventLink;

  public final TextView eventLinkLabel;

  public final TextView eventLocation;

  public final TextView eventLocationDescription;

  public final TextView eventTime;

  public final TextView eventTitle;

  public final ImageView ghostMap;

  public final RelativeLayout mapHolder;

  public final ImageView shareBtn;

  /**
   * The constructor is private, so bind is its only caller, and bind reaches it only after all
   * eleven lookups succeeded; that keeps every field non-null.
   */
  private EventDetailLayoutBinding(NestedScrollView rootView,
      NestedScrollView eventContentScrollview, TextView eventDates, TextView eventDescription,
      TextView eventLink, TextView eventLinkLabel, TextView eventLocation,
      TextView eventLocationDescription, TextView eventTime, TextView eventTitle,
      ImageView ghostMap, RelativeLayout mapHolder, ImageView shareBtn) {
    this.rootView = rootView;
    this.eventContentScrollview = eventContentScrollview;
    this.eventDates = eventDates;
    this.eventDescription = eventDescription;
    this.eventLink = eventLink;
    this.eventLinkLabel = eventLinkLabel;
    this.eventLocation = eventLocation;
    this.eventLocationDescription = eventLocationDescription;
    this.eventTime = eventTime;
    this.eventTitle = eventTitle;
    this.ghostMap = ghostMap;
    this.mapHolder = mapHolder;
    this.shareBtn = shareBtn;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static EventDetailLayoutBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  public static EventDetailLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach; attaching happens explicitly below. A non-null parent
    // still lets the inflater build layout parameters suited to that container.
    View root = inflater.inflate(R.layout.event_detail_layout, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventDetailLayoutBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a NestedScrollView fails at once
      // with ClassCastException rather than with the missing-view message.
      NestedScrollView eventContentScrollview = (NestedScrollView) rootView;
      // id always holds the ID most recently tried, so after a break it names the missing view.
      // For example, if event_dates and event_description exist but event_link does not, the
      // exception reports event_link and the remaining eight IDs are never searched.
      id = R.id.event_dates;
      TextView eventDates = rootView.findViewById(id);
      if (eventDates == null) {
        break missingId;
      }

      id = R.id.event_description;
      TextView eventDescription = rootView.findViewById(id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.event_link;
      TextView eventLink = rootView.findViewById(id);
      if (eventLink == null) {
        break missingId;
      }

      id = R.id.event_link_label;
      TextView eventLinkLabel = rootView.findViewById(id);
      if (eventLinkLabel == null) {
        break missingId;
      }

      id = R.id.event_location;
      TextView eventLocation = rootView.findViewById(id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.event_location_description;
      TextView eventLocationDescription = rootView.findViewById(id);
      if (eventLocationDescription == null) {
        break missingId;
      }

      id = R.id.event_time;
      TextView eventTime = rootView.findViewById(id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.event_title;
      TextView eventTitle = rootView.findViewById(id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.ghost_map;
      ImageView ghostMap = rootView.findViewById(id);
      if (ghostMap == null) {
        break missingId;
      }

      id = R.id.map_holder;
      RelativeLayout mapHolder = rootView.findViewById(id);
      if (mapHolder == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      return new EventDetailLayoutBinding((NestedScrollView) rootView, eventContentScrollview,
          eventDates, eventDescription, eventLink, eventLinkLabel, eventLocation,
          eventLocationDescription, eventTime, eventTitle, ghostMap, mapHolder, shareBtn);
    }
    // getResourceName returns the package-qualified form package:id/entry, and the exception
    // message appends that after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
