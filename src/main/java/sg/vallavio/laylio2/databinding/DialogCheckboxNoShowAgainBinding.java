/*
 * Binds the dialog_checkbox_no_show_again layout, a LinearLayout root containing a single required
 * CheckBox. bind checks for the checkbox and then builds the holder, which exposes the root both
 * through getRoot and through layoutRoot. The inflate overloads create the view and pass it to
 * bind.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class DialogCheckboxNoShowAgainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxDunShowAgain;

  /**
   * Same object as rootView; bind assigns the root itself here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  private DialogCheckboxNoShowAgainBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxDunShowAgain, @NonNull LinearLayout layoutRoot) {
    this.rootView = rootView;
    this.checkboxDunShowAgain = checkboxDunShowAgain;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckboxNoShowAgainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckboxNoShowAgainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_checkbox_no_show_again, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckboxNoShowAgainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Only one lookup can fail, so the exception here always names checkbox_dun_show_again.
    missingId: {
      id = R.id.checkbox_dun_show_again;
      CheckBox checkboxDunShowAgain = (CheckBox) rootView.findViewById(id);
      if (checkboxDunShowAgain == null) {
        break missingId;
      }

      LinearLayout layoutRoot = (LinearLayout) rootView;

      return new DialogCheckboxNoShowAgainBinding((LinearLayout) rootView, checkboxDunShowAgain,
          layoutRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
