/*
 * Runnable that closes its session when run, unless the session is already marked finished.
 */
package app.ads.session;

public class SessionTimeoutTask implements Runnable {
    public final AdSession session;

    public SessionTimeoutTask(AdSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.closeIfNotFinished();
    }
}
