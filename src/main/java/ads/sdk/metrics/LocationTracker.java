/*
 * Polls for location with a Timer task that asks LocationManager for one update every interval
 * milliseconds and passes each fix to the AdCallback through onLocationChanged. If neither
 * location permission is granted, the constructor returns early and no update is ever requested.
 * Static helpers check the permissions and pick the newest last-known fix among the enabled
 * providers.
 */
package ads.sdk.metrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.ads.util.LogHelper;
import app.audio.ads.location.AdCallback;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationTracker implements LocationListener
{
  public static String TAG = LocationTracker.class.getSimpleName();
  public LocationManager locationManager;
  public AdCallback listener;
  public Timer timer;

  /**
   * MissingPermission is suppressed because the constructor returns before any location call when
   * hasLocationPermission fails.
   */
  @SuppressLint("MissingPermission")
  public LocationTracker(Context context, AdCallback listener, long interval, Criteria criteria)
  {
    this.listener = listener;

    // On this early return, locationManager and timer stay null.
    if(!hasLocationPermission(context))
    {
      return;
    }

    locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    Logger.logEvent(LogLevel.INFORMATIONAL, TAG, "startGettingLocation", Logger.LogCategory.APP_LIFE_CYCLE);
    timer = new Timer();
    // The first request runs at once, then one runs every interval milliseconds on the Timer's own
    // thread. java.util.Timer rejects an interval of zero or less with IllegalArgumentException.
    timer.scheduleAtFixedRate(new TimerTask()
    {
      @Override
      public void run()
      {
        try
        {
          // The main looper makes onLocationChanged run on the main thread rather than on the
          // Timer thread.
          locationManager.requestSingleUpdate(criteria, LocationTracker.this, Looper.getMainLooper());
        }
        catch (Exception ex)
        {
          // Errors are logged and swallowed here. An exception escaping a TimerTask would cancel
          // the Timer and stop all later requests.
          StringBuilder builder = LogHelper.newBuilder("Could not start LocationUpdates with ");
          LogHelper.appendExceptionName(ex, builder, ": ");
          LogHelper.logExceptionMessage(ex, builder, LogLevel.ERRORS, TAG);
        }
      }
    }, 0, interval); // every x milliseconds
  }

/**
 * Checks whether coarse or fine location permission is granted.
 * @return true if at least one of them is granted
 */
  public static boolean hasLocationPermission(Context context)
  {
    int coarseLocationPermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
    boolean coarsePermission = (coarseLocationPermission == PackageManager.PERMISSION_GRANTED);
    int fineLocationPermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
    boolean finePermission = (fineLocationPermission == PackageManager.PERMISSION_GRANTED);

    // Either permission is enough, and false comes back only when both are missing.
    if(!coarsePermission && !finePermission)
    {
      Logger.logEvent(LogLevel.ERRORS, TAG, "location_no_auth", Logger.LogCategory.APP_LIFE_CYCLE);
      return false;
    }

    return true;
  }

/**
 * Callback when a new onLocationChanged is finished.
 * @param location Last location
 */
  @Override
  public void onLocationChanged(Location location)
  {
    if(listener != null)
    {
      listener.onLocationChanged(location);
    }
  }

/**
 * Call onProviderDisabled the location server is disabled.
 * @param provider location from service
 */
  @Override
  public void onProviderDisabled(String provider) {}

/**
 * Call onProviderEnable when the location server is enabled.
 * @param provider location from service
 */
  @Override
  public void onProviderEnabled(String provider) {}

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {}

/**
 * Implementation that will get the last known location from the
 * LocationManager, preferring the newest one of all enabled providers.
 * @return a Location
 */
  public static Location getLastKnownLocation(Context context)
  {
    try
    {
      LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      List<String> providers = locationManager.getProviders(true);
      Location bestLocation = null;
      for(String provider : providers)
      {
        Location l = locationManager.getLastKnownLocation(provider);
        if(l == null)
        {
          continue;
        }

        if(bestLocation == null)
        {
          bestLocation = l;
          continue;
        }

        // A fix replaces the current best only when it is newer and both times are positive. For
        // example, a best fix at time 0 is kept over a fix at 5000.
        if( l.getTime() > 0 && bestLocation.getTime() > 0
            && l.getTime() > bestLocation.getTime() )
        {
          bestLocation = l;
        }

      }
      return bestLocation;
    }
    catch(SecurityException e){
      Logger.log(LogLevel.ERRORS, TAG, LogHelper.newBuilder("Exception getting location: SecurityException: ").append(e.getMessage()).toString());
    }
    catch (Exception e)
    {
      StringBuilder builder = LogHelper.newBuilder("Exception getting location: ");
      LogHelper.appendExceptionName(e, builder, ": ");
      LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, TAG);
    }
    // Reached only after an exception; with no fixes, null is returned from inside the try.
    return null;
  }
}
