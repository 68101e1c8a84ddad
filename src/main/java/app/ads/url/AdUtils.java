/*
 * Static helpers for an ads SDK. They format and round numbers, clamp values, build and expand
 * URLs, decode Base64 payloads that may be gzip-compressed, and parse JSON and time strings. They
 * also read device and app facts such as the app name, version, screen size, UI mode and secondary
 * storage. All methods are static, and the one shared field is the importance-to-priority table
 * that showNotification reads. Many helpers catch their own exceptions, log them, and return a
 * fallback such as "", "NA", false, null or -1 instead of throwing. showNotification returns at
 * once and does its work, including an optional icon download, on AsyncTask's shared thread pool.
 */
package app.ads.url;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.util.LogHelper;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

public class AdUtils {
    /**
     * Maps a channel importance (API 26+) to the matching pre-channel Notification priority, so
     * showNotification can set both when a channel is given.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Map<Integer, Integer> IMPORTANCE_TO_PRIORITY = new HashMap<Integer, Integer>() {
            { put(NotificationManager.IMPORTANCE_HIGH, Notification.PRIORITY_MAX);
            put(NotificationManager.IMPORTANCE_DEFAULT, Notification.PRIORITY_DEFAULT);
            put(NotificationManager.IMPORTANCE_LOW, Notification.PRIORITY_LOW);
            put(NotificationManager.IMPORTANCE_MIN, Notification.PRIORITY_MIN); }};

    /**
     * Uses US symbols so the decimal separator is always a dot, and negative places become 0. For
     * example (3.14159, 2) gives "3.14", and (2.5, -1) gives "3" because %.0f rounds half-up. If
     * formatting throws, "" is returned.
     */
    public static String formatDouble(double value, int places) {
        if (places < 0) places = 0;
        String strResult = null;
        try {
            String format = "%." + places + "f";
            strResult = String.format(Locale.US, format, value);
        }catch (Exception ignored){}

        if (strResult == null) strResult = "";
        return strResult;
    }

    /**
     * Produces "<seconds>.<n>", where n is a fresh Random value reduced modulo 111111, so two
     * calls in the same second differ only by that suffix.
     */
    public static String generateId() {
        return currentTimeSeconds() + "." + (Math.abs(new Random().nextLong()) % 111111);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1999 ms reads as 1 s.
        return currentTimeMillis() / 1000;
    }

    public static boolean isSimReady(TelephonyManager tm) {
        // Only SIM_STATE_READY counts, so absent, locked or unknown states all give false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The upper bound is applied first and then the lower one, so when min > max the result is
     * always min: clamp(5, 10, 0) gives 10.
     */
    public static long clampLong(long val, long min, long max) {
        return Math.max(min, Math.min(max, val));
    }
    /**
     * Same ordering as clampLong.
     */
    public static int clampInt(int val, int min, int max) {
        return Math.max(min, Math.min(max, val));
    }

    public static String appendQuery(String uri, String query) {
        if (null != uri && uri.length() > 0) {
            try {
                URL url = new URL(uri);
                String uriQuery = url.getQuery();
                String append = "&";
                if (null != uriQuery && uriQuery.length() > 0) {
                    // A trailing "&" already acts as the separator, so none is added.
                    if (uri.substring(uri.length()-1).equalsIgnoreCase("&"))
                        append = "";
                } else {
                    // A bare trailing "?" yields an empty query, which lands in this branch, and
                    // the "?" is reused as the separator.
                    if (uri.substring(uri.length()-1).equalsIgnoreCase("?"))
                        append = "";
                    else append = "?";
                }
                uri = uri + append + query;
            } catch (Exception ignored) {
            }
        }
        return uri;
    }

    public static boolean isNotEmpty(String text) {
        return (text != null && !text.equals("") && text.replaceAll("/s/g", "") != "");
    }

    /**
     * Only checks that java.net.URL accepts the string. A known protocol is required, but host and
     * path are not validated, and null gives false.
     */
    public static boolean isValidUrl(String url) {
        try {
            new URL(url);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Looks up this app's own ApplicationInfo and returns its label. If the package is not found,
     * it logs the error and returns "Unknown".
     */
    public static String getAppName(Context context, PackageManager packageManager) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(LogLevel.ERRORS, "InteractiveAds", LogHelper.newBuilder("Package name not found: ").append(e.getMessage()).toString());
        }
        String appName = (String) ((appInfo != null) ? packageManager.getApplicationLabel(appInfo) : "Unknown");

        return appName;
    }

    /**
     * Returns "versionName:versionCode", e.g. "2.1.0:57". Any failure is logged and gives "NA".
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName + ":" + packageInfo.versionCode;
        } catch (Exception e) {
            LogHelper.logExceptionMessage(e, LogHelper.newBuilder("Could not decorate url with appVers with reason:"), LogLevel.ERRORS, "OblenoSDK");
            return "NA";
        }
    }

    /**
     * Drains the stream in chunks of bufferSize bytes, then decodes the whole byte array at once
     * with the named charset, so a multi-byte character split across chunks still decodes
     * correctly. Both streams are closed before returning, so the caller must not reuse stream. An
     * unknown encoding name throws UnsupportedEncodingException, which is an IOException.
     */
    public static String readStream(InputStream stream, int bufferSize, String encoding) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int length;
        byte[] buffer = new byte[bufferSize];
        while ((length = stream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        String resultStr = result.toString(encoding);
        result.close();
        stream.close();
        return resultStr;
    }

    public static boolean hasItems(ArrayList list) {
        // Null and empty both count as having no items.
        return (list != null && list.size() > 0);
    }

    /**
     * Builds a new list only when both inputs have items; otherwise it returns one of the inputs
     * itself, not a copy. If a is empty, b is returned even when b is null or empty.
     */
    public static ArrayList mergeLists(ArrayList a, ArrayList b) {
        ArrayList s;
        if (hasItems(a) && hasItems(b)) {
            s = new ArrayList();
            s.addAll(a);
            s.addAll(b);
        } else if (hasItems(a)) {
            s = a;
        } else {
            s = b;
        }
        return s;
    }

    /**
     * Copies each top-level key through getString, which turns numbers and booleans into their
     * text form, so 1 becomes "1". The HashMap does not keep key order.
     */
    public static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keysIterator = json.keys();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    /**
     * Trims the ends first, then deletes every CR and LF inside without inserting spaces, so "
     * a\r\nb " becomes "ab". Null passes through as null.
     */
    public static String stripNewlines(String text) {
        if (text == null) return null;
        return text.trim().replaceAll("(\\r|\\n)", "");
    }

    /**
     * Without the "gzip_" prefix, the input is Base64-decoded once into a string in the platform
     * default charset. With the prefix, the rest is Base64-decoded twice, gunzipped, and turned
     * into a string the same way. Any failure, including null input or invalid Base64, is logged
     * and returns "".
     */
    public static String decodeBase64(String input) {
        String result = "";

        try {
            if (input.startsWith("gzip_")) {
                // 5 is the length of "gzip_".
                input = input.substring(5);
                byte[] decode = Base64.decode(input, Base64.DEFAULT);
                // The first decode yields Base64 text, which is decoded again to reach the gzip
                // bytes.
                byte[] raw = Base64.decode(decode, Base64.DEFAULT);
                ByteArrayInputStream bytein = new ByteArrayInputStream(raw);
                // 32 is the size, in bytes, of the stream's input buffer.
                GZIPInputStream gzin = new GZIPInputStream(bytein, 32);
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                byte[] temp = new byte[32];
                int read;
                while ((read = gzin.read(temp)) != -1) {
                    builder.write(temp, 0, read);
                }
                gzin.close();
                bytein.close();
                result = builder.toString();
            } else {
                byte[] decode = Base64.decode(input, Base64.DEFAULT);
                result = new String(decode);
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, "InteractiveAds");
        }
        return result;
    }

    /**
     * Plays the user's default notification sound once; any failure is logged and swallowed.
     */
    public static void playDefaultRingtone(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, "InteractiveAds");
        }
    }

    /**
     * Returns one of the Configuration.UI_MODE_TYPE_* values, which tells a phone apart from a TV,
     * car or watch.
     */
    public static int getUiModeType(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType();
    }

    /**
     * Vibrates once for duration milliseconds, or for 500 ms when duration is zero or negative.
     * The VIBRATE permission is not checked here; any failure is logged and swallowed.
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(Context context, int duration) {
        int vibrateDuration = 500;
        if (duration > 0) {
            vibrateDuration = duration;
        }
        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // API 26+ uses a one-shot effect tagged with alarm usage; older versions use the plain
            // millisecond call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes sonificationAudioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                v.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE), sonificationAudioAttributes);
            } else {
                v.vibrate(vibrateDuration);
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, "InteractiveAds");
        }
    }

    /**
     * Returns at once, because the work may download iconUrl over the network. A null or empty
     * title falls back to the app label, an iconResourceId of 0 or less falls back to the app
     * icon, and the channel is applied only on API 26+. Any Throwable in the task is logged, and
     * no notification is posted.
     */
    public static void showNotification(final Context context, final String contentText, final String title,
                                        final String iconUrl, final int iconResourceId, final NotificationChannel notificationChannel) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // These fields are initialised on the caller's thread when the Runnable is built, and
            // only run() uses them afterwards.
            private Bitmap bitmap = null;
            private PackageManager packageManager = context.getPackageManager();
            private String resolvedTitle = null;
            private NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService
                    (Context.NOTIFICATION_SERVICE);

            @Override
            public void run() {
                try {
                    // A failed icon download is logged, and the notification is still shown
                    // without a large icon.
                    if (iconUrl != null && !iconUrl.isEmpty()) {
                        try {
                            URLConnection connection =
                                    (URLConnection) FirebasePerfUrlConnection.instrument(new URL(iconUrl).openConnection());
                            InputStream input = connection.getInputStream();
                            this.bitmap = BitmapFactory.decodeStream(input);
                        } catch (Exception e) {
                            Logger.log(LogLevel.ERRORS, "InteractiveAds", "Error getting notification bitmap: " + e.getMessage());
                        }
                    }

                    // An empty title falls back to the app label via getAppName.
                    if (title == null || title.isEmpty()) {
                        resolvedTitle = AdUtils.getAppName(context, this.packageManager);
                    } else {
                        resolvedTitle = title;
                    }

                    Notification.Builder builder = new Notification.Builder(context);
                    if (contentText != null && !contentText.isEmpty()) {
                        builder.setContentText(contentText);
                    }
                    builder.setContentTitle(resolvedTitle);
                    if (bitmap != null) {
                        builder.setLargeIcon(this.bitmap);
                    }
                    // Resource ids are positive, so 0 or less means none was given, and the app's
                    // own icon from its ApplicationInfo is used instead.
                    if (iconResourceId > 0) {
                        builder.setSmallIcon(iconResourceId);
                    } else {
                        try {
                            ApplicationInfo ai = this.packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                            builder.setSmallIcon(ai.icon);
                        } catch (Exception e) {
                            Logger.log(LogLevel.ERRORS, "InteractiveAds", "Error setting notification icon: " + e.getMessage());
                        }
                    }
                    // The channel id and the legacy priority from IMPORTANCE_TO_PRIORITY are set
                    // together.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel != null) {
                        builder.setChannelId(notificationChannel.getId());
                        builder.setPriority(IMPORTANCE_TO_PRIORITY.get(notificationChannel.getImportance()));
                    }

                    // Takes the lower 32 bits of the millisecond clock plus 0 to 99. This value
                    // serves as both the PendingIntent request code and the notification id, so
                    // each call usually gets its own PendingIntent and notification instead of
                    // replacing an earlier one.
                    int requestCode = (int) AdUtils.currentTimeMillis() + (int)(Math.random() * 100);
                    // Uses the app's launch intent; CLEAR_TOP with SINGLE_TOP reuses an existing
                    // top activity instead of stacking a new one.
                    Intent intent = this.packageManager.getLaunchIntentForPackage(context.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this
                    // intent's extras; from API 31 it must also be immutable.
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);

                    builder.setContentIntent(pendingIntent);
                    // Tapping the notification dismisses it.
                    builder.setAutoCancel(true);
                    Notification notification;
                    // build() exists from API 16; getNotification is the older equivalent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = builder.build();
                    } else {
                        notification = builder.getNotification();
                    }
                    notificationManager.notify(requestCode, notification);
                } catch (Throwable e) {
                    StringBuilder builder = LogHelper.newBuilder("Error showing notification with reason: ");
                    LogHelper.appendThrowableName(e, builder, ": ");
                    LogHelper.logThrowableMessage(e, builder, LogLevel.ERRORS, "InteractiveAds");
                }
            }
        });
    }

    /**
     * Reads a public static boolean field named key from <packageName>.BuildConfig by reflection.
     * A missing class or field, or a non-Boolean value, is logged and yields false.
     */
    public static boolean getBuildConfigBoolean(Context context, String key) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            return (Boolean) clazz.getField(key).get(null);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            LogHelper.appendExceptionName(e, builder, ": ");
            LogHelper.logExceptionMessage(e, builder, LogLevel.ERRORS, "InteractiveAds");
            return false;
        }
    }

    /**
     * Returns {width, height} in pixels, as Display.getSize reports them for the activity's
     * default display.
     */
    public static int[] getScreenSize(Activity context) {
        int[] size = new int[2];
        Display display = context.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        size[0] = screenSize.x;
        size[1] = screenSize.y;
        return size;
    }

    /**
     * Lists app-specific external files directories on volumes other than the primary one, which
     * is recognised by a path containing "/storage/emulated/0/". The array has one slot fewer than
     * the directories found. For example, [/storage/emulated/0/Android/data/p/files,
     * /storage/sdcard1/Android/data/p/files] gives just the second path. Null means at most one
     * directory was found, or a Throwable was raised, for example by a null entry for an unmounted
     * volume.
     */
    public static String[] getSecondaryStorageDirs(Context context) {
        try {
            File[] dirs = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dirs = context.getExternalFilesDirs(null);
            } else {
                dirs = new File[] { context.getExternalFilesDir(null) };
            }

            // Before KitKat there is exactly one directory, so this returns null there.
            if (dirs == null || dirs.length <= 1) {
                return null;
            }

            String allExternal[] = new String[dirs.length - 1];
            int i = 0;
            for (File file : dirs) {
                if (!file.getAbsolutePath().contains("/storage/emulated/0/")) {
                    allExternal[i++] = file.getAbsolutePath();
                }
            }

            return allExternal;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the total size in bytes of the first secondary volume, or -1 when there is none. For
     * example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
     */
    public static long getExternalStorageTotalBytes(Context context) {
        long totalSpaceBytes = -1;
        String[] dirs = getSecondaryStorageDirs(context);
        if (dirs == null) {
            return totalSpaceBytes;
        }

        StatFs statFs = new StatFs(dirs[0]);
        long blockSize;
        long totalBlocks;

        // Before API 18 only the int getters exist; the product is computed as a long either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        } else {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        }
        totalSpaceBytes = totalBlocks * blockSize;
        return totalSpaceBytes;
    }

    /**
     * Rounds half-up on the exact binary value, since new BigDecimal(double) does not go through
     * decimal text. So 2.5 to 0 places gives 3.0, but 2.675 to 2 places gives 2.67, because the
     * stored double is slightly below 2.675. Negative places become 0.
     */
    public static double roundDouble(double value, int places) {
        if (places < 0) places = 0;
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Converts "HH:MM:SS" or "HH:MM:SS.fff" to whole seconds, so "01:02:03.500" gives 3600 + 120 +
     * 3 = 3723. Null gives 0. A wrong field count, a field that is not exactly two characters
     * after trimming, hours over 24, or minutes or seconds over 59 all give -1.
     */
    public static int parseTimeToSeconds(String time) {
        if (time == null) {
            return 0;
        }
        String[] times = time.split(":");
        if (times.length != 3) {
            return -1;
        }

        // Only the seconds field may carry a fraction. It is cut at the first dot, so "03.9"
        // counts as 3 and is not rounded.
        int dot = times[2].indexOf(".");
        String contract = times[2];
        if (dot != -1) {
            contract = times[2].substring(0, dot);
        }
        times[2] = contract;

        for (String s : times) {
            // Requires two-character fields, so "1:02:03" is rejected.
            if (s.trim().length() != 2) {
                return -1;
            }
        }
        if (XmlUtils.parseIntOrZero(times[1]) > 59 || XmlUtils.parseIntOrZero(times[2]) > 59 || XmlUtils.parseIntOrZero(times[0]) > 24) {
            return -1;
        }
        return XmlUtils.parseIntOrZero(times[0]) * 3600 + XmlUtils.parseIntOrZero(times[1]) * 60 + XmlUtils.parseIntOrZero(times[2]);
    }

    /**
     * The density is rounded to a whole number before multiplying, so at density 3.0, 10 dp gives
     * 30 px.
     */
    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return dp * Math.round(displayMetrics.density);
    }

    /**
     * Returns each element's toString, so nested arrays and objects come back as JSON text.
     * Unparseable input is logged and gives null rather than an empty list, while an empty array
     * gives an empty list.
     */
    public static ArrayList<String> parseJsonArray(String json) {

        ArrayList<String> array = null;
        try {
            JSONArray jsArray = new JSONArray(json);
            array = new ArrayList<>();
            for (int i = 0; i < jsArray.length(); i++) {
                array.add(jsArray.get(i).toString());
            }
            return array;
        } catch (Exception ex) {
            LogHelper.logExceptionMessage(ex, LogHelper.newBuilder("populateArrayListFromJsonArray failed with exception: "),
                    LogLevel.ERRORS, "InteractiveAds");
        }

        return null;
    }

    /**
     * returns replaced url with macros
     * @param url the url containing the macros
     * @return a replaced url
     */
    public static String replaceMacros(String url) {
        // Matching ignores case and accepts square or curly brackets, so "[timestamp]" and
        // "{TIMESTAMP}" are both replaced with epoch milliseconds. Each replacement value is
        // computed once per call, so every [RANDOM] in one URL gets the same number from 0 to
        // 99999.
        url = url.replaceAll("(?i:\\[TIMESTAMP\\]|\\{TIMESTAMP\\})", currentTimeMillis() + "");
        url = url.replaceAll("(?i:\\[RANDOM\\]|\\{RANDOM\\})", new Random().nextInt(100000) + "");

        return url;
    }
}
