package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import sg.vallavio.laylio2.R;

@SuppressWarnings("all")
public final class SideMenuLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appInfo;

  @NonNull
  public final TextView copyrightLbl;

  @NonNull
  public final RelativeLayout productInfoContainer;

  @NonNull
  public final LinearLayout productInfoLayout;

  @NonNull
  public final ImageView productLogoImg;

  /**
   * Typed as the CircleImageView library class, so the element with this ID must be that class, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView profileImage;

  /**
   * Declared as a plain View, so any view type carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final RelativeLayout sideMenuLoginBtnLayout;

  /**
   * The login and logout buttons are separate required views with their own IDs; neither lookup
   * falls back to the other.
   */
  @NonNull
  public final ImageButton sidemenuLoginBtn;

  @NonNull
  public final ImageButton sidemenuLogoutBtn;

  /**
   * Found here only; no adapter or layout manager is attached by this class.
   */
  @NonNull
  public final RecyclerView stationList;

  @NonNull
  public final TextView userNameLbl;

  @NonNull
  public final RelativeLayout userProfileLayout;

  private SideMenuLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView appInfo,
      @NonNull TextView copyrightLbl, @NonNull RelativeLayout productInfoContainer,
      @NonNull LinearLayout productInfoLayout, @NonNull ImageView productLogoImg,
      @NonNull CircleImageView profileImage, @NonNull View separator,
      @NonNull RelativeLayout sideMenuLoginBtnLayout, @NonNull ImageButton sidemenuLoginBtn,
      @NonNull ImageButton sidemenuLogoutBtn, @NonNull RecyclerView stationList,
      @NonNull TextView userNameLbl, @NonNull RelativeLayout userProfileLayout) {
    this.rootView = rootView;
    this.appInfo = appInfo;
    this.copyrightLbl = copyrightLbl;
    this.productInfoContainer = productInfoContainer;
    this.productInfoLayout = productInfoLayout;
    this.productLogoImg = productLogoImg;
    this.profileImage = profileImage;
    this.separator = separator;
    this.sideMenuLoginBtnLayout = sideMenuLoginBtnLayout;
    this.sidemenuLoginBtn = sidemenuLoginBtn;
    this.sidemenuLogoutBtn = sidemenuLogoutBtn;
    this.stationList = stationList;
    this.userNameLbl = userNameLbl;
    this.userProfileLayout = userProfileLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the menu root; a parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.side_menu_layout, parent, false);
    // A true flag requires a non-null parent, because the root is added with addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order the fields are declared, from app_info to user_profile_layout, and
    // stop at the first one that is absent.
    missingId: {
      id = R.id.app_info;
      TextView appInfo = rootView.findViewById(id);
      if (appInfo == null) {
        break missingId;
      }

      id = R.id.copyright_lbl;
      TextView copyrightLbl = rootView.findViewById(id);
      if (copyrightLbl == null) {
        break missingId;
      }

      id = R.id.product_info_container;
      RelativeLayout productInfoContainer = rootView.findViewById(id);
      if (productInfoContainer == null) {
        break missingId;
      }

      id = R.id.product_info_layout;
      LinearLayout productInfoLayout = rootView.findViewById(id);
      if (productInfoLayout == null) {
        break missingId;
      }

      id = R.id.product_logo_img;
      ImageView productLogoImg = rootView.findViewById(id);
      if (productLogoImg == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.side_menu_login_btn_layout;
      RelativeLayout sideMenuLoginBtnLayout = rootView.findViewById(id);
      if (sideMenuLoginBtnLayout == null) {
        break missingId;
      }

      id = R.id.sidemenu_login_btn;
      ImageButton sidemenuLoginBtn = rootView.findViewById(id);
      if (sidemenuLoginBtn == null) {
        break missingId;
      }

      id = R.id.sidemenu_logout_btn;
      ImageButton sidemenuLogoutBtn = rootView.findViewById(id);
      if (sidemenuLogoutBtn == null) {
        break missingId;
      }

      // The list is required like every other child, so a layout without station_list cannot be
      // bound even if every other view is present.
      id = R.id.station_list;
      RecyclerView stationList = rootView.findViewById(id);
      if (stationList == null) {
        break missingId;
      }

      id = R.id.user_name_lbl;
      TextView userNameLbl = rootView.findViewById(id);
      if (userNameLbl == null) {
        break missingId;
      }

      id = R.id.user_profile_layout;
      RelativeLayout userProfileLayout = rootView.findViewById(id);
      if (userProfileLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root must still be a RelativeLayout,
      // or this cast throws ClassCastException.
      return new SideMenuLayoutBinding((RelativeLayout) rootView, appInfo, copyrightLbl,
          productInfoContainer, productInfoLayout, productLogoImg, profileImage, separator,
          sideMenuLoginBtnLayout, sidemenuLoginBtn, sidemenuLogoutBtn, stationList, userNameLbl,
          userProfileLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
