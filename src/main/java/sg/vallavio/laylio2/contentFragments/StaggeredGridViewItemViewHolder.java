/*
 * View holder that also serves as Picasso's Target, putting each loaded bitmap into its ImageView
 * after capping the bitmap's width.
 */
package sg.vallavio.laylio2.contentFragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class StaggeredGridViewItemViewHolder extends ContentListItemViewHolder implements Target {

    private ImageView imageView;

    public StaggeredGridViewItemViewHolder(View itemView, ImageView imageView) {
        super(itemView);
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Scale wide bitmaps down to a maximum width of 750px, keeping the aspect ratio
        if (bitmap.getWidth() > 750) {
            // Example: a 1500×1000 bitmap gives ratio 2.0 and is scaled to 750×500. The int cast
            // truncates the height, and the final false turns off bilinear filtering.
            float ratio = bitmap.getWidth()/750f;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    750,
                    (int)(bitmap.getHeight()/ratio),
                    false);
            imageView.setImageBitmap(scaled);
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * On failure and before loading, the ImageView is left as it is, so it keeps whatever bitmap
     * it last showed.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
