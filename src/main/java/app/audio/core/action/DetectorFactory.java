/*
 * Maps an engine choice to the detector for one ad step, each returned as a TickListener.
 */
package app.audio.core.action;

import android.content.Context;

import com.obleno.obfuscated.speech.SpeechDetector;

import app.ads.event.AdStep;
import app.ads.interactive.InteractiveAd;
import app.ads.session.TickListener;
import app.engine.EngineType;
import app.engine.ParseMode;
import app.engine.ScriptEngine;
import app.sensor.SensorCollector;
import app.shake.AccelerometerShakeDetector;
import app.shake.WebSocketDetector;
import app.shake.WebViewShakeDetector;

/**
 * Creates the detector that the configured engine names for an ad step; steps of no engine (in-app
 * notifications and buttons) show an interactive ad.
 */
public class DetectorFactory {

    /**
     * Engines are matched by identity against the three ScriptEngine constants before the
     * ParseMode type check. Any other engine, null included, falls through to an InteractiveAd, so
     * a new engine constant needs its own branch here to get a detector.
     */
    public static TickListener create(EngineType engine, Context context, AdStep adStep) {
        if (engine == ScriptEngine.JAVASCRIPT) {
            return WebViewShakeDetector.create(context, adStep);
        } else if (engine == ScriptEngine.NATIVE) {
            return new AccelerometerShakeDetector(SensorCollector.getInstance(context), adStep);
        } else if (engine == ScriptEngine.GR_SERVICE) {
            return WebSocketDetector.create(context, adStep);
        } else if (engine instanceof ParseMode) {
            return SpeechDetector.createDetector(context, adStep, (ParseMode) engine);
        }
        return new InteractiveAd(context, adStep);
    }
}
