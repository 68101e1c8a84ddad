/*
 * Binds the home-screen layout, a NestedScrollView that holds three content sections, each made of
 * a container RelativeLayout, a heading label, a RecyclerView, a MaterialRippleLayout, a progress
 * bar and a view-all label. The inflate overloads build the tree from the layout resource and pass
 * its root to bind. bind resolves eighteen child IDs in a fixed order and reuses the root itself
 * as the nestedScrollView field. It then either returns a holder whose fields are all non-null or
 * throws NullPointerException naming the first absent ID.
 */
package sg.vallavio.laylio2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import sg.vallavio.laylio2.R;

public final class HomeFragmentLayoutBinding {
  /**
   * This is the same object as nestedScrollView, because bind passes the root into both
   * constructor slots.
   */
  private final NestedScrollView rootView;

  /**
   * Of the three lists, only this one uses the first prefix. The section whose other fields use
   * the prime prefix has no list field of its own name, and its heading is
   * primeFeaturedContentLbl, so that section's names do not share one prefix.
   */
  public final RecyclerView firstFeatureContentList;

  /**
   * This view is not found by ID; bind takes it from the root through a cast, so it is the root
   * itself.
   */
  public final NestedScrollView nestedScrollView;

  /**
   * The fields fall into groups keyed by the prime, second and third prefixes, each with a
   * container layout, a ripple more-layout, a progress bar, a view-all label and a heading label.
   */
  public final RelativeLayout primeFeatureContentLayout;

  public final MaterialRippleLayout primeFeatureContentMoreLayout;

  public final ProgressBar primeFeatureContentProgressBar;

  public final TextView primeFeatureContentViewAllLbl;

  public final TextView primeFeaturedContentLbl;

  public final RelativeLayout secondFeatureContentLayout;

  public final TextView secondFeatureContentLbl;

  public final RecyclerView secondFeatureContentList;

  public final MaterialRippleLayout secondFeatureContentMoreLayout;

  public final ProgressBar secondFeatureContentProgressBar;

  public final TextView secondFeatureContentViewAllLbl;

  public final RelativeLayout thirdFeatureContentLayout;

  public final TextView thirdFeatureContentLbl;

  public final RecyclerView thirdFeatureContentList;

  public final MaterialRippleLayout thirdFeatureContentMoreLayout;

  public final ProgressBar thirdFeatureContentProgressBar;

  public final TextView thirdFeatureContentViewAllLbl;

  /**
   * Parameter order must match the argument order in bind exactly. Many parameters share a type:
   * six TextViews, and three each of RecyclerView, ProgressBar, MaterialRippleLayout and
   * RelativeLayout. A swapped pair still compiles and silently wires the wrong view to a field.
   */
  private HomeFragmentLayoutBinding(NestedScrollView rootView, RecyclerView firstFeatureContentList,
      NestedScrollView nestedScrollView, RelativeLayout primeFeatureContentLayout,
      MaterialRippleLayout primeFeatureContentMoreLayout,
      ProgressBar primeFeatureContentProgressBar, TextView primeFeatureContentViewAllLbl,
      TextView primeFeaturedContentLbl, RelativeLayout secondFeatureContentLayout,
      TextView secondFeatureContentLbl, RecyclerView secondFeatureContentList,
      MaterialRippleLayout secondFeatureContentMoreLayout,
      ProgressBar secondFeatureContentProgressBar, TextView secondFeatureContentViewAllLbl,
      RelativeLayout thirdFeatureContentLayout, TextView thirdFeatureContentLbl,
      RecyclerView thirdFeatureContentList, MaterialRippleLayout thirdFeatureContentMoreLayout,
      ProgressBar thirdFeatureContentProgressBar, TextView thirdFeatureContentViewAllLbl) {
    this.rootView = rootView;
    this.firstFeatureContentList = firstFeatureContentList;
    this.nestedScrollView = nestedScrollView;
    this.primeFeatureContentLayout = primeFeatureContentLayout;
    this.primeFeatureContentMoreLayout = primeFeatureContentMoreLayout;
    this.primeFeatureContentProgressBar = primeFeatureContentProgressBar;
    this.primeFeatureContentViewAllLbl = primeFeatureContentViewAllLbl;
    this.primeFeaturedContentLbl = primeFeaturedContentLbl;
    this.secondFeatureContentLayout = secondFeatureContentLayout;
    this.secondFeatureContentLbl = secondFeatureContentLbl;
    this.secondFeatureContentList = secondFeatureContentList;
    this.secondFeatureContentMoreLayout = secondFeatureContentMoreLayout;
    this.secondFeatureContentProgressBar = secondFeatureContentProgressBar;
    this.secondFeatureContentViewAllLbl = secondFeatureContentViewAllLbl;
    this.thirdFeatureContentLayout = thirdFeatureContentLayout;
    this.thirdFeatureContentLbl = thirdFeatureContentLbl;
    this.thirdFeatureContentList = thirdFeatureContentList;
    this.thirdFeatureContentMoreLayout = thirdFeatureContentMoreLayout;
    this.thirdFeatureContentProgressBar = thirdFeatureContentProgressBar;
    this.thirdFeatureContentViewAllLbl = thirdFeatureContentViewAllLbl;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static HomeFragmentLayoutBinding inflate(LayoutInflater inflater) {
    // A null parent gives the inflated root no container layout parameters, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static HomeFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach; the explicit addView below does it only when
    // requested.
    View root = inflater.inflate(R.layout.home_fragment_layout, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the view and all its descendants, so each ID may sit at any depth below
   * the root.
   */
  public static HomeFragmentLayoutBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // This lookup runs before the root is cast. A missing list is therefore reported with the
      // missing-view message even if the root also has the wrong type.
      id = R.id.first_feature_content_list;
      RecyclerView firstFeatureContentList = rootView.findViewById(id);
      if (firstFeatureContentList == null) {
        break missingId;
      }

      // This cast is reached only after the first lookup succeeded. A root that is not a
      // NestedScrollView fails here with ClassCastException, and the later IDs are never searched.
      NestedScrollView nestedScrollView = (NestedScrollView) rootView;

      // The prime section is searched in the order layout, more-layout, progress bar, view-all
      // label, then heading. The second and third sections use a different order: layout, heading,
      // list, more-layout, progress bar, view-all label.
      id = R.id.prime_feature_content_layout;
      RelativeLayout primeFeatureContentLayout = rootView.findViewById(id);
      if (primeFeatureContentLayout == null) {
        break missingId;
      }

      id = R.id.prime_feature_content_more_layout;
      MaterialRippleLayout primeFeatureContentMoreLayout = rootView.findViewById(id);
      if (primeFeatureContentMoreLayout == null) {
        break missingId;
      }

      id = R.id.prime_feature_content_progress_bar;
      ProgressBar primeFeatureContentProgressBar = rootView.findViewById(id);
      if (primeFeatureContentProgressBar == null) {
        break missingId;
      }

      id = R.id.prime_feature_content_view_all_lbl;
      TextView primeFeatureContentViewAllLbl = rootView.findViewById(id);
      if (primeFeatureContentViewAllLbl == null) {
        break missingId;
      }

      id = R.id.prime_featured_content_lbl;
      TextView primeFeaturedContentLbl = rootView.findViewById(id);
      if (primeFeaturedContentLbl == null) {
        break missingId;
      }

      id = R.id.second_feature_content_layout;
      RelativeLayout secondFeatureContentLayout = rootView.findViewById(id);
      if (secondFeatureContentLayout == null) {
        break missingId;
      }

      id = R.id.second_feature_content_lbl;
      TextView secondFeatureContentLbl = rootView.findViewById(id);
      if (secondFeatureContentLbl == null) {
        break missingId;
      }

      // Worked case: if this list is missing, the eight lookups before it have succeeded and the
      // block is left with id equal to R.id.second_feature_content_list. The remaining nine IDs
      // are never searched.
      id = R.id.second_feature_content_list;
      RecyclerView secondFeatureContentList = rootView.findViewById(id);
      if (secondFeatureContentList == null) {
        break missingId;
      }

      id = R.id.second_feature_content_more_layout;
      MaterialRippleLayout secondFeatureContentMoreLayout = rootView.findViewById(id);
      if (secondFeatureContentMoreLayout == null) {
        break missingId;
      }

      id = R.id.second_feature_content_progress_bar;
      ProgressBar secondFeatureContentProgressBar = rootView.findViewById(id);
      if (secondFeatureContentProgressBar == null) {
        break missingId;
      }

      id = R.id.second_feature_content_view_all_lbl;
      TextView secondFeatureContentViewAllLbl = rootView.findViewById(id);
      if (secondFeatureContentViewAllLbl == null) {
        break missingId;
      }

      // The third section repeats the second section's lookup order with the third prefix, ending
      // at the last of the eighteen lookups.
      id = R.id.third_feature_content_layout;
      RelativeLayout thirdFeatureContentLayout = rootView.findViewById(id);
      if (thirdFeatureContentLayout == null) {
        break missingId;
      }

      id = R.id.third_feature_content_lbl;
      TextView thirdFeatureContentLbl = rootView.findViewById(id);
      if (thirdFeatureContentLbl == null) {
        break missingId;
      }

      id = R.id.third_feature_content_list;
      RecyclerView thirdFeatureContentList = rootView.findViewById(id);
      if (thirdFeatureContentList == null) {
        break missingId;
      }

      id = R.id.third_feature_content_more_layout;
      MaterialRippleLayout thirdFeatureContentMoreLayout = rootView.findViewById(id);
      if (thirdFeatureContentMoreLayout == null) {
        break missingId;
      }

      id = R.id.third_feature_content_progress_bar;
      ProgressBar thirdFeatureContentProgressBar = rootView.findViewById(id);
      if (thirdFeatureContentProgressBar == null) {
        break missingId;
      }

      id = R.id.third_feature_content_view_all_lbl;
      TextView thirdFeatureContentViewAllLbl = rootView.findViewById(id);
      if (thirdFeatureContentViewAllLbl == null) {
        break missingId;
      }

      // This is reached only when all eighteen lookups succeeded. The root is passed twice: cast
      // here as rootView, and through the earlier cast as nestedScrollView.
      return new HomeFragmentLayoutBinding((NestedScrollView) rootView, firstFeatureContentList,
          nestedScrollView, primeFeatureContentLayout, primeFeatureContentMoreLayout,
          primeFeatureContentProgressBar, primeFeatureContentViewAllLbl, primeFeaturedContentLbl,
          secondFeatureContentLayout, secondFeatureContentLbl, secondFeatureContentList,
          secondFeatureContentMoreLayout, secondFeatureContentProgressBar,
          secondFeatureContentViewAllLbl, thirdFeatureContentLayout, thirdFeatureContentLbl,
          thirdFeatureContentList, thirdFeatureContentMoreLayout, thirdFeatureContentProgressBar,
          thirdFeatureContentViewAllLbl);
    }
    // id is left at the ID assigned just before the failed check, so the message names exactly
    // that view in its package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
