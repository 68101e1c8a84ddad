/*
 * Binds the subscription dialog layout: title and content labels, a body and a button container,
 * and the dismiss and subscribe buttons. Callers get the binding from inflate or bind, then set
 * text and listeners through the final fields. Bind checks all six children up front, so no field
 * can be null afterwards. The binding attaches no listeners of its own; each button needs one set
 * by the caller.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class CalltoprayerSubscriptionDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout dialogBodyLayout;

  @NonNull
  public final RelativeLayout dialogButtonLayout;

  @NonNull
  public final TextView dialogContentLbl;

  @NonNull
  public final Button dialogDismissBtn;

  @NonNull
  public final Button dialogSubscribeBtn;

  @NonNull
  public final TextView dialogTitleLbl;

  private CalltoprayerSubscriptionDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dialogBodyLayout, @NonNull RelativeLayout dialogButtonLayout,
      @NonNull TextView dialogContentLbl, @NonNull Button dialogDismissBtn,
      @NonNull Button dialogSubscribeBtn, @NonNull TextView dialogTitleLbl) {
    this.rootView = rootView;
    this.dialogBodyLayout = dialogBodyLayout;
    this.dialogButtonLayout = dialogButtonLayout;
    this.dialogContentLbl = dialogContentLbl;
    this.dialogDismissBtn = dialogDismissBtn;
    this.dialogSubscribeBtn = dialogSubscribeBtn;
    this.dialogTitleLbl = dialogTitleLbl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_width and layout_height on the root are not turned into layout
   * params.
   */
  @NonNull
  public static CalltoprayerSubscriptionDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the inflater's layout params. Attaching happens later through addView
   * and needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static CalltoprayerSubscriptionDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calltoprayer_subscription_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The six lookups run from body layout to title label. The root element must be a
   * RelativeLayout, and each child's class must match its field type, or the assignment throws
   * ClassCastException.
   */
  @NonNull
  public static CalltoprayerSubscriptionDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.dialog_body_layout;
      RelativeLayout dialogBodyLayout = rootView.findViewById(id);
      if (dialogBodyLayout == null) {
        break missingId;
      }

      id = R.id.dialog_button_layout;
      RelativeLayout dialogButtonLayout = rootView.findViewById(id);
      if (dialogButtonLayout == null) {
        break missingId;
      }

      id = R.id.dialog_content_lbl;
      TextView dialogContentLbl = rootView.findViewById(id);
      if (dialogContentLbl == null) {
        break missingId;
      }

      id = R.id.dialog_dismiss_btn;
      Button dialogDismissBtn = rootView.findViewById(id);
      if (dialogDismissBtn == null) {
        break missingId;
      }

      id = R.id.dialog_subscribe_btn;
      Button dialogSubscribeBtn = rootView.findViewById(id);
      if (dialogSubscribeBtn == null) {
        break missingId;
      }

      id = R.id.dialog_title_lbl;
      TextView dialogTitleLbl = rootView.findViewById(id);
      if (dialogTitleLbl == null) {
        break missingId;
      }

      return new CalltoprayerSubscriptionDialogLayoutBinding((RelativeLayout) rootView,
          dialogBodyLayout, dialogButtonLayout, dialogContentLbl, dialogDismissBtn,
          dialogSubscribeBtn, dialogTitleLbl);
    }
    // If only the subscribe button is absent, id still holds R.id.dialog_subscribe_btn.
    // getResourceName renders that as package:id/dialog_subscribe_btn for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
