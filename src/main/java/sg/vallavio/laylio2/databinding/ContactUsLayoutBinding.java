/*
 * Binds the contact screen, whose NestedScrollView root holds a container with a logo, name,
 * description, address labels and five action buttons. Inflate builds the tree and calls bind,
 * which resolves all eleven children by id before constructing the binding. The scroll view field
 * is not looked up: it is the root itself, so getRoot and nestedScrollView return the same object.
 * Any missing child stops binding with a NullPointerException naming it.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import sg.vallavio.laylio2.R;

public final class ContactUsLayoutBinding implements ViewBinding {
  /**
   * Both rootView and nestedScrollView hold the root passed to bind. The private copy backs
   * getRoot, and the public one gives callers the NestedScrollView scrolling methods without a
   * cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView addressLbl;

  @NonNull
  public final TextView contactAddressLabel;

  @NonNull
  public final Button contactEmailBtn;

  @NonNull
  public final Button contactMessageBtn;

  @NonNull
  public final Button contactPhoneBtn;

  @NonNull
  public final LinearLayout contactUsContainer;

  @NonNull
  public final TextView contactUsProductStationDescription;

  @NonNull
  public final ImageView contactUsProductStationLogo;

  @NonNull
  public final TextView contactUsProductStationName;

  @NonNull
  public final Button contactWebsiteBtn;

  @NonNull
  public final Button facebookPageBtn;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Called only from bind, once all eleven lookups have succeeded. The last argument is the root
   * again.
   */
  private ContactUsLayoutBinding(@NonNull NestedScrollView rootView, @NonNull TextView addressLbl,
      @NonNull TextView contactAddressLabel, @NonNull Button contactEmailBtn,
      @NonNull Button contactMessageBtn, @NonNull Button contactPhoneBtn,
      @NonNull LinearLayout contactUsContainer,
      @NonNull TextView contactUsProductStationDescription,
      @NonNull ImageView contactUsProductStationLogo,
      @NonNull TextView contactUsProductStationName, @NonNull Button contactWebsiteBtn,
      @NonNull Button facebookPageBtn, @NonNull NestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.addressLbl = addressLbl;
    this.contactAddressLabel = contactAddressLabel;
    this.contactEmailBtn = contactEmailBtn;
    this.contactMessageBtn = contactMessageBtn;
    this.contactPhoneBtn = contactPhoneBtn;
    this.contactUsContainer = contactUsContainer;
    this.contactUsProductStationDescription = contactUsProductStationDescription;
    this.contactUsProductStationLogo = contactUsProductStationLogo;
    this.contactUsProductStationName = contactUsProductStationName;
    this.contactWebsiteBtn = contactWebsiteBtn;
    this.facebookPageBtn = facebookPageBtn;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater creates no layout params from the root's layout_ attributes.
   */
  @NonNull
  public static ContactUsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent is used by the inflater only for layout params. Attaching is done afterwards by
   * addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ContactUsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_us_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go in alphabetical order of id name, from address_lbl to facebook_page_btn. The error
   * therefore names the alphabetically first child that is absent.
   */
  @NonNull
  public static ContactUsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.address_lbl;
      TextView addressLbl = rootView.findViewById(id);
      if (addressLbl == null) {
        break missingId;
      }

      id = R.id.contact_address_label;
      TextView contactAddressLabel = rootView.findViewById(id);
      if (contactAddressLabel == null) {
        break missingId;
      }

      id = R.id.contact_email_btn;
      Button contactEmailBtn = rootView.findViewById(id);
      if (contactEmailBtn == null) {
        break missingId;
      }

      id = R.id.contact_message_btn;
      Button contactMessageBtn = rootView.findViewById(id);
      if (contactMessageBtn == null) {
        break missingId;
      }

      id = R.id.contact_phone_btn;
      Button contactPhoneBtn = rootView.findViewById(id);
      if (contactPhoneBtn == null) {
        break missingId;
      }

      id = R.id.contact_us_container;
      LinearLayout contactUsContainer = rootView.findViewById(id);
      if (contactUsContainer == null) {
        break missingId;
      }

      id = R.id.contact_us_product_station_description;
      TextView contactUsProductStationDescription = rootView.findViewById(id);
      if (contactUsProductStationDescription == null) {
        break missingId;
      }

      id = R.id.contact_us_product_station_logo;
      ImageView contactUsProductStationLogo = rootView.findViewById(id);
      if (contactUsProductStationLogo == null) {
        break missingId;
      }

      id = R.id.contact_us_product_station_name;
      TextView contactUsProductStationName = rootView.findViewById(id);
      if (contactUsProductStationName == null) {
        break missingId;
      }

      id = R.id.contact_website_btn;
      Button contactWebsiteBtn = rootView.findViewById(id);
      if (contactWebsiteBtn == null) {
        break missingId;
      }

      id = R.id.facebook_page_btn;
      Button facebookPageBtn = rootView.findViewById(id);
      if (facebookPageBtn == null) {
        break missingId;
      }

      // No lookup happens here, since the root itself is reused. This step cannot break out, and a
      // root of the wrong type throws ClassCastException instead of the missing-view error.
      NestedScrollView nestedScrollView = (NestedScrollView) rootView;

      // rootView is cast a second time for the root argument. Both casts give the same object,
      // which the constructor stores in two fields.
      return new ContactUsLayoutBinding((NestedScrollView) rootView, addressLbl, contactAddressLabel,
          contactEmailBtn, contactMessageBtn, contactPhoneBtn, contactUsContainer,
          contactUsProductStationDescription, contactUsProductStationLogo,
          contactUsProductStationName, contactWebsiteBtn, facebookPageBtn, nestedScrollView);
    }
    // If, say, the phone button is absent, id still holds R.id.contact_phone_btn and the message
    // ends with id/contact_phone_btn. The buttons after it were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
