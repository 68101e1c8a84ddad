/*
 * Activity for the terms screen. onCreate runs the platform setup and then calls setViews, which
 * holds no statements, so this class never assigns the button and label fields declared here.
 */
package sg.vallavio.laylio2.login;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

public class TnCActivity extends AppCompatActivity {

    private TextView welcomeMsgLbl;
    private MaterialButton closeBtn;
    private MaterialButton acceptBtn;
    private MaterialButton termsOfUseBtn;
    private MaterialButton privacyPolicyBtn;
    private MaterialButton cookiesPolicyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViews();
    }

    private void setViews() {

    }
}
