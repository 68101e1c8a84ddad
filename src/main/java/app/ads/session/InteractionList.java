package app.ads.session;

import app.ad.event.InteractionType;

import java.util.ArrayList;

/**
 * Preloaded with the defaults for shake, tap, speech and dialog, in that order.
 */
public final class InteractionList
        extends ArrayList<InteractionConfig2> {
    public InteractionList() {
        this.add(InteractionConfig2.create(InteractionType.SHAKE));
        this.add(InteractionConfig2.create(InteractionType.TAP));
        this.add(InteractionConfig2.create(InteractionType.SPEECH));
        this.add(InteractionConfig2.create(InteractionType.DIALOG));
    }
}
