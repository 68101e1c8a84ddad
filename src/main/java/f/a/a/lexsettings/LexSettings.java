package f.a.a.lexsettings;

import app.check.Validatable;

import org.w3c.dom.Element;

/**
 * It is settings object used by Lex Recognizer Service.
 * This class parses XML settings
 * and enables easy access to settings items.
 */
public class LexSettings implements Validatable {
    public String identityPoolId;
    public String botName;
    public String botAlias;
    public String regionType;

    /**
     * Used to Initiate the lex settings class with given XML element.
     * @param lexSettings Lex settings as XML element
     */
    public LexSettings(Element lexSettings) {
        // Throws NullPointerException if "lex-recognizer-service-settings" or any required child
        // other than "region-type" is missing.
        Element lexElement = (Element)lexSettings.getElementsByTagName("lex-recognizer-service-settings").item(0);
        String identityPoolId = lexElement.getElementsByTagName("identity-pool-id").item(0).getTextContent();
        String botAlias = lexElement.getElementsByTagName("bot-alias").item(0).getTextContent();
        String botName = lexElement.getElementsByTagName("bot-name").item(0).getTextContent();
        //region-type may be missing, then it stays null
        String regionType;
        // "region-type" is optional; getElementsByTagName does not return null, so the item(0)
        // check is what catches a missing tag.
        if (lexElement.getElementsByTagName("region-type")!= null && lexElement.getElementsByTagName("region-type").item(0)!= null) {
            regionType = lexElement.getElementsByTagName("region-type").item(0).getTextContent();
        }else{
            regionType = null;
        }

        this.identityPoolId = identityPoolId;
        this.botAlias = botAlias;
        this.botName = botName;
        this.regionType=regionType;
    }

    @Override
    public boolean isValid() {
        // regionType is not checked, so a null region still counts as valid.
        return botAlias != null && botName != null && identityPoolId != null && !botAlias.isEmpty() && !botName.isEmpty() && !identityPoolId.isEmpty();
    }
}
