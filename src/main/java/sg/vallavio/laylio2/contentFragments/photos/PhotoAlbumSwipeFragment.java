/*
 * Shows the photos of one album as swipeable pages and reports views and shares to a tracker.
 * Arguments read in onCreate name the album, the starting page and the parent station. onResume
 * then looks up the station's colour, finds the album in the album stream, fills the pager adapter
 * once and jumps to the starting page. Later swipes push the new page index into a subject that is
 * paired with the album to track each view. Share taps on a page flow from the adapter's subject
 * into a send intent, and every subscription goes through addSubscription.
 */
package sg.vallavio.laylio2.contentFragments.photos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.Tuple2;
import sg.vallavio.config.Colour;
import sg.vallavio.config.photos.Photo;
import sg.vallavio.config.photos.PhotoAlbum;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.ViewPagerEventObservableOps;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.databinding.PhotoDetailViewPagerItemViewBinding;
import sg.vallavio.laylio2.databinding.PhotosSwipeLayoutBinding;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.laylio2.utils.CombinedProductAndStationObservables;
import sg.vallavio.laylio2.utils.DisplayUnitConverter;
import sg.vallavio.tracking.AbstractTracker;
import sg.vallavio.utils.HashGenerator;
import sg.vallavio.utils.SelectedItemHelper;

public class PhotoAlbumSwipeFragment extends FragmentWithSubscriptions {

    /**
     * Created in onCreateView with an empty list and the album title from the arguments; onResume
     * fills it once the album is found.
     */
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Page index kept as text. It starts from the selected_item argument, defaults to "0", and is
     * updated on each swipe. onResume parses it with Integer.valueOf, which throws on non-numeric
     * text.
     */
    private String selectedPosition;
    /**
     * Id and name of the parent station, used to pick the station colour and sent with each
     * tracked view.
     */
    private String parentId;
    private String parentName;
    /**
     * Album to show; initObservables keeps only the album whose id equals this.
     */
    private String selectedAlbumId;
    private int stationColor;
    private AbstractTracker tracker;
    /**
     * Carries page indices to the view-tracking subscription; as a PublishSubject it passes on
     * only values that arrive while something is subscribed.
     */
    private PublishSubject<Integer> swipePhotoSubject;
    private ViewPager viewPager;
    /**
     * Taken from the hosting BasePlayerActivity in onResume; initObservables must run after that,
     * since the album stream is built from it.
     */
    private SelectedItemHelper selectedItemHelper;
    /**
     * Rebuilt on each onResume; emits the selected album each time the album list emits, skipping
     * lists that lack it.
     */
    private Observable<PhotoAlbum> selectedAlbumObservable;

    public PhotoAlbumSwipeFragment() {
    }

    /**
     * Returns the current page index plus offset, clamped to 0..count-1. With 5 photos
     * on page 4, getItem(+1) gives 4; on page 0, getItem(-1) gives 0. With an empty adapter the
     * upper branch returns -1.
     */
    private int getItem(int offset) {
        if (viewPager.getCurrentItem() + offset >= imagePagerAdapter.getCount()) {
            return imagePagerAdapter.getCount() - 1;
        } else if (viewPager.getCurrentItem() + offset < 0) {
            return 0;
        } else {
            return viewPager.getCurrentItem() + offset;
        }
    }

    /**
     * Maps each album list to the first album whose id equals selectedAlbumId, or to null when
     * none does, and the filter then drops the nulls. A null selectedAlbumId matches nothing,
     * because equals with null is false.
     */
    private void initObservables() {
        selectedAlbumObservable = CombinedProductAndStationObservables.photoAlbums(getContext(), LoaderManager.getInstance(this), selectedItemHelper)
                .map(new Func1<List<PhotoAlbum>, PhotoAlbum>() {
                    @Override
                    public PhotoAlbum call(List<PhotoAlbum> photoAlbums) {
                        for (PhotoAlbum photoAlbum : photoAlbums) {
                            if (photoAlbum.getId().equals(selectedAlbumId)) {
                                return photoAlbum;
                            }
                        }

                        return null;
                    }
                }).filter(new NonNullFilter<PhotoAlbum>());

    }

    /**
     * Shows the "more" label when the description is cut off with an ellipsis. Line counts and
     * ellipsis counts exist only after layout, so the check runs once, in a global layout listener,
     * rather than straight after setText; the labels' clicks take over from there.
     */
    private void showLblWhenDescEllipsized(final TextView photoDetailViewPagerItemDescLbl, final TextView descMoreLbl, final TextView descLessLbl) {
        ViewTreeObserver vto = photoDetailViewPagerItemDescLbl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = photoDetailViewPagerItemDescLbl.getLayout();
                if (layout != null) {
                    // Removed as soon as a layout exists, so the check runs once per page; until
                    // then getLayout returns null and the listener waits for the next layout pass.
                    photoDetailViewPagerItemDescLbl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        // Each line overwrites both labels, so the state left behind is the one
                        // set for the last line.
                        for (int i = 0; i < lineCount; i++) {
                            int ellipsisCount = layout.getEllipsisCount(i);
                            if (ellipsisCount > 0) {
                                descMoreLbl.setVisibility(View.VISIBLE);
                                descLessLbl.setVisibility(View.GONE);
                            } else {
                                descLessLbl.setVisibility(View.GONE);
                                descMoreLbl.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tracker is made at attach time, before onResume sends any view to it.
        tracker = new TrackerFactory().getTracker(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Defaults to "0" when absent, so the first photo opens; the album id and parent
            // fields stay null if there are no arguments at all.
            selectedPosition = getArguments().getString("selected_item", "0");
            selectedAlbumId = getArguments().getString("selected_photo_album_id");
            parentId = getArguments().getString("selected_item_parent_id");
            parentName = getArguments().getString("selected_item_parent_name");
        }

        // Opts into menu callbacks; onCreateOptionsMenu adds nothing of its own.
        setHasOptionsMenu(true);
        // Created once per fragment, so each resume subscribes to the same subject.
        swipePhotoSubject = PublishSubject.create();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        PhotosSwipeLayoutBinding binding = PhotosSwipeLayoutBinding.inflate(inflater, container, false);
        viewPager = binding.photosViewPager;
        // 24 pixels of gap between neighbouring pages while swiping.
        viewPager.setPageMargin(24);
        // The list starts empty, so the pager shows nothing until onResume fills it; the title
        // comes straight from the arguments.
        imagePagerAdapter = new ImagePagerAdapter(new ArrayList<Photo>(), getArguments().getString("selected_photo_album_title"));
        viewPager.setAdapter(imagePagerAdapter);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must be read before initObservables below, which builds the album stream from it; the
        // cast assumes the host is a BasePlayerActivity.
        selectedItemHelper = ((BasePlayerActivity) getActivity()).getSelectedItemHelper();

        addSubscription(
                ((BasePlayerActivity) getActivity()).getStationsObservable()
                        .map(new Func1<List<Station>, Station>() {
                            @Override
                            public Station call(List<Station> stations) {
                                for (Station station : stations) {
                                    if (station.getId().equals(parentId)) {
                                        return station;
                                    }
                                }

                                return null;
                            }
                        })
                        .filter(new NonNullFilter<Station>())
                        .subscribe(new LoggingSubscriber<Station>() {
                            @Override
                            public void onNext(Station station) {
                                Colour primary = station.getColours().getPrimary();
                                // Color.rgb packs an opaque colour, so channels 255, 0, 0 give
                                // 0xFFFF0000.
                                stationColor = Color.rgb(primary.getR(), primary.getG(), primary.getB());
                                // Only stored: pages instantiated after this read it, while pages
                                // already built keep the colour they had.
                                imagePagerAdapter.setStationColor(stationColor);
                            }
                        }));

        initObservables();

        final int position = Integer.valueOf(selectedPosition);

        swipePhotoSubject.onNext(position);

        // Subscribe to images & set data the very FIRST time
        addSubscription(
                selectedAlbumObservable.first()
                        .subscribe(new LoggingSubscriber<PhotoAlbum>() {
                            @Override
                            public void onNext(PhotoAlbum photoAlbum) {
                                List<Photo> photos = photoAlbum.getPhotos();
                                imagePagerAdapter.setPhotos(photoAlbum.getPhotos());
                                // Set after setPhotos so the pager already counts the photos and
                                // position is in range.
                                viewPager.setCurrentItem(position);

                                // position must be below the photo count or get throws; this
                                // tracks the opening photo, while swipes are tracked by the merged
                                // stream below.
                                String photoTitle = photos.get(position).getTitle();
                                String md5HashPhotoTitle = HashGenerator.generateMD5Hash(photoTitle);
                                // The MD5 of the title is sent beside the title itself; the last
                                // value is always empty.
                                tracker.trackPhotoView(parentId, parentName, photoAlbum.getId(), photoAlbum.getTitle(), md5HashPhotoTitle, photoTitle, "");
                            }
                        }));

        // Notify when user swipes to previous or next of the album
        addSubscription(
                ViewPagerEventObservableOps.swipeToNextOrPrevious(viewPager)
                        .filter(new NonNullFilter<String>())
                        .subscribe(new LoggingSubscriber<String>() {
                            @Override
                            public void onNext(String previousOrNext) {

                                // Only the strings "next" and "previous" trigger a track call; any
                                // other value still pushes the index below.
                                if (previousOrNext.equals("next")) {
                                    // getItem clamps the index, so a swipe at either end still
                                    // names a photo inside the album.
                                    tracker.trackNextPhotoView(imagePagerAdapter.getAlbumTitle(), imagePagerAdapter.getPhoto(getItem(+1)).getTitle());
                                } else if (previousOrNext.equals("previous")) {
                                    tracker.trackPreviousPhotoView(imagePagerAdapter.getAlbumTitle(), imagePagerAdapter.getPhoto(getItem(-1)).getTitle());
                                }

                                // Pushes the new page index so the merged stream below can track a
                                // view of that photo, and keeps it as the photo a resumed viewer
                                // shows.
                                selectedPosition = String.valueOf(viewPager.getCurrentItem());
                                swipePhotoSubject.onNext(viewPager.getCurrentItem());
                            }
                        })
        );

        addSubscription(
                ObservableOps.mergeWithLatest(swipePhotoSubject, selectedAlbumObservable)
                        .subscribe(new LoggingSubscriber<Tuple2<Integer, PhotoAlbum>>() {
                            @Override
                            public void onNext(Tuple2<Integer, PhotoAlbum> integerPhotoAlbumTuple2) {

                                int position = integerPhotoAlbumTuple2.getA();
                                PhotoAlbum
                                photoAlbum = integerPhotoAlbumTuple2.getB();
                                // Reads from the paired album's list, not the adapter's, so an
                                // index past the end of that list throws.
                                String photoTitle = photoAlbum.getPhotos().get(position).getTitle();
                                String md5HashPhotoTitle = HashGenerator.generateMD5Hash(photoTitle);
                                tracker.trackPhotoView(parentId, parentName, photoAlbum.getId(), photoAlbum.getTitle(), md5HashPhotoTitle, photoTitle, "");
                            }
                        }));

        // Share taps from any page arrive here with that page's photo.
        addSubscription(
                imagePagerAdapter.getSharingButtonClickObs()
                        .subscribe(new LoggingSubscriber<Photo>() {
                            @Override
                            public void onNext(Photo photo) {
                                tracker.trackPhotoShared(photo.getTitle());

                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                        photo.getTitle());
                                // With no link, or a link whose text is empty, the image string is
                                // shared; otherwise the link is. Prepending "" turns either value
                                // into a String extra.
                                if (photo.getLink() == null || photo.getLink().toString().isEmpty()) {
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                            "" + photo.getImageString());
                                } else {
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                            "" + photo.getLink());
                                }
                                // Shows the system chooser titled "Share via" so the user picks
                                // the receiving app.
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                            }
                        })
        );
    }

    /**
     * Picasso target that sets the image view's padding from the bitmap's shape before showing it.
     */
    private class PhotoTarget implements Target {
        private ImageView imageView;

        public PhotoTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Landscape and square bitmaps get no padding. Portrait ones (width below height) get
            // 36dp on the left and right, converted to pixels. Padding is set on every load, so an
            // earlier portrait padding does not carry over.
            if (width > height) {
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageBitmap(bitmap);
            } else if (width == height) {
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageBitmap(bitmap);
            } else if (width < height) {
                // requireActivity throws if the fragment is no longer attached when the load
                // finishes.
                int padding = DisplayUnitConverter.convertDpToPixel(36f, requireActivity());
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setImageBitmap(bitmap);
            }
        }

        /**
         * Failure and the pre-load step leave the image view unchanged.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Builds one page per photo and forwards share taps through a subject; the fragment reads its
     * count, photos and album title for tracking.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<Photo> photos;
        private int stationColor;
        /**
         * Exposed as an Observable; each share tap emits the tapped page's photo.
         */
        private PublishSubject<Photo> sharingButtonClickSubject;
        private String albumTitle;

        public ImagePagerAdapter(List<Photo> photos, String albumTitle) {
            this.photos = photos;
            this.albumTitle = albumTitle;
            sharingButtonClickSubject = PublishSubject.create();
        }

        private void notifySharingClicked(Photo photo, View view) {
            sharingButtonClickSubject.onNext(photo);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the root view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        String getAlbumTitle() {
            return albumTitle;
        }

        @Override
        public synchronized int getCount() {
            return photos.size();
        }

        synchronized Photo getPhoto(int position) {
            return photos.get(position);
        }

        public Observable<Photo> getSharingButtonClickObs() {
            return sharingButtonClickSubject;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Photo photo = getPhoto(position);

            PhotoDetailViewPagerItemViewBinding binding = PhotoDetailViewPagerItemViewBinding.inflate(LayoutInflater.from(requireContext()), container, false);
            ImageView photoDetailViewPagerItemImg = binding.photoDetailViewPagerItemImg;
            TextView photoDetailViewPagerItemAlbumTitleLbl = binding.photoDetailViewPagerItemAlbumTitleLbl;
            TextView photoDetailViewPagerItemTitleLbl = binding.photoDetailViewPagerItemTitleLbl;
            TextView photoDetailViewPagerItemDescLbl = binding.photoDetailViewPagerItemDescLbl;
            TextView photoDetailViewPagerItemDescMoreLbl = binding.photoDetailViewPagerItemDescMoreLbl;
            // stationColor is 0, a fully transparent colour, until setStationColor runs.
            photoDetailViewPagerItemDescMoreLbl.setTextColor(stationColor);
            TextView photoDetailViewPagerItemDescLessLbl = binding.photoDetailViewPagerItemDescLessLbl;
            photoDetailViewPagerItemDescLessLbl.setTextColor(stationColor);
            ImageView shareBtn = binding.shareBtn;

            PhotoTarget photoTarget = new PhotoTarget(photoDetailViewPagerItemImg);

            // Picasso keeps targets as weak references, so the page's image view holds this one
            // until its load finishes.
            photoDetailViewPagerItemImg.setTag(photoTarget);
            Picasso.get().load(String.valueOf(photo.getImage())).into(photoTarget);

            photoDetailViewPagerItemAlbumTitleLbl.setText(albumTitle);
            // An empty title hides the title label; an empty description hides the description and
            // both toggle labels.
            if (photo.getTitle().isEmpty()) {
                photoDetailViewPagerItemTitleLbl.setVisibility(View.GONE);
            } else {
                photoDetailViewPagerItemTitleLbl.setVisibility(View.VISIBLE);
                photoDetailViewPagerItemTitleLbl.setText(photo.getTitle());
            }

            if (photo.getDescription().isEmpty()) {
                photoDetailViewPagerItemDescLbl.setVisibility(View.GONE);
                photoDetailViewPagerItemDescMoreLbl.setVisibility(View.GONE);
                photoDetailViewPagerItemDescLessLbl.setVisibility(View.GONE);
            } else {
                photoDetailViewPagerItemDescLbl.setVisibility(View.VISIBLE);
                photoDetailViewPagerItemDescLbl.setText(photo.getDescription());

                // Tapping "more" lifts the line limit and swaps to "less"; tapping "less" restores
                // a three-line limit and swaps back.
                photoDetailViewPagerItemDescMoreLbl.setOnClickListener(v -> {
                    photoDetailViewPagerItemDescMoreLbl.setVisibility(View.GONE);
                    photoDetailViewPagerItemDescLessLbl.setVisibility(View.VISIBLE);
                    photoDetailViewPagerItemDescLbl.setMaxLines(Integer.MAX_VALUE);
                });

                photoDetailViewPagerItemDescLessLbl.setOnClickListener(v -> {
                    photoDetailViewPagerItemDescMoreLbl.setVisibility(View.VISIBLE);
                    photoDetailViewPagerItemDescLessLbl.setVisibility(View.GONE);
                    photoDetailViewPagerItemDescLbl.setMaxLines(3);
                });

                // Runs after the page is laid out to decide whether "more" is needed at all.
                showLblWhenDescEllipsized(photoDetailViewPagerItemDescLbl, photoDetailViewPagerItemDescMoreLbl, photoDetailViewPagerItemDescLessLbl);
            }

            // The lambda captures this page's photo, so the tap reports the photo shown on it.
            shareBtn.setOnClickListener(view -> notifySharingClicked(photo, view));
            // Added at index 0 of the container; the same root is returned as the key that
            // isViewFromObject compares by identity.
            container.addView(binding.getRoot(), 0);

            return binding.getRoot();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public synchronized void setPhotos(List<Photo> photos) {
            // Replaces the list reference rather than copying it; notifyDataSetChanged makes the
            // pager read the new count.
            this.photos = photos;
            notifyDataSetChanged();
        }

        void setStationColor(int stationColor) {
            this.stationColor = stationColor;
        }
    }
}
