/*
 * Gives typed access to the custom_toast_layout resource: its CardView root and a single text
 * view. Both inflate overloads end in bind, which treats the root itself as the container and
 * requires only text_view to be found.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class CustomToastLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Always the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final CardView customToastContainer;

  @NonNull
  public final TextView textView;

  private CustomToastLayoutBinding(@NonNull CardView rootView,
      @NonNull CardView customToastContainer, @NonNull TextView textView) {
    this.rootView = rootView;
    this.customToastContainer = customToastContainer;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the card itself. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.custom_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToastLayoutBinding bind(@NonNull View rootView) {
    // No lookup is done for the container. The root is cast directly, so a root that is not a
    // CardView throws ClassCastException before text_view is searched.
    CardView customToastContainer = (CardView) rootView;

    // text_view is the only child that is looked up, so a missing text view is the only case that
    // produces the missing-view error.
    int id = R.id.text_view;
    TextView textView = rootView.findViewById(id);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new CustomToastLayoutBinding((CardView) rootView, customToastContainer, textView);
  }
}
