package app.audio.core.upload;

import android.content.Context;
import android.content.pm.PackageManager;

import app.ads.event.AdStep;
import app.audio.ads.AudioAdSdk;
import app.protocol.ItemBatch;
import app.protocol.Label;

/**
 * What the SDK tells servers about the app: its requested permissions, and the first message of a
 * gesture-recognizer session.
 */
public class UploadParams {

    /**
     * The permissions the app's manifest requests, comma separated.
     */
    public static String getPermissions(Context context) {
        try {
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A manifest that requests no permissions gives null here, which is sent as an empty
            // string.
            return permissions != null ? String.join(",", permissions) : "";
        } catch (PackageManager.NameNotFoundException e) {
            // The result is also empty when the package is not found.
            return "";
        }
    }

    /**
     * Names the session: the interaction asked for, the listener, the app and the SDK version.
     */
    public static ItemBatch create(Context context, AdStep adStep) {
        ItemBatch init = new ItemBatch();
        // A step without a method type is named by an empty string.
        init.name = adStep.method.methodType != null ? adStep.method.methodType.name() : "";
        init.description = AudioAdSdk.getUserAgent();
        init.active = AudioAdSdk.isAdsEnabled();
        init.items = new Label[]{label("listenerId", AudioAdSdk.getDeviceId()), label("bundleId", context.getPackageName())};
        return init;
    }

    private static Label label(String key, String value) {
        Label label = new Label();
        label.key = key;
        // Null ids are sent as empty strings and never left out.
        label.value = value != null ? value : "";
        return label;
    }
}
