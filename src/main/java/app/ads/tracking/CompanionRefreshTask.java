/*
 * Timer task that runs the owning manager's static refresh on each tick of its fixed-rate timer.
 */
package app.ads.tracking;

import java.util.TimerTask;

public class CompanionRefreshTask extends TimerTask {

    public final CompanionBannerManager owner;

    public CompanionRefreshTask(CompanionBannerManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CompanionBannerManager.refreshFromTimer(owner);
    }
}
