/*
 * Declares, as abstract methods, every analytics event a screen can report, and builds the logger
 * the implementations report through. The constructor calls the supplied factory once with the
 * given context and keeps whatever it returns. The result is typed only as Object, so a subclass
 * needs a cast to the type its own factory produces before it can use it. The base class sends no
 * events itself; each event's behaviour lives wholly in the subclass.
 */
package sg.vallavio.tracking;

import android.content.Context;

import rx.functions.Func1;

/**
 * The analytics events the screens report. A subclass hands in how its logger is made from the
 * context.
 */
public abstract class AbstractTracker {

    /**
     * Set once, in the constructor, to the factory's result; nothing here checks it for null.
     */
    protected final Object logger;

    /**
     * The factory runs inside this constructor, so an exception it throws stops the tracker from
     * being built.
     */
    protected AbstractTracker(Context context, Func1<Context, ?> loggerFactory) {
        logger = loggerFactory.call(context);
    }

    public abstract void trackAlarmSetStart();
    public abstract void trackAlarmSetStop();
    /**
     * List-style events take the list's id and name, then the item's id, name and type; photo
     * views add a sub-item name and type.
     */
    public abstract void trackDJsDetailView(String itemListId, String itemListName, String itemId, String itemName, String itemType);
    public abstract void trackDjClick(String origin, String model);
    public abstract void trackDjDetailSharing(String origin, String permalink);
    public abstract void trackLast10SongsView(String itemListId, String itemListName);
    public abstract void trackLoginScreenButtonClick(String buttonName);
    public abstract void trackLoginScreenOpenScreen();
    public abstract void trackLoginWithFacebook();
    public abstract void trackMenuView();
    public abstract void trackNextPhotoView(String origin, String model);
    public abstract void trackPhotoShared(String permalink);
    public abstract void trackPhotoView(String itemListId, String itemListName, String itemId, String itemName, String itemType, String subItemName, String subItemType);
    public abstract void trackPreviousPhotoView(String origin, String model);
    public abstract void trackSetAlarmView(String itemListId, String itemListName);
    public abstract void trackSetStartAlarm(String stationSource);
    public abstract void trackSetStopAlarm(String stationSource);
    public abstract void trackShareContent(String permalink);
    public abstract void trackSideMenuPlayButtonClick(String origin, String stationSource);
    public abstract void trackSplashAdClick();
    public abstract void trackSplashAdSkip();
    public abstract void trackStationSelected(String origin, String settings);
    public abstract void trackStationsListView();
    public abstract void trackStreamStartByAlarm();
    public abstract void trackStreamStopByAlarm();
    public abstract void trackVideoAlbumView(String origin, String model);
    public abstract void trackVideoPlaylistClick(String origin, String model);
    public abstract void trackVideosLandingView(String itemListId, String itemListName);
    public abstract void trackVideosOpenScreen();
}
