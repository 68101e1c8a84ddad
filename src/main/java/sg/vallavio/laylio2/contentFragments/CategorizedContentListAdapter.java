/*
 * Shows a mixed list of content items in a RecyclerView. Each item's getItemType value picks, in
 * onCreateViewHolder, which layout to inflate and which holder to wrap it in; most layouts are
 * wrapped in a ripple layout. onBindViewHolder lets the item fill its own holder, then attaches
 * click listeners. Row taps are pushed into one subject and "more" label taps into another, so
 * callers subscribe through the getters. The ripple colour is read only when holders are created,
 * so setRippleColor has to come before the list first lays out.
 */
package sg.vallavio.laylio2.contentFragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

import sg.vallavio.laylio.common.ripplecolor.RippleColorTarget;
import sg.vallavio.laylio2.SingleImageContentItemViewHolder;
import sg.vallavio.laylio2.TwinImagesContentItemViewHolder;
import sg.vallavio.laylio2.TwinImagesContentListItem;
import sg.vallavio.laylio2.contentFragments.playlists.DetailHeaderItemViewHolder;
import sg.vallavio.laylio2.contentFragments.playlists.DetailListHeaderItem;
import sg.vallavio.laylio2.contentFragments.programmes.ContentItemWeekdayViewHolder;
import sg.vallavio.laylio2.databinding.CategorizedItemHeaderViewBinding;
import sg.vallavio.laylio2.databinding.ContentListItemWeekdayViewBinding;
import sg.vallavio.laylio2.databinding.ContentListItemWithoutSegmentViewBinding;
import sg.vallavio.laylio2.databinding.DetailListHeaderItemViewBinding;
import sg.vallavio.laylio2.databinding.SideImagedContentListItemBinding;
import sg.vallavio.laylio2.databinding.SingleImageContentItemViewBinding;
import sg.vallavio.laylio2.databinding.TwinImagesContentItemViewBinding;

public class CategorizedContentListAdapter extends RecyclerView.Adapter<ContentListItemViewHolder> implements RippleColorTarget {

    /**
     * Owned by the adapter and only refilled through setItems. getItems hands out this same list,
     * so changes made through it need a notify call to show on screen.
     */
    private List<ContentListItemType> items;

    private Context context;

    /**
     * A PublishSubject delivers only to subscribers present at the moment onNext runs. A tap made
     * before anyone subscribes is lost.
     */
    private PublishSubject<ContentListItemType> itemClickSubject;
    /**
     * Emits the header title, not the item, so subscribers identify the section by its title text.
     */
    private PublishSubject<String> moreLblClickSubject;

    /**
     * Starts at 0 until setRippleColor is called. Holders created before that call keep the ripple
     * colour they were built with.
     */
    private int rippleColor;

    public CategorizedContentListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        itemClickSubject = PublishSubject.create();
        moreLblClickSubject = PublishSubject.create();
    }

    public Observable<ContentListItemType> getItemClickObservable() {
        return itemClickSubject;
    }

    /**
     * Returning the subject rather than an Observable lets callers push items into the click
     * stream themselves.
     */
    public PublishSubject<ContentListItemType> getItemClickSubject() {
        return itemClickSubject;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to the last item's type. For example, with 3 items,
        // position 5 gets the type of item 2. The fallback needs at least one item.
        if (position < items.size()) {
            return items.get(position).getItemType();
        }
        return items.get(items.size() - 1).getItemType();
    }

    public List<ContentListItemType> getItems() {
        return items;
    }

    public Observable<String> getMoreLblClickObs() {
        return moreLblClickSubject;
    }

    public void setItems(List<ContentListItemType> items) {
        // Clears and copies instead of keeping the caller's list, so later edits to that list do
        // not reach the adapter. Passing in the list returned by getItems would empty it before
        // the copy.
        this.items.clear();
        this.items.addAll(items);
        // Rebinds every visible row, because no finer change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }

    @Override
    public void onBindViewHolder(ContentListItemViewHolder holder, int position) {

        final ContentListItemType item;
        item = items.get(position);
        // The item draws its own content first. The listeners below are set afterwards and replace
        // any left on a recycled holder.
        item.handleViewHolder(context, holder);

        if (item instanceof  ContentListItemHeader) {
            // The cast assumes the holder created for a header's type is a
            // ContentItemTextViewHolder. A header bound to any other holder would throw
            // ClassCastException.
            ContentItemTextViewHolder itemTextViewHolder = (ContentItemTextViewHolder)holder;
            final ContentListItemHeader header = (ContentListItemHeader) item;
            // The listener captures this header. Because it is set again on every bind, a recycled
            // label reports the title of its current row.
            itemTextViewHolder.getMoreLbl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreLblClickSubject.onNext(header.getTitle());
                }
            });

        }

        // Each half of a twin row reports its own sub-item. A tap on the first half emits
        // getContentListItem1 and a tap on the second emits getContentListItem2. The row's own
        // itemView gets no listener in this branch.
        if (holder instanceof TwinImagesContentItemViewHolder) {
            // The cast assumes that whenever the holder is a twin holder, the item is a
            // TwinImagesContentListItem.
            final TwinImagesContentListItem twinImagesContentListItem = (TwinImagesContentListItem) item;
            TwinImagesContentItemViewHolder twinImagesContentItemViewHolder = (TwinImagesContentItemViewHolder) holder;
            twinImagesContentItemViewHolder.getItemHolder1().itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickSubject.onNext(twinImagesContentListItem.getContentListItem1());
                }
            });
            twinImagesContentItemViewHolder.getItemHolder2().itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickSubject.onNext(twinImagesContentListItem.getContentListItem2());
                }
            });
        }else{
            // Every other row, including headers and detail headers, emits the whole item when
            // tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    itemClickSubject.onNext(item);
                }
            });
        }

        // Detail headers also get a "more" toggle in addition to the row click set above.
        if (holder instanceof DetailHeaderItemViewHolder) {
            DetailHeaderItemViewHolder detailHeaderItemViewHolder = (DetailHeaderItemViewHolder)holder;
            final DetailListHeaderItem detailListHeaderItem = (DetailListHeaderItem) item;
            detailHeaderItemViewHolder.getMoreTextView().setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Flips the expanded flag on the item itself. The state therefore lives in the
                    // data and survives the holder being recycled.
                    if (detailListHeaderItem.isExpanded()) {
                        detailListHeaderItem.setExpanded(false);
                    } else {
                        detailListHeaderItem.setExpanded(true);
                    }
                    // Rebinding runs onBindViewHolder again for the position captured when the
                    // listener was set. handleViewHolder can then draw the new expanded state.
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public ContentListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Handles view types 1, 2, 4, 5, 9, 10 and 12. Any other type falls through to the null
        // return at the end.
        switch (viewType) {
            // Headers are the only type created without a ripple wrapper.
            case 1: { // section header
                CategorizedItemHeaderViewBinding binding = CategorizedItemHeaderViewBinding.inflate(LayoutInflater.from(context), parent, false);
                return new ContentItemTextViewHolder(binding.getRoot(),
                        binding.titleLbl,
                        binding.moreLbl
                );
            }
            case 2: { // item without segment
                ContentListItemWithoutSegmentViewBinding binding = ContentListItemWithoutSegmentViewBinding.inflate(LayoutInflater.from(context), parent, false);
                // Each ripple-wrapped type uses the same settings: colour from setRippleColor, a
                // 200 ms duration, alpha 0.26 and the ripple drawn over the row.
                MaterialRippleLayout.RippleBuilder rippleBuilder = MaterialRippleLayout.on(binding.getRoot());
                rippleBuilder.rippleColor(rippleColor);
                rippleBuilder.rippleDuration(200);
                rippleBuilder.rippleAlpha(0.26f);
                rippleBuilder.rippleOverlay(true);
                MaterialRippleLayout layout = rippleBuilder.create();
                // The holder's itemView is the ripple layout wrapping the inflated row. Clicks set
                // in onBindViewHolder therefore land on the ripple.
                return new ContentItemViewHolder(layout,
                        binding.contentItemTitleLbl,
                        binding.contentItemDescLbl,
                        binding.contentItemBgImg);
            }
            case 4: { // side imaged item
                SideImagedContentListItemBinding binding = SideImagedContentListItemBinding.inflate(LayoutInflater.from(context), parent, false);
                MaterialRippleLayout.RippleBuilder rippleBuilder = MaterialRippleLayout.on(binding.getRoot());
                rippleBuilder.rippleColor(rippleColor);
                rippleBuilder.rippleDuration(200);
                rippleBuilder.rippleAlpha(0.26f);
                rippleBuilder.rippleOverlay(true);
                MaterialRippleLayout layout = rippleBuilder.create();
                // The inner holder points at the inflated row and its views, while the outer
                // holder's itemView is the ripple layout around it.
                ContentItemViewHolder contentItemViewHolder = new ContentItemViewHolder(
                        binding.getRoot(),
                        binding.contentItemTitleLbl,
                        binding.contentItemDescLbl,
                        binding.contentItemBgImg
                );
                return new SideImagedContentItemViewHolder(layout, contentItemViewHolder);
            }
            case 9: { // twin images item
                // Inflated without a parent, unlike the other types. The parent's layout
                // parameters are not applied to this root.
                TwinImagesContentItemViewBinding binding = TwinImagesContentItemViewBinding.inflate(LayoutInflater.from(context));
                // The ripple wraps each half separately instead of the root, so each half ripples
                // on its own. Each sub-holder's itemView is its ripple layout, which is where the
                // two click listeners in onBindViewHolder are attached.
                MaterialRippleLayout.RippleBuilder rippleBuilder1 = MaterialRippleLayout.on(binding.twinImagesItemLayout1);
                rippleBuilder1.rippleColor(rippleColor);
                rippleBuilder1.rippleDuration(200);
                rippleBuilder1.rippleAlpha(0.26f);
                rippleBuilder1.rippleOverlay(true);
                MaterialRippleLayout layout1 = rippleBuilder1.create();
                ContentItemViewHolder contentItemViewHolder1 = new ContentItemViewHolder(layout1,
                        binding.twinImagesItemViewTitleLbl1,
                        binding.twinImagesItemViewDescLbl1,
                        binding.twinImagesItemsViewImg1
                );
                MaterialRippleLayout.RippleBuilder rippleBuilder2 = MaterialRippleLayout.on(binding.twinImagesItemLayout2);
                rippleBuilder2.rippleColor(rippleColor);
                rippleBuilder2.rippleDuration(200);
                rippleBuilder2.rippleAlpha(0.26f);
                rippleBuilder2.rippleOverlay(true);
                ContentItemViewHolder contentItemViewHolder2 = new ContentItemViewHolder(rippleBuilder2.create(),
                        binding.twinImagesItemViewTitleLbl2,
                        binding.twinImagesItemViewDescLbl2,
                        binding.twinImagesItemViewImg2
                );

                // The root is kept unwrapped. Only the two halves respond to taps.
                TwinImagesContentItemViewHolder holder = new TwinImagesContentItemViewHolder(
                        binding.getRoot(),
                        contentItemViewHolder1,
                        contentItemViewHolder2
                );
                return holder;
            }
            case 10: { // single image item
                SingleImageContentItemViewBinding binding = SingleImageContentItemViewBinding.inflate(LayoutInflater.from(context), parent, false);
                MaterialRippleLayout.RippleBuilder rippleBuilder = MaterialRippleLayout.on(binding.getRoot());
                rippleBuilder.rippleColor(rippleColor);
                rippleBuilder.rippleDuration(200);
                rippleBuilder.rippleAlpha(0.26f);
                rippleBuilder.rippleOverlay(true);
                MaterialRippleLayout layout = rippleBuilder.create();
                // Built on the ripple layout with the image, title and description views passed
                // straight from the binding.
                return new SingleImageContentItemViewHolder(
                        layout,
                        binding.singleCardViewImg,
                        binding.titleLbl,
                        binding.descLbl
                );
            }
            case 5: { // programme for weekday
                ContentListItemWeekdayViewBinding binding = ContentListItemWeekdayViewBinding.inflate(LayoutInflater.from(context), parent, false);
                MaterialRippleLayout.RippleBuilder rippleBuilder = MaterialRippleLayout.on(binding.getRoot());
                rippleBuilder.rippleColor(rippleColor);
                rippleBuilder.rippleDuration(200);
                rippleBuilder.rippleAlpha(0.26f);
                rippleBuilder.rippleOverlay(true);
                MaterialRippleLayout layout = rippleBuilder.create();
                // Receives both the expand and collapse buttons from the binding.
                return new ContentItemWeekdayViewHolder(
                    layout,
                    binding.contentItemWeekdayLbl,
                    binding.expandBtn,
                    binding.collapseBtn
                );
            }
            case 12: { // detail header
               DetailListHeaderItemViewBinding binding = DetailListHeaderItemViewBinding.inflate(LayoutInflater.from(context), parent, false);
               MaterialRippleLayout.RippleBuilder rippleBuilder = MaterialRippleLayout.on(binding.getRoot());
               rippleBuilder.rippleColor(rippleColor);
               rippleBuilder.rippleDuration(200);
               rippleBuilder.rippleAlpha(0.26f);
               rippleBuilder.rippleOverlay(true);
               MaterialRippleLayout layout = rippleBuilder.create();
               // Receives the sorting card and the newest and oldest labels alongside the title
               // views. The moreLessLbl view passed here is the one onBindViewHolder reads through
               // getMoreTextView for the expand toggle.
               return new DetailHeaderItemViewHolder(
                       layout,
                       binding.detailHeaderTitleLbl,
                       binding.detailHeaderDescLbl,
                       binding.detailHeaderMenuBtn,
                       binding.moreLessLbl,
                       binding.sortingOptionCardView,
                       binding.newestLbl,
                       binding.oldestLbl
               );
            }
        }
        // Reached only for a view type with no case above.
        return null;
    }
}
