/*
 * Holds the root LinearLayout of one message option item, plus its icon image and name label. The
 * inflate overloads build the tree from the layout resource and pass it to bind. bind looks up
 * both views in order and throws with the resource name of the first one missing. Only a complete
 * lookup reaches the private constructor.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.vallavio.laylio2.R;

/**
 * A view binding for {@code message_option_item_view.xml}.
 */
public final class MessageOptionItemViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An icon representing the message option.
   */
  @NonNull
  public final ImageView messageOptionIconImg;

  /**
   * A label displaying the name of the message option.
   */
  @NonNull
  public final TextView messageOptionNameLbl;

  private MessageOptionItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView messageOptionIconImg, @NonNull TextView messageOptionNameLbl) {
    this.rootView = rootView;
    this.messageOptionIconImg = messageOptionIconImg;
    this.messageOptionNameLbl = messageOptionNameLbl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageOptionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageOptionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item root. Any parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.message_option_item_view, parent, false);
    // A true flag with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageOptionItemViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found. If the icon
    // is missing, the name label is never searched for.
    int id;
    missingId: {
      id = R.id.message_option_icon__img;
      ImageView messageOptionIconImg = rootView.findViewById(id);
      if (messageOptionIconImg == null) {
        break missingId;
      }

      id = R.id.message_option_name_lbl;
      TextView messageOptionNameLbl = rootView.findViewById(id);
      if (messageOptionNameLbl == null) {
        break missingId;
      }

      // Reached only when both views were found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new MessageOptionItemViewBinding((LinearLayout) rootView, messageOptionIconImg,
          messageOptionNameLbl);
    }
    // Builds the message from the fixed prefix and the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
