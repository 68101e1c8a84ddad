/*
 * Describes one ad interaction (its type, sensors, detection engine and detector settings) and
 * builds a list of them from XML. parseAll walks the element children of the first node in the
 * list and builds each one through the node constructor. It then validates each by type, replaces
 * an invalid one with the default that create returns for its type, and drops children whose type
 * stays null. The node constructor takes the type from the tag suffix, picks the engine from the
 * detector tag and builds a detector for the JavaScript, gesture or Lex engines.
 */
package app.ads.session;

import app.ad.event.InteractionType;
import f.a.a.lexsettings.LexSettings;
import f.a.a.sensors.SamplingRate;
import f.a.a.sensors.SensorEntry;
import f.a.a.sensors.SensorType;
import f.a.a.settings.GestureSettings;
import f.a.a.settings.JavascriptSettings;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.check.Validatable;
import app.engine.EngineType;
import app.engine.ParseMode;
import app.engine.ScriptEngine;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

public class InteractionConfig {
    public InteractionType type;
    public List<SensorEntry> sensors;
    public EngineType detectionMethod;
    public Validatable detector;

    public InteractionConfig(Node nc) {
        String nodeName = nc.getNodeName();
        if (nodeName.startsWith("sdk-ad-interaction-")) {
            // The prefix is 19 characters long, so a tag "sdk-ad-interaction-shake" yields
            // "shake", which fromLabel turns into a type; tags without the prefix leave the type
            // null.
            String rawType = nodeName.substring(19);
            type = InteractionType.fromLabel(rawType);
            Element cEl = (Element) nc;
            if (cEl.getElementsByTagName("confidencyLevel").getLength() > 0) { Double.valueOf(cEl.getElementsByTagName("confidencyLevel").item(0).getChildNodes().item(0).getTextContent()).doubleValue();
            }
            sensors = SensorEntry.parseSensors(cEl.getElementsByTagName("sensors"));
            if (cEl.getElementsByTagName("detector").getLength() != 0) {
                // Only SHAKE and SPEECH get an engine here; parseEngine returns null for every
                // other type, so their detectionMethod stays null.
                detectionMethod = InteractionConfig.parseEngine(type, cEl.getElementsByTagName("detector").item(0).getTextContent());
                try {
                    // A null type or engine makes these switches throw, and that also ends in the
                    // catch below with detector still null.
                    switch (type) {
                        case SHAKE:
                            switch ((ScriptEngine)detectionMethod) {
                                case JAVASCRIPT:
                                    detector = new JavascriptSettings(cEl);
                                    break;
                                // The native engine needs no detector settings.
                                case NATIVE:
                                    break;
                                case GR_SERVICE:
                                    detector = new GestureSettings(cEl);
                            }
                            break;
                        case SPEECH:
                            switch ((ParseMode) detectionMethod) {
                                case NATIVE:
                                    break;
                                case LEX:
                                    detector = new LexSettings(cEl);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable throwable) {
                    // the configuration is left without a detector
                }
            }
        }
    }

    public InteractionConfig(InteractionType type, double confidency, List<SensorEntry> sensors) {
        this.type = type;
        this.sensors = sensors;
    }

    public InteractionConfig(InteractionType type, double confidency, List<SensorEntry> sensors, EngineType detectionMethod) {
        this.type = type;
        this.sensors = sensors;
        this.detectionMethod = detectionMethod;
    }

    public static List<InteractionConfig> parseAll(NodeList nl) {
        ArrayList<InteractionConfig> ret = new ArrayList<>();
        // Only the first node of the list is read; an empty list makes configs null, and the loop
        // then throws NullPointerException.
        Node configs = nl.item(0);
        for (int i = 0; i < configs.getChildNodes().getLength(); i++) {
            Node nc = configs.getChildNodes().item(i);
            // Text and comment children are skipped.
            if (nc.getNodeType() == Node.ELEMENT_NODE) {
                InteractionConfig interactionConfig = new InteractionConfig(nc);
                // The do-while(false) lets continue drop a config with no type before it is added.
                do {
                    if (interactionConfig.type == null) {
                        continue;
                    }
                    boolean valid = false;
                    check:
                    switch (interactionConfig.type) {
                        case TAP:
                        case SHAKE:
                            // TAP and SHAKE need an engine and at least one sensor. Because
                            // parseEngine never gives TAP an engine, a parsed TAP entry always
                            // fails here and is replaced by the default.
                            if (interactionConfig.detectionMethod == null ||
                                    interactionConfig.sensors == null ||
                                    interactionConfig.sensors.size() == 0) break;
                            valid = true;
                            switch ((ScriptEngine)interactionConfig.detectionMethod) {
                                case JAVASCRIPT:
                                case GR_SERVICE:
                                    // The script and gesture engines count as valid only when the
                                    // detector exists and reports itself valid.
                                    if (interactionConfig.detector == null || !interactionConfig.detector.isValid())
                                        valid = false;
                                    break check;
                                case NATIVE:
                                    break check;
                            }
                            // other engines fall through to the speech check
                        case SPEECH:
                            // SPEECH needs an engine: NATIVE is accepted as it is, LEX needs a
                            // valid detector, and any other parser is rejected.
                            if (interactionConfig.detectionMethod == null) break;
                            valid = true;
                            switch ((ParseMode) interactionConfig.detectionMethod) {
                                case NATIVE:
                                    break;
                                case LEX:
                                    if (interactionConfig.detector == null || !interactionConfig.detector.isValid())
                                        valid = false;
                                    break;
                                default:
                                    valid = false;
                            }

                        // DIALOG and any other type reach this point with valid still false, so a
                        // parsed DIALOG entry is always replaced by its default.
                        default:
                            break;
                    }
                    if (!valid) {
                        // The parsed entry is discarded, and the default built for the same type
                        // is added in its place.
                        interactionConfig = InteractionConfig.create(interactionConfig.type);
                        Logger.log(LogLevel.ERRORS, InteractionConfig.class.getSimpleName(), LogHelper.newBuilder("Failed to create ").append(InteractionConfig.class.getSimpleName()).append(" of type ").append(interactionConfig.type).append(" with detection method ").append(interactionConfig.detectionMethod != null ? interactionConfig.detectionMethod.toString() : "").append(". Switching to default ").toString());
                    }
                    ret.add(interactionConfig);
                }while(false);
            }
        }
            return ret;
    }

    /**
     * Builds the built-in defaults. SPEECH gets the native parser and no sensors; TAP gets
     * accelerometer and gyroscope entries but no engine; SHAKE gets a linear accelerometer entry
     * and the native engine; DIALOG gets only its type. Any other type gives null.
     */
    public static InteractionConfig create(InteractionType interactionType) {
        switch (interactionType) {
            case SPEECH: {
                return new InteractionConfig(InteractionType.SPEECH, 0, null, ParseMode.NATIVE);
            }
            case TAP: {
                return new InteractionConfig(InteractionType.TAP, 0.3, new ArrayList<SensorEntry>() {

                    {
                        this.add(new SensorEntry(SensorType.ACCELEROMETER, new SamplingRate(60, 0)));
                        this.add(new SensorEntry(SensorType.GYROSCOPE, new SamplingRate(30, 0)));
                    }
                });
            }
            case SHAKE: {
                List<SensorEntry> list = new ArrayList<SensorEntry>() {

                    {
                        this.add(new SensorEntry(SensorType.LINEAR_ACCELEROMETER, new SamplingRate(60, 0)));
                    }
                };
                return new InteractionConfig(InteractionType.SHAKE, 0.3, list, ScriptEngine.NATIVE);
            }
            case DIALOG: {
                return new InteractionConfig(InteractionType.DIALOG, 0, null);
            }
        }
        return null;
    }

    /**
     * SHAKE labels are read as ScriptEngine and SPEECH labels as ParseMode, matching the casts
     * made on each type in the constructor and in parseAll.
     */
    private static EngineType parseEngine(InteractionType type, String engine) {
        switch (type) {
            case SHAKE:
                return ScriptEngine.fromLabel(engine);
            case SPEECH:
                return ParseMode.fromLabel(engine);

        }
        return null;
    }
}
