/*
 * Draws a centred row of short strokes under a horizontally scrolling RecyclerView, one stroke per
 * adapter item, and highlights the stroke of the first visible item. As that item scrolls off to
 * the left, the highlight slides into the next stroke. getItemOffsets reserves a band below every
 * child. onDrawOver runs after the children are drawn: it lays out the row from the adapter count,
 * paints every stroke in the inactive colour, then repaints the active part on top. The single
 * Paint is shared, so each draw method sets its own colour first. The layout manager must be a
 * LinearLayoutManager, because onDrawOver casts to it.
 */
package sg.vallavio.laylio2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPagerIndicatorDecoration extends RecyclerView.ItemDecoration {

  /**
   * Height of the space the indicator takes up at the bottom of the view.
   */
  private final int indicatorLayoutHeight;
  /**
   * Indicator stroke width.
   */
  private final float indicatorStrokeWidth;
  /**
   * Indicator width.
   */
  private final float indicatorItemWidth;
  /**
   * Padding between indicators.
   */
  private final float indicatorItemPadding;
  /**
   * Interpolator for the scroll fraction of the active indicator.
   */
  private final Interpolator interpolator;
  /**
   * Paint for the indicators.
   */
  private final Paint paint;

  private Context context;

  /**
   * System display density, so the constructor's sizes are dp values turned into pixels; at
   * density 2 the band is 32 px, each stroke is 8 px long and the gap is 16 px.
   */
  final private static float DP = Resources.getSystem().getDisplayMetrics().density;

  public RecyclerViewPagerIndicatorDecoration(Context ctx) {
    indicatorLayoutHeight = (int) (DP * 16);
    indicatorStrokeWidth = DP * 4;
    indicatorItemWidth = DP * 4;
    indicatorItemPadding = DP * 8;
    interpolator = new AccelerateDecelerateInterpolator();
    paint = new Paint();
    // Round caps stretch each line by half the stroke width past both ends, so a stroke looks
    // longer than indicatorItemWidth.
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(indicatorStrokeWidth);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setAntiAlias(true);
    // Kept so that both colours can be read from resources on every draw.
    context = ctx;
  }

  /**
   * Draw an active indicator.
   */
  private void drawActiveIndicator(Canvas canvas, float indicatorX, float indicatorY, int pos, float fraction, int itemCount) {
    // With fraction 0 the whole stroke at pos is lit. Otherwise the stroke at pos loses
    // partialWidth from its left end and the next stroke gains partialWidth at its left end, so
    // the lit length stays one stroke width. Example: width 8 px and fraction 0.25 give
    // partialWidth 2, so pos is lit from left+2 to left+8 and pos+1 from its left to left+2.
    paint.setColor(ContextCompat.getColor(context, R.color.recyclerview_pager_indication_active));
    final float itemWidth = indicatorItemWidth + indicatorItemPadding;
    if (fraction == 0) {
      final float left = indicatorX + pos * itemWidth;
      final float right = left + indicatorItemWidth;
      canvas.drawLine(left, indicatorY, right, indicatorY, paint);
    } else {
      float partialWidth = indicatorItemWidth * fraction;
      // draw the tail of the current indicator
      float left = indicatorX + (pos * itemWidth);
      float right  = left + indicatorItemWidth;
      left = left + partialWidth;
      canvas.drawLine(left, indicatorY, right, indicatorY, paint);
      // draw the head of the next indicator
      if (pos < itemCount - 1) {
        left = indicatorX + ((pos + 1) * itemWidth);
        right = left + partialWidth;
        canvas.drawLine(left, indicatorY, right, indicatorY, paint);
      }
    }
  }

  /**
   * Draw the inactive indicators, one per item.
   */
  private void drawInactiveIndicators(Canvas canvas, float indicatorX, float indicatorY, int itemCount) {
    paint.setColor(ContextCompat.getColor(context, R.color.recyclerview_pager_indication_inactive));
    // width of item indicator including padding
    final float itemWidth = indicatorItemWidth + indicatorItemPadding;

    // Strokes start at indicatorX + i * (width + padding), which matches the positions
    // drawActiveIndicator computes.
    float currentX = indicatorX;
    for (int i = 0; i < itemCount; i++) {
      canvas.drawLine(currentX, indicatorY, currentX + indicatorItemWidth, indicatorY, paint);
      currentX += itemWidth;
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Every child gets this bottom offset, which leaves room for the strokes drawn in onDrawOver.
    outRect.bottom = indicatorLayoutHeight;
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);

    // With 0 items the row is empty. findFirstVisibleItemPosition then gives -1, which is clamped
    // to 0, findViewByPosition finds no view, and nothing is highlighted.
    int itemCount = parent.getAdapter().getItemCount();
    // Three items at 8 px with 16 px gaps give 3*8 + 2*16 = 56 px. Math.max keeps the gap term at
    // 0 rather than negative when there are no items.
    final float indicatorTotalWidth = indicatorItemWidth * itemCount + Math.max(0, (itemCount - 1)) * indicatorItemPadding;
    final float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;
    // The strokes sit one third of the band's height above the parent's bottom edge.
    final float indicatorPosY = parent.getHeight() - indicatorLayoutHeight / 3F;

    drawInactiveIndicators(canvas, indicatorStartX, indicatorPosY, itemCount);

    // find active page (which should be highlighted)
    final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    int activePosition = layoutManager.findFirstVisibleItemPosition();
    if (activePosition < 0) {
      activePosition = 0;
    }
    final View activeChild = layoutManager.findViewByPosition(activePosition);
    if (activeChild != null) {
      final int left = activeChild.getLeft();
      final int width = activeChild.getWidth();
      // A child scrolled partly off the left edge has a negative left, so offset / width runs from
      // 0 up towards 1. Example: width 1000 and left -250 give 0.25, which the
      // accelerate-decelerate curve, (cos((x+1)π)/2)+0.5, turns into about 0.146.
      final float offset = left * -1;
      final float fraction = interpolator.getInterpolation(offset / width);
      drawActiveIndicator(canvas, indicatorStartX, indicatorPosY, activePosition, fraction, itemCount);
    }
  }
}
