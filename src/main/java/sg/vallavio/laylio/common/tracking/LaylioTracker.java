/*
 * Sends screen-view and app lifecycle events to Firebase Analytics, building on AbstractTracker,
 * which is given a LaylioLogger factory at construction. Each logging track method picks a fixed
 * event name. Many of them also build a Bundle of string parameters under the keys item_list_id,
 * item_list_name, item_id, item_name and sub_item_name. All of them pass through the private
 * logEvent, the one place that touches the FirebaseAnalytics instance. That instance is fetched in
 * the constructor after the base class is set up, so tracking calls depend on construction having
 * finished.
 */
package sg.vallavio.laylio.common.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import sg.vallavio.laylio.common.LaylioLogger;
import sg.vallavio.tracking.AbstractTracker;

public class LaylioTracker extends AbstractTracker {

    private final static String BREADCRUMB_EVENT_KEY = "Track";

    /**
     * Assigned once in the constructor and read only by logEvent.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public LaylioTracker(final Context context) {
        // Java requires super to run first; LaylioLogger::new hands the base class a constructor
        // reference rather than a ready logger, and Firebase is set up only after the base
        // constructor returns.
        super(context, LaylioLogger::new);
        initFirebaseTracker(context);
    }

    private void initFirebaseTracker(final Context context) {
        // getInstance returns the process-wide FirebaseAnalytics object, so every tracker built
        // with any context shares one analytics client.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackAlarmSetStart() {

    }
    public void trackAlarmSetStop() {

    }
    public void trackApplicationClose() {
        // Passes a null Bundle, which Firebase logs as an event with no custom parameters.
        logEvent("Application_Close", null);
    }
    public void trackApplicationStart() {
        // Logged as Application_Start with no parameters, the counterpart of Application_Close
        // above.
        logEvent("Application_Start", null);
    }
    public void trackAutoPlay(String origin, String itemType) {

    }
    public void trackContactUsButtonClick(String partnerName) {

    }
    public void trackContactUsDetailView(String itemListId, String itemListName) {

        // Bundle accepts null strings, so a null id or name is stored as a null value under its
        // key rather than being left out.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Contact screens log Contact_Detail_View here and Contact_Landing_View in the next
        // method, with the same two list keys.
        logEvent("Contact_Detail_View", bundle);
    }
    public void trackContactUsLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        logEvent("Contact_Landing_View", bundle);
    }
    public void trackContactUsOpenScreen() {

    }
    public void trackDJsDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType) {

        // Detail views such as this one send four keys, the two list keys plus item_id and
        // item_name, here under DJ_Detail_View.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("DJ_Detail_View", bundle);
    }
    public void trackDJsLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Landing views send only the two list keys; this one logs DJ_Landing_View.
        logEvent("DJ_Landing_View", bundle);
    }
    public void trackDJsOpenScreen() {

    }
    public void trackDJsView(String Origin, String Model) {

    }
    public void trackDjClick(String Origin, String Model) {

    }
    public void trackDjDetailSharing(String Origin, String Permalink) {

    }
    public void trackDownloadListView() {
        // Logged as Playlist_Download_View with no parameters.
        logEvent("Playlist_Download_View", null);
    }
    public void trackDownloadPodcast(String Permalink) {

    }
    public void trackEventClick(String Origin, String Model) {

    }
    public void trackEventOpenScreen() {

    }
    public void trackEventSharing(String Origin, String Permalink) {

    }
    public void trackEventsDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType) {

        // Same four-key layout as the DJ detail event, but recorded as Event_Detail_View so each
        // section keeps its own event name.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("Event_Detail_View", bundle);
    }
    public void trackEventsLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Event_Landing_View carries just the list id and list name.
        logEvent("Event_Landing_View", bundle);
    }
    public void trackEventsView(String Origin, String Model) {

    }
    public void trackFeedClick(String Origin, String Model) {

    }
    public void trackFeedItemClick(String origin, String model, String itemType, String url) {

    }
    public void trackFeedItemExpanded(String model) {

    }
    public void trackFeedItemTapped(String Model) {

    }
    public void trackFeedOpenScreen() {

    }
    public void trackFeedsCategoryView(String itemType, String Model, String Origin) {

    }
    public void trackFeedDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType) {

        // Although named for feeds, this logs News_List_View, so feed detail screens show up in
        // analytics under the news name.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("News_List_View", bundle);
    }
    public void trackFeedsLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // The feeds landing screen is likewise recorded as News_Landing_View with the two list
        // keys.
        logEvent("News_Landing_View", bundle);
    }
    public void trackHomeContentClick(String Origin, String Section, String Model) {

    }
    public void trackHomeContentMoreClick(String Section) {

    }
    public void trackHomeLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Home screen views are recorded as Home_View with the list id and name.
        logEvent("Home_View", bundle);
    }
    public void trackLast10SongsOpenScreen() {

    }
    public void trackLast10SongsView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Recorded as Last_10_Songs_View with the two list keys.
        logEvent("Last_10_Songs_View", bundle);
    }
    public void trackLoginScreenButtonClick(String buttonName) {

    }
    public void trackLoginScreenOpenScreen() {
        // Login_View is sent with no parameters.
        logEvent("Login_View", null);
    }
    public void trackLoginWithFacebook() {

    }
    public void trackMenuView() {
        // Menu_View is sent with no parameters.
        logEvent("Menu_View", null);
    }
    public void trackMiniPlayerExpanded(String Origin, String Model) {

    }
    public void trackMusicPlay(String Origin, String Model) {

    }
    public void trackMusicPlayProgress(String Progress, String Origin, String StationSource) {

    }
    public void trackMusicPlayerMenuItemClick(String Origin, String itemId, String itemType) {

    }
    public void trackMusicStopPause(String Progress, String Origin, String StationSource) {

    }
    public void trackNextPhotoView(String Origin, String Model) {

    }
    public void trackPartnerContactButtonClick(String Origin, String Model) {

    }
    public void trackPartnerContactDetailView(String itemListId, String itemListName, String itemId, String itemName) {

        // Partner detail views log Partner_Contact_View with the list keys plus item_id and
        // item_name.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("Partner_Contact_View", bundle);
    }
    public void trackPartnerContactLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Partner_Contact_Landing_View carries only the list id and name.
        logEvent("Partner_Contact_Landing_View", bundle);
    }
    public void trackPartnerContactListView() {

    }
    public void trackPhotoAlbumDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType) {

        // Recorded as Photo_Album_View with the four list and item keys.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("Photo_Album_View", bundle);
    }
    public void trackPhotoAlbumOpenScreen() {

    }
    public void trackPhotoAlbumView(String Origin, String Model) {

    }
    public void trackPhotoAlbumsCategoryView(String itemType, String Model, String Origin) {

    }
    public void trackPhotoAlbumsLandingView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // The photo albums landing screen is logged as Photo_Gallery_Landing_View, not under an
        // album name.
        logEvent("Photo_Gallery_Landing_View", bundle);
    }
    public void trackPhotoShared(String Permalink) {

    }
    public void trackPhotoView(String itemListId, String itemListName, String itemId, String itemName, String itemType, String subItemName, String subItemType) {

        // Adds subItemName under sub_item_name as a fifth key, on top of the four list and item
        // keys, for Photo_View.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("sub_item_name", subItemName);

        logEvent("Photo_View", bundle);
    }
    public void trackPlaybackPlay(String Permalink, String Origin) {

    }
    public void trackPlaybackStart(String Model, String Origin) {

    }
    public void trackPlaybackStop(String Model, String Origin) {

    }
    public void trackPlayerButtonClick(String Origin, String Model, String Action) {

    }
    public void trackPlayerViewMinimize(String Origin, String Model) {

    }
    public void trackPlayerViewSubMenu() {

    }
    public void trackPlayerViewSubMenuSelection(String Section) {

    }
    public void trackPlayQueueListView() {
        // Play queue views are recorded as Playlist_View with no parameters.
        logEvent("Playlist_View", null);
    }
    public void trackPlaylistDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType) {

        // Playlist detail views are logged as Podcast_View with the four list and item keys.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("Podcast_View", bundle);
    }
    public void trackPlaylistItemComplete(String Permalink) {

    }
    public void trackPlaylistItemPlay(String Origin, String StationSource, String Model, String Permalink) {

    }
    public void trackPlaylistItemSelect(String Origin, String Model, String Permalink) {

    }
    public void trackPlaylistItemStart(String Origin, String StationSource, String Model, String Permalink) {

    }
    public void trackPlaylistItemStop(String Permalink) {

    }
    public void trackPlaylistsLandingView(String itemListId, String itemListName) {

        // The playlists landing screen is logged as Podcast_Landing_View with the two list keys.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        logEvent("Podcast_Landing_View", bundle);
    }
    public void trackPlaylistsView(String Origin, String Model) {

    }
    public void trackPodcastCategoryView(String itemType, String Model, String Origin) {

    }
    public void trackPodcastDownloadComplete(String Model) {

    }
    public void trackPodcastEpisodeView(String itemListId, String itemListName, String itemId, String itemName, String itemType, String stationSource) {

        // For Podcast_Episode_View the sub_item_name key holds itemType, so values under that key
        // for this event are item types rather than sub-item names.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("sub_item_name", itemType);

        logEvent("Podcast_Episode_View", bundle);
    }
    public void trackPodcastsOpenScreen() {

    }
    public void trackPreviousPhotoView(String Origin, String Model) {

    }
    public void trackProgrammeClick(String Origin, String Model) {

    }
    public void trackProgrammeSharing(String Origin, String Permalink) {

    }
    public void trackProgrammesCalendarView(String itemListId, String itemListName) {

        // Uses Show_List_View, the same event name and keys as trackProgrammesListView, so once
        // recorded the two calls look the same.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        logEvent("Show_List_View", bundle);
    }
    public void trackProgrammesDetailView(String itemListId, String itemListName, String itemId, String itemName) {

        // Programme detail views are logged as Show_Detail_View with the four list and item keys.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("Show_Detail_View", bundle);
    }
    public void trackProgrammesLandingView(String itemListId, String itemListName) {

        // Show_Landing_View carries only the list id and name.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        logEvent("Show_Landing_View", bundle);
    }
    public void trackProgrammesListView(String itemListId, String itemListName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        // Shares Show_List_View with the calendar view above.
        logEvent("Show_List_View", bundle);
    }
    public void trackProgrammesMoreClick(String ListName) {

    }
    public void trackProgrammesOpenScreen() {

    }
    public void trackProgrammesView(String Origin, String Model) {

    }
    public void trackProgrammesViewType(String Origin, String Section, String ProgrammeTitle) {

    }
    public void trackSetAlarmView(String itemListId, String itemListName) {

        // The set-alarm screen is recorded as Timer_View with the two list keys.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        logEvent("Timer_View", bundle);
    }
    public void trackSetStartAlarm(String StationSource) {

    }
    public void trackSetStopAlarm(String StationSource) {

    }
    public void trackShareContent(String Permalink) {

    }
    public void trackSideMenuPlayButtonClick(String Origin, String StationSource) {

    }
    public void trackSplashAdClick() {

    }
    public void trackSplashAdSkip() {

    }
    public void trackStationSelected(String Origin, String Settings) {

    }
    public void trackStationsListView() {
        // Station_List_View is sent with no parameters.
        logEvent("Station_List_View", null);
    }
    public void trackStreamPlayerView() {
        // Stream player views are recorded as Player_View with no parameters.
        logEvent("Player_View", null);
    }
    public void trackStreamStartByAlarm() {

    }
    public void trackStreamStopByAlarm() {

    }
    public void trackTabClick(String Model) {

    }
    public void trackVideoAlbumView(String Origin, String Model) {

    }
    public void trackVideoCategoryView(String StationSource, String Model, String Origin) {

    }
    public void trackVideoPlaylistClick(String Origin, String Model) {

    }
    public void trackVideoPlaylistDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType) {

        // Video playlist detail views are logged as Video_List_View with the four list and item
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);

        logEvent("Video_List_View", bundle);
    }
    public void trackVideoPlaylistItemClick(String Origin, String StationSource, String Model) {

    }
    public void trackVideoPlaybackComplete(String Model) {

    }
    public void trackVideoPlaybackPlay(String Permalink) {

    }
    public void trackVideoPlaybackStart(String Model) {

    }
    public void trackVideoPlaybackStop(String Model) {

    }
    public void trackVideoView(String itemListId, String itemListName, String itemId, String itemName, String itemType, String subItemName, String subItemType, String itemDate, int deleteMe) {

        // Sends the four list and item keys plus sub_item_name, recorded as Video_Detail_View.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("sub_item_name", subItemName);

        logEvent("Video_Detail_View", bundle);
    }
    public void trackVideosLandingView(String itemListId, String itemListName) {

        // Video_Landing_View carries only the list id and name.
        Bundle bundle = new Bundle();
        bundle.putString("item_list_id", itemListId);
        bundle.putString("item_list_name", itemListName);

        logEvent("Video_Landing_View", bundle);
    }
    public void trackVideosOpenScreen() {

    }

    /**
     * Every logging track method ends here; the Firebase SDK queues the event and uploads it in
     * batches rather than sending each one at once.
     */
    private void logEvent(final String event, final Bundle params) {
        firebaseAnalytics.logEvent(event, params);
    }
}
