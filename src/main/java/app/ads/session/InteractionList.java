/*
 * A list pre-filled, in this order, with the default configurations that create builds for SHAKE,
 * TAP, SPEECH and DIALOG.
 */
package app.ads.session;

import app.ad.event.InteractionType;

import java.util.ArrayList;

public final class InteractionList
        extends ArrayList<InteractionConfig> {
    public InteractionList() {
        this.add(InteractionConfig.create(InteractionType.SHAKE));
        this.add(InteractionConfig.create(InteractionType.TAP));
        this.add(InteractionConfig.create(InteractionType.SPEECH));
        this.add(InteractionConfig.create(InteractionType.DIALOG));
    }
}
