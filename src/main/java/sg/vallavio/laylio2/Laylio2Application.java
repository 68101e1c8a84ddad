/*
 * Configures the audio ad SDK from resource values, then starts the content sync service, once
 * when the app's process starts and before any screen opens.
 */
package sg.vallavio.laylio2;

import android.app.Application;

import com.obleno.obfuscated.config.SdkSettings;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.Config;
import app.audio.ads.ServerConfig;
import sg.vallavio.laylio2.sync.ContentSyncService;

/**
 * The app's process start: sets up what every screen relies on before the first one opens.
 */
public class Laylio2Application extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    Config sdkConfig = new Config();
    sdkConfig.intervalSeconds = getResources().getInteger(R.integer.sdk_ping_interval_seconds);
    sdkConfig.enabled = getResources().getBoolean(R.bool.sdk_sonar_enabled);
    // valueOf throws IllegalArgumentException when the string resource names no LocationPermission
    // constant, and that would stop the app at launch.
    sdkConfig.permission = Config.LocationPermission.valueOf(getString(R.string.sdk_gdpr_status));
    SdkSettings.zeroconfBaseUrl = getString(R.string.sdk_zeroconf_base_url);
    // ServerConfig.Protocol.valueOf fails in the same way when the protocol resource names no
    // constant.
    AudioAdSdk.init(this, getString(R.string.sdk_file_base), getString(R.string.sdk_player_id), ServerConfig.create(
        ServerConfig.Protocol.valueOf(getString(R.string.sdk_ad_server_protocol)), getString(R.string.sdk_ad_server_host)), sdkConfig);
    ContentSyncService.start(this);
  }
}
