/*
 * Start-up screen. It reads the product id, the content provider authority and the org id from
 * resources, then starts the login screen and finishes at once, so it does not stay in the back
 * stack. It also defines dialogs. The first alerts about a missing network: it can only be closed
 * through its buttons, proceed dismisses it, and the other button also closes the screen. The
 * second offers to open the background-data settings or to go on to login.
 */
package sg.vallavio.laylio2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import sg.vallavio.laylio2.login.Laylio2LoginScreen;

public class SplashActivity extends FragmentActivity {

  private String productId;
  private String authority;
  private String orgId;

  private void openBackgroundDataSettings(DialogInterface dialog, int which) {
    // The settings action is started only on API 24 and above; on older devices this handler
    // starts nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      startActivity(
          new Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS", Uri.parse("package:" + getPackageName())));
    }
  }

  private void dismissAndOpenLogin(DialogInterface dialog, int which) {
    dialog.dismiss();
    startActivity(new Intent(this, Laylio2LoginScreen.class));
    // Finishing here means that pressing back on the login screen does not come back to this
    // screen.
    finish();
  }

  private void promptNoNetworkDialog() {
    // setCancelable(false) means back presses and taps outside the dialog do not close it; only
    // the two buttons do.
    new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle(R.string.network_connection_alert_title)
        .setMessage(R.string.network_connection_alert_msg)
        .setPositiveButton(R.string.network_connection_alert_proceed_btn, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setNegativeButton(R.string.alert_dialog_negative_btn, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            SplashActivity.this.finish();
          }
        })
        .show();
  }

  private void showDataSettingDialog() {
    new MaterialAlertDialogBuilder(this)
        .setTitle(getString(R.string.data_setting_dialog_title))
        .setMessage(getString(R.string.data_setting_dialog_msg))
        .setPositiveButton("Go Settings", (dialog, which) -> openBackgroundDataSettings(dialog, which))
        .setNegativeButton("No", (dialog, which) -> dismissAndOpenLogin(dialog, which))
        .show();
  }

  private void showTnCDialog() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    productId = getString(R.string.product_id);
    authority = getString(R.string.contentprovider_authority);
    orgId = getResources().getString(R.string.org_id);

    // Login is started unconditionally, and finish removes this screen from the stack.
    startActivity(new Intent(this, Laylio2LoginScreen.class));
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
