package ads.sdk.metrics;

/**
 * DeferredAction is a helper class to hold the target PingSession instance
 */
public class DeferredAction implements Runnable
{
  public final PingSession target;

  public DeferredAction(PingSession pingSession)
  {
    target = pingSession;
  }

  @Override
  public void run()
  {
    // Defers the listener id update of the held session so it can run on another thread or later.
    PingSession.updateListenerId(target);
  }
}
