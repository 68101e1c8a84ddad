package sg.vallavio.config.partnercontacts;

import sg.vallavio.config.Identifiable;

/**
 * A partner's contact of a station or of the product.
 */
public class PartnerContact implements Identifiable {

    private String id;

    @Override
    public String getId() {
        // Only the id is read; other keys are skipped.
        return id;
    }
}
