/*
 * Shared base for speech-based interactive ad sessions, holding ordered keyword groups with their
 * actions and the timing that starts and stops recording. The constructor parses the groups and
 * creates two runnables. permissionCheckTask, posted by start, checks the microphone permission
 * and calls startRecording; stopTask, which subclasses schedule, calls stopRecording.
 * createDetector checks the ad step's parameters and builds the native or the Lex subclass by
 * parse mode. Subclasses pass recognized transcripts to checkKeywords, which picks the first
 * matching group, installs its action and sends a "detected" event.
 */
package com.obleno.obfuscated.speech;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obleno.obfuscated.config.SdkSettings;

import app.engine.ParseMode;
import app.ads.event.ActionAd;
import app.ads.event.AdStep;
import app.ads.event.BaseAdEvent;
import app.ad.event.InteractionType;
import f.a.a.lexsettings.LexSettings;
import app.ads.session.AdSession;
import app.ads.url.AdUtils;
import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SpeechDetector extends AdSession {
    /**
     * Insertion order is the order checkKeywords tries the groups, so earlier groups win.
     */
    public final Map<List<String>, ActionAd> keywordActions = new LinkedHashMap<>();
    public String detectedKeyword;
    public boolean keywordDetected;
    /**
     * Value passed to notifyDetection when nothing was said.
     */
    public String noSpeechResult = "noSpeech";
    public int silenceDuration;
    public int silenceStartPosition;
    public Runnable stopTask;
    public Runnable permissionCheckTask;

    public SpeechDetector(Context context, AdStep adStep, int silenceStartPosition, int silenceDuration) {
        super(context, adStep);
        this.keywordDetected = false;
        this.silenceStartPosition = silenceStartPosition;
        this.silenceDuration = silenceDuration;
        Map<String, String> map = adStep.method.params;
        // A single triggerKeyword list uses the step's own action; otherwise multipleKeywords must
        // be a JSON array of objects, each with triggerKeyword and actionType.
        if (map.containsKey("triggerKeyword")) {
            this.keywordActions.put(AdUtils.parseJsonArray(map.get("triggerKeyword")), this.config.actionType);
        } else {
            try {
                JSONArray keywordGroups = new JSONArray(map.get("multipleKeywords"));
                for (int i = 0; i < keywordGroups.length(); i++) {
                    JSONObject keywordGroup = keywordGroups.getJSONObject(i);
                    this.keywordActions.put(AdUtils.parseJsonArray(keywordGroup.getString("triggerKeyword")), new ActionAd(keywordGroup.getJSONObject("actionType")));
                }
            } catch (Exception e) {
                StringBuilder builder = LogHelper.newBuilder("Could not parse ad parameters with reason:");
                LogHelper.appendExceptionName(e, builder, ": ");
                LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, "SpeechDetector");
            }
        }
        this.permissionCheckTask = new Runnable() {
            @Override
            public void run() {
                // Without RECORD_AUDIO the session fails instead of recording.
                if (SpeechDetector.this.context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    Logger.log(LogLevel.DEVELOPER_ERRORS, "SpeechDetector", "Missing android.permission.RECORD_AUDIO permission");
                    SpeechDetector.this.fail("Missing android.permission.RECORD_AUDIO permission");
                    return;
                }
                SpeechDetector.this.startRecording();
            }
        };
        this.stopTask = new Runnable() {
            @Override
            public void run() {
                SpeechDetector.this.stopRecording();
            }
        };
    }

    /**
     * Both subclasses call this from cleanup, so no queued check or stop runs afterwards.
     */
    public final void cancelCallbacks() {
        if (this.permissionCheckTask != null) {
            this.handler.removeCallbacks(this.permissionCheckTask);
        }
        if (this.stopTask != null) {
            this.handler.removeCallbacks(this.stopTask);
        }
    }

    public static SpeechDetector createDetector(Context context, AdStep adStep, ParseMode parseMode) {
        BaseAdEvent baseAdEvent;
        if (adStep != null && (baseAdEvent = adStep.method) != null && baseAdEvent.params != null) {
            Map<String, String> map = baseAdEvent.params;
            int ordinal = parseMode.ordinal();
            boolean hasParams = false;
            // Ordinal 0 needs the native language parameters and ordinal 1 the Lex ones; any other
            // ordinal leaves hasParams false and returns null below.
            if (ordinal != 0 ? ordinal == 1 && LexSpeechDetector.hasLexParams(map) : NativeSpeechDetector.hasLanguageParams(map)) {
                hasParams = true;
            }
            if (!hasParams) {
                Logger.log(LogLevel.ERRORS, "SpeechDetector", "Missing one of the mandatory params");
                return null;
            }
            int silenceStartPosition;
            int silenceDuration;
            try {
                // A missing or non-numeric value such as "3s" makes parseInt throw, and no
                // detector is created.
                silenceStartPosition = Integer.parseInt(map.get("silenceStartPosition"));
                silenceDuration = Integer.parseInt(map.get("silenceDuration"));
            } catch (Exception e) {
                Logger.log(LogLevel.ERRORS, "SpeechDetector", "interactive ad parameters incorrectly formatted");
                return null;
            }
            if (ordinal != 0) {
                if (ordinal != 1) {
                    return null;
                }
                try {
                    // Only NoClassDefFoundError is caught, for when the Lex library classes are
                    // not on the classpath.
                    LexSettings lexSettings = (LexSettings) SdkSettings.getInstance().findDetectionInfo(InteractionType.SPEECH).detector;
                    return new LexSpeechDetector(context, adStep, lexSettings.botName, lexSettings.botAlias, lexSettings.identityPoolId, lexSettings.regionType, silenceStartPosition, silenceDuration);
                } catch (NoClassDefFoundError e) {
                    StringBuilder builder = LogHelper.newBuilder("Could not create LEX detector. Missing implementation 'com.amazonaws:aws-android-sdk-lex:x.x.x' from gradle. Exception: ");
                    builder.append(e.getClass().getSimpleName());
                    builder.append(": ");
                    builder.append(e.getMessage());
                    Logger.log(LogLevel.DEVELOPER_ERRORS, "SpeechDetector", builder.toString());
                    return null;
                }
            }
            // Ordinal 0 reaches here.
            return new NativeSpeechDetector(context, adStep, silenceStartPosition, silenceDuration);
        }
        Logger.log(LogLevel.ERRORS, "SpeechDetector", "Missing InteractiveInfo or params");
        return null;
    }

    public static boolean hasRequiredParams(Map<String, String> map) {
        // Both timing parameters and at least one keyword source are required.
        return map.containsKey("silenceStartPosition") && map.containsKey("silenceDuration") && (map.containsKey("triggerKeyword") || map.containsKey("multipleKeywords"));
    }

    @Override
    public void onTick(long delta) {
        // Elapsed ticks accumulate into silenceStartPosition, the value start uses for its delay.
        this.silenceStartPosition += delta;
    }

    // The first keyword group with a phrase containing one of its keywords wins.
    public boolean checkKeywords(final List<String> list) {
        for (final Map.Entry<List<String>, ActionAd> entry : this.keywordActions.entrySet()) {
            // Built per group, so each log line carries that group's keywords and all transcripts.
            HashMap<String, Object> logParams = new HashMap<String, Object>() {
                {
                    put("keywords", TextUtils.join(",", entry.getKey()));
                    put("detected", TextUtils.join(",", list));
                }
            };
            boolean matched = false;
            Iterator<String> it = list.iterator();
            search:
            while (it.hasNext()) {
                String phrase = it.next();
                Iterator<String> keywordIterator = entry.getKey().iterator();
                while (keywordIterator.hasNext()) {
                    String keyword = keywordIterator.next();
                    Locale locale = Locale.ROOT;
                    // Case-insensitive substring match under Locale.ROOT: the phrase "Tell me
                    // MORE" matches keyword "more", and keyword "no" also matches inside "know".
                    if (phrase.toLowerCase(locale).contains(keyword.toLowerCase(locale))) {
                        // The whole matching phrase is stored, not the keyword, and is sent with
                        // the detected event.
                        this.detectedKeyword = phrase;
                        this.keywordDetected = true;
                        matched = true;
                        break search;
                    }
                }
            }
            if (matched) {
                Logger.logEvent(LogLevel.INFORMATIONAL, "SpeechDetector", "Keyword detected", Logger.LogCategory.REPORTING_ADS, logParams);
                // The matched group's action replaces adSettings before the detected event is
                // sent.
                this.adSettings = entry.getValue();
                notifyEvent("detected", new HashMap<String, String>() {
                    {
                        put("aw_0_awz.triggerKeyword", SpeechDetector.this.detectedKeyword);
                    }
                });
                // The first matching group ends the search; each group that does not match is
                // logged and the loop moves on.
                break;
            }
            Logger.logEvent(LogLevel.INFORMATIONAL, "SpeechDetector", "Keyword not detected", Logger.LogCategory.REPORTING_ADS, logParams);
        }
        // keywordDetected is never cleared here, so a true from an earlier call is returned even
        // when this list matched nothing.
        return this.keywordDetected;
    }

    @Override
    public final void start() {
        Runnable runnable = this.permissionCheckTask;
        if (runnable != null) {
            // The permission check is delayed by silenceStartPosition minus
            // inactivityTimeoutMillis, for example 5000 - 2000 = 3000 ms.
            this.handler.postDelayed(runnable, this.silenceStartPosition - this.inactivityTimeoutMillis);
        }
    }

    /**
     * Runs on the handler after the permission check passes.
     */
    public abstract void startRecording();

    /**
     * Runs when stopTask fires; NativeSpeechDetector.cleanup also calls it.
     */
    public abstract void stopRecording();
}
