/*
 * Item decoration that declares a padding field and nothing else.
 */
package sg.vallavio.laylio2;

import androidx.recyclerview.widget.RecyclerView;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration{
  private int padding;
}
