package sg.vallavio.laylio2.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sg.vallavio.laylio2.databinding.LoginScreenLayoutBinding;

/**
 * Login screen the splash opens: the app logo with a Facebook login and a skip button.
 */
public class Laylio2LoginScreen extends AppCompatActivity {

  private LoginScreenLayoutBinding viewBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewBinding = LoginScreenLayoutBinding.inflate(getLayoutInflater());
    setContentView(viewBinding.getRoot());
  }
}
