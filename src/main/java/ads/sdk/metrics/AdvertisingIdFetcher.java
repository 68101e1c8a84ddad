/*
 * Obtains an advertising id and a limited-tracking flag by binding to a service in the
 * com.google.android.gms package and exchanging Binder parcels with it. getAdvertisingId and
 * isAdTrackingLimited each bind a new AdServiceConnection and block in takeBinder until the
 * connection callback hands over the binder. They then run transactions through an
 * AdvertisingIdService wrapper and unbind. Both refuse to run on the main thread and share the
 * class lock, so they never overlap. The id found, or a random UUID when none is obtained, is kept
 * in cachedAdvertisingId and returned by later calls without binding again.
 */
package ads.sdk.metrics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Retrieves the advertising id from Google Play services, to be passed as the listenerId.
 */
public class AdvertisingIdFetcher
{
  /**
   * Only getAdvertisingId assigns this, and only while it is null, so the first value stored stays
   * for the life of the process.
   */
  public static volatile String cachedAdvertisingId = null;

  public static final class AdvertisingIdService implements IInterface
  {
    public IBinder binder;

    public AdvertisingIdService(IBinder pBinder)
    {
      binder = pBinder;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public IBinder asBinder()
    {
      return binder;
    }

    public String getAdvertisingIdValue() throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        String response;
        // The interface token must come first in the request parcel, ahead of any arguments.
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        binder.transact(1, data, reply, 0);
        // Rethrows any exception the remote side wrote into the reply, so a failed call never
        // yields a string.
        reply.readException();
        response = reply.readString();
        return response;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }

    public boolean queryAdTrackingLimited(boolean pLimitAdTracking) throws RemoteException
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        boolean limitAdTracking = true;
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        data.writeInt(pLimitAdTracking ? 1 : 0);
        binder.transact(2, data, reply, 0);
        reply.readException();
        int limited = reply.readInt();
        // Any nonzero reply counts as limited: 0 gives false, while 1 or any other value gives
        // true.
        if(limited == 0)
        {
          limitAdTracking = false;
        }
        return limitAdTracking;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }
  }

  public static final class AdServiceConnection implements ServiceConnection
  {
    public boolean bound = false;
    /**
     * With capacity one, the queue passes the single binder from the connection callback to the
     * caller waiting in takeBinder.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    public AdServiceConnection()
    {
    }

    public IBinder takeBinder() throws InterruptedException
    {
      // Each connection can be taken from once; a second call throws IllegalStateException.
      if(bound)
      {
        throw new IllegalStateException();
      }
      bound = true;
      return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
      try
      {
        binderQueue.put(iBinder);
      }
      catch(InterruptedException e) {}
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {}
  }

/**
 * Retrieves the value for the advertising id.
 * If opted-out use a random value.
 * @param context
 * @return the advertising id (or a random value if opted-out)
 */
  public static synchronized String getAdvertisingId(Context context)
  {
    // takeBinder blocks until onServiceConnected runs, and Android delivers that callback on the
    // main thread, so waiting here on the main thread would never finish.
    if(Looper.myLooper() == Looper.getMainLooper())
    {
      throw new IllegalStateException("Cannot be called from the main thread");
    }
    if(cachedAdvertisingId != null)
    {
      return cachedAdvertisingId;
    }
    else
    {
      String id = null;

      if(context == null)
      {
        // Nothing is cached on this path, so the method returns null and the next call tries
        // again.
        Logger.log(LogLevel.ERRORS, "ListenerId", "OpenHLS context not set, can't generate listenerId");
      }
      else
      {
        // Without the Play Store no advertising id is queried and a random id is used
        boolean playStoreInstalled = true;
        try
        {
          // getPackageInfo throws when the package is absent, and any exception counts as not
          // installed.
          context.getPackageManager().getPackageInfo("com.android.vending", 0);
        }
        catch (Exception e)
        {
          playStoreInstalled = false;
        }

        if(playStoreInstalled)
        {
          AdServiceConnection serviceConnection = new AdServiceConnection();
          Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
          intent.setPackage("com.google.android.gms");

          if(context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
          {
            try
            {
              IBinder adBinder = serviceConnection.takeBinder();
              AdvertisingIdService adIdService = new AdvertisingIdService(adBinder);
              // The id is read only when tracking is not limited. If it is limited, binding fails
              // or a call throws, id stays null and a random UUID is cached in its place.
              if(!adIdService.queryAdTrackingLimited(true))
              {
                id = adIdService.getAdvertisingIdValue();
              }
            }
            catch(Exception ex) {}
            finally
            {
              // Unbinding in finally releases the service even when a transaction throws.
              context.unbindService(serviceConnection);
            }
          }
        }

        cachedAdvertisingId = id;
        if(cachedAdvertisingId != null)
        {
          Logger.log(LogLevel.INFORMATIONAL, "ListenerId", String.format("got advertising id: %s", cachedAdvertisingId));
        }
        else
        {
          cachedAdvertisingId = UUID.randomUUID().toString();
          Logger.log(LogLevel.INFORMATIONAL, "ListenerId", String.format("got UUID from randomUUID: %s", cachedAdvertisingId));
        }
      }

      return cachedAdvertisingId;
    }
  }

  /**
   * Returns if the user has opted out
   * @param context
   * @return true if the user has opted out
   */
  public synchronized static boolean isAdTrackingLimited(Context context)
  {
    if(Looper.myLooper() == Looper.getMainLooper())
    {
      throw new IllegalStateException("Cannot be called from the main thread");
    }
    else
    {
      try
      {
        // When com.android.vending is absent, tracking is reported as not limited without binding.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
      }
      catch (Exception e)
      {
        return false;
      }

      boolean limitAdTracking = false;
      AdServiceConnection serviceConnection = new AdServiceConnection();
      Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
      intent.setPackage("com.google.android.gms");

      try
      {
        // If binding fails or any call throws, the default of false is returned.
        if(context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
        {
          IBinder adBinder = serviceConnection.takeBinder();
          AdvertisingIdService adIdService = new AdvertisingIdService(adBinder);
          limitAdTracking = adIdService.queryAdTrackingLimited(true);
        }
      }
      catch (Exception ex) {}
      finally
      {
        context.unbindService(serviceConnection);
      }
      return limitAdTracking;
    }
  }
}
