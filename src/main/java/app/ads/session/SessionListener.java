package app.ads.session;

import app.ads.event.DetectionEvent;
import app.audio.ads.TrackingEvents.TrackingEvent;

import java.util.Map;

/**
 * Notifications for changes in ad interaction status.
 */
public interface SessionListener {

	/**
	 * Called when interaction check begins.
	 * @param session Session of the interaction check
	 * @param engine Engine to be used for interactions.
	 */
	void onStarted(TickListener session, String engine);

	/**
	 * Called when the session is closed.
	 * @param session Session that was closed
	 */
    void onClosed(TickListener session);

	/**
	 * Called when an interaction is detected.
	 * @param session Session that detected the interaction
	 * @param interaction The detected interaction
	 * @param base Detection settings of the session
	 */
	void onInteraction(TickListener session, String interaction, DetectionEvent base);

	/**
	 * Called when the session reports a failure.
	 * @param session Session that failed
	 * @param event The reported failure
	 */

	void onFailure(TickListener session, TrackingEvent event);

	/**
	 * Called when an error occurred in the interaction check.
	 * @param session Session that failed
	 * @param error Additional information
	 */
	void onError(TickListener session, Error error);

	/**
	 * Called for events reported by the session.
	 * @param session Session that reported the event
	 * @param event Event name
	 * @param params Event properties
	 */
	void onEvent(TickListener session, String event, Map<String, String> params);
}
