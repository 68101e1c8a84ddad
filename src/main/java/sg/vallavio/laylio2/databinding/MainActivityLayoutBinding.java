/*
 * Binds the main activity's inflated tree, whose root is a DrawerLayout, to typed references for
 * its views, including a nested binding for the sliding frame. inflate creates the tree from the
 * layout resource and passes it to bind. bind casts the root, then looks up each required ID in
 * order, and either builds the binding or throws naming the first ID it could not find. The
 * sliding frame is found like the others but then handed to SlidingFrameBinding.bind, so that
 * binding is built within this same call. Every field is final and set once by the private
 * constructor.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import sg.vallavio.laylio2.R;

/**
 * A view binding for {@code main_activity_layout.xml}.
 */
public final class MainActivityLayoutBinding {
  /**
   * The same object as drawerLayout; bind produces both from the view it is given.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The main drawer layout for the main activity.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * An image used to display an instruction overlay on the main activity screen.
   */
  @NonNull
  public final ImageView instructionOverlayImg;

  /**
   * The app bar layout of the main activity.
   */
  @NonNull
  public final AppBarLayout mainActivityContentLayout;

  /**
   * The coordinator layout of the main activity.
   */
  @NonNull
  public final CoordinatorLayout mainActivityCoordinatorLayout;

  /**
   * A nested binding rather than a plain view. SlidingFrameBinding.bind builds it from the view
   * found under main_activity_sliding_frame_id.
   */
  @NonNull
  public final SlidingFrameBinding mainActivitySlidingFrameId;

  /**
   * The main toolbar for the activity.
   */
  @NonNull
  public final Toolbar mainActivityToolbar;

  /**
   * The tab layout containing the main tabs for navigation.
   */
  @NonNull
  public final TabLayout mainTabs;

  /**
   * The main view pager.
   */
  @NonNull
  public final ViewPager mainViewpager;

  /**
   * A background image for the main layout.
   */
  @NonNull
  public final ImageView mainlayoutBackgroundImg;

  /**
   * An ad view used to display advertisements within the main activity.
   */
  @NonNull
  public final PublisherAdView publisherAdView;

  /**
   * A relative layout used as the side menu holder.
   */
  @NonNull
  public final RelativeLayout sideMenuHolder;

  /**
   * A coordinator layout for handling snack bar interactions.
   */
  @NonNull
  public final CoordinatorLayout snackbarCoordinatorLayout;

  /**
   * bind passes the same object for rootView and drawerLayout, because the drawer exposed as a
   * field is the root itself.
   */
  private MainActivityLayoutBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView instructionOverlayImg,
      @NonNull AppBarLayout mainActivityContentLayout,
      @NonNull CoordinatorLayout mainActivityCoordinatorLayout,
      @NonNull SlidingFrameBinding mainActivitySlidingFrameId, @NonNull Toolbar mainActivityToolbar,
      @NonNull TabLayout mainTabs, @NonNull ViewPager mainViewpager,
      @NonNull ImageView mainlayoutBackgroundImg, @NonNull PublisherAdView publisherAdView,
      @NonNull RelativeLayout sideMenuHolder,
      @NonNull CoordinatorLayout snackbarCoordinatorLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.instructionOverlayImg = instructionOverlayImg;
    this.mainActivityContentLayout = mainActivityContentLayout;
    this.mainActivityCoordinatorLayout = mainActivityCoordinatorLayout;
    this.mainActivitySlidingFrameId = mainActivitySlidingFrameId;
    this.mainActivityToolbar = mainActivityToolbar;
    this.mainTabs = mainTabs;
    this.mainViewpager = mainViewpager;
    this.mainlayoutBackgroundImg = mainlayoutBackgroundImg;
    this.publisherAdView = publisherAdView;
    this.sideMenuHolder = sideMenuHolder;
    this.snackbarCoordinatorLayout = snackbarCoordinatorLayout;
  }

  /**
   * Returns the root drawer, which is the same object held in drawerLayout.
   */
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attachment, so the root gets no layout parameters from
   * a parent.
   */
  @NonNull
  public static MainActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root. Any parent only
    // supplies layout parameters, and bind receives the root itself.
    View root = inflater.inflate(R.layout.main_activity_layout, parent, false);
    // A true flag with a null parent throws a NullPointerException here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts the root, then checks each required ID in a fixed order. The first one missing decides
   * the exception message. For example, if both main_tabs and publisherAdView are absent, the
   * message names main_tabs.
   */
  @NonNull
  public static MainActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a DrawerLayout throws
      // ClassCastException immediately, with no missing-ID message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.instruction_overlay_img;
      ImageView instructionOverlayImg = rootView.findViewById(id);
      if (instructionOverlayImg == null) {
        break missingId;
      }

      id = R.id.main_activity_content_layout;
      AppBarLayout mainActivityContentLayout = rootView.findViewById(id);
      if (mainActivityContentLayout == null) {
        break missingId;
      }

      id = R.id.main_activity_coordinator_layout;
      CoordinatorLayout mainActivityCoordinatorLayout = rootView.findViewById(id);
      if (mainActivityCoordinatorLayout == null) {
        break missingId;
      }

      // The frame is checked for presence here, then passed to SlidingFrameBinding.bind before the
      // remaining lookups run. Anything that call throws propagates out of this method unchanged.
      // A missing frame view takes the usual missing-ID path instead.
      id = R.id.main_activity_sliding_frame_id;
      View mainActivitySlidingFrameId = rootView.findViewById(id);
      SlidingFrameBinding binding_mainActivitySlidingFrameId;
      if (mainActivitySlidingFrameId != null) {
        binding_mainActivitySlidingFrameId = SlidingFrameBinding.bind(mainActivitySlidingFrameId);
      } else {
        break missingId;
      }

      id = R.id.main_activity_toolbar;
      Toolbar mainActivityToolbar = rootView.findViewById(id);
      if (mainActivityToolbar == null) {
        break missingId;
      }

      id = R.id.main_tabs;
      TabLayout mainTabs = rootView.findViewById(id);
      if (mainTabs == null) {
        break missingId;
      }

      id = R.id.main_viewpager;
      ViewPager mainViewpager = rootView.findViewById(id);
      if (mainViewpager == null) {
        break missingId;
      }

      id = R.id.mainlayout_background_img;
      ImageView mainlayoutBackgroundImg = rootView.findViewById(id);
      if (mainlayoutBackgroundImg == null) {
        break missingId;
      }

      id = R.id.publisherAdView;
      PublisherAdView publisherAdView = rootView.findViewById(id);
      if (publisherAdView == null) {
        break missingId;
      }

      id = R.id.side_menu_holder;
      RelativeLayout sideMenuHolder = rootView.findViewById(id);
      if (sideMenuHolder == null) {
        break missingId;
      }

      id = R.id.snackbar_coordinator_layout;
      CoordinatorLayout snackbarCoordinatorLayout = rootView.findViewById(id);
      if (snackbarCoordinatorLayout == null) {
        break missingId;
      }

      // rootView is cast again here; the result is the same object as drawerLayout.
      return new MainActivityLayoutBinding((DrawerLayout) rootView, drawerLayout,
          instructionOverlayImg, mainActivityContentLayout, mainActivityCoordinatorLayout,
          binding_mainActivitySlidingFrameId, mainActivityToolbar, mainTabs, mainViewpager,
          mainlayoutBackgroundImg, publisherAdView, sideMenuHolder, snackbarCoordinatorLayout);
    }
    // Converts the ID left in id into its resource name and throws a NullPointerException carrying
    // that name after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
