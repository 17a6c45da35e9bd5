/*
 * Renders the row plan built by ProxodActivity: each mData entry gives a view type and, for sale
 * rows, an index into the shared sale list. Type 0 rows show a sale's lot, auction, VF, date and
 * price. Other types inflate an ad layout that shows a loading animation until the activity
 * supplies a NativeAd through SetNative1 and refreshes the list. Taps on a sale row's auction text
 * pass through a one-second debounce to the ItemClickListener, along with the adapter position.
 */
package an.osintsev.caesar;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import java.util.ArrayList;
import java.util.List;

public class ProxodRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ProxodList> ProxodList_list;
    /**
     * Row plan shared with the activity: first is the view type, second is a sale index, or -1 for
     * the ad row.
     */
    private List<Pair<Integer, Integer>> mData = new ArrayList<>();
    private Context ctx;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Null until the ad loads; every bind of an ad row checks it again.
     */
    private NativeAd nativeView1 = null;

    ProxodRecycler(Context context, ArrayList<ProxodList> data, Context context1, List<Pair<Integer, Integer>> dataads, NativeAd nativeView) {
        // The inflater is taken from the first context, and the second context is only stored;
        // both lists are kept by reference, so the activity's edits appear after a notify.
        this.mInflater = LayoutInflater.from(context);
        this.ProxodList_list = data;
        this.ctx = context1;
        this.mData = dataads;
        nativeView1 = nativeView;
    }

    /**
     * Only stores the ad; the caller must then notify the adapter so that ad rows rebind.
     */
    public void SetNative1(NativeAd nativeAd) {
        nativeView1 = nativeAd;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a sale row; any other value, which SetAds only ever sets to 1, gets the ad
        // layout.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.item_ayk, parent, false);
            return new ViewHolderProxod(view);
        } else {
            View view = mInflater.inflate(R.layout.ads_item_monet2, parent, false);
            return new ViewHolderAds(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int item_type = holder.getItemViewType();
        if (item_type == 0) {
            ViewHolderProxod holderviewholder = (ViewHolderProxod) holder;
            // Row position and sale index differ once an ad row comes before a sale; with the ad
            // at position 4, the row at position 5 shows sale 4.
            int id_original = mData.get(position).second;
            // Sale fields are set as stored, so an empty string, such as auk when no auction line
            // was found, leaves that view blank.
            holderviewholder.item_name.setText(ProxodList_list.get(id_original).lot);
            holderviewholder.item_ayk.setText(ProxodList_list.get(id_original).auk);
            holderviewholder.item_xar_ayk.setText(ProxodList_list.get(id_original).VF);
            holderviewholder.item_data_ayk.setText(ProxodList_list.get(id_original).date);
            holderviewholder.item_price_ayk.setText(ProxodList_list.get(id_original).price);
        } else {
            ViewHolderAds holderviewholder = (ViewHolderAds) holder;
            // The ad is bound again every time its holder is bound
            if (item_type == 1) {
                int id_original = mData.get(position).second;
                if (id_original == -1) {
                    // With no ad yet, the banner stays hidden and the loading animation shows; if
                    // binding fails, both are hidden and the row is left empty.
                    if (nativeView1 != null) {
                        try {
                            // Maps each ad asset to its view in the holder; bindNativeAd throws
                            // NativeAdException when it cannot bind, which the catch below
                            // handles.
                            holderviewholder.nativeAdViewBinder = new NativeAdViewBinder.Builder(holderviewholder.nativeBannerView)
                                    .setAgeView(holderviewholder.age)
                                    .setBodyView(holderviewholder.body)
                                    .setCallToActionView(holderviewholder.call_to_action)
                                    .setDomainView(holderviewholder.domain)
                                    .setFaviconView(holderviewholder.favicon)
                                    .setFeedbackView(holderviewholder.feedback)
                                    .setIconView(holderviewholder.icon)
                                    .setMediaView(holderviewholder.media)
                                    .setPriceView(holderviewholder.price)
                                    .setRatingView(holderviewholder.rating)
                                    .setReviewCountView(holderviewholder.review_count)
                                    .setSponsoredView(holderviewholder.sponsored)
                                    .setTitleView(holderviewholder.title)
                                    .setWarningView(holderviewholder.warning)
                                    .build();

                            nativeView1.bindNativeAd(holderviewholder.nativeAdViewBinder);
                            holderviewholder.nativeBannerView.setVisibility(View.VISIBLE);
                            holderviewholder.progressBarAds.setVisibility(View.GONE);
                        } catch (NativeAdException exception) {
                            holderviewholder.nativeBannerView.setVisibility(View.GONE);
                            holderviewholder.progressBarAds.setVisibility(View.GONE);
                        }
                    } else {
                        holderviewholder.nativeBannerView.setVisibility(View.GONE);
                        holderviewholder.progressBarAds.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts plan entries, not sales, so an ad row adds one to the total.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The view type is read straight from the plan, which keeps each row's type in step with
        // the layout chosen in onCreateViewHolder.
        return mData.get(position).first;
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Receives the clicked view and the adapter position, which is -1 when the row is no longer
     * bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolderProxod extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView item_name, item_ayk, item_xar_ayk, item_data_ayk, item_price_ayk;

        ViewHolderProxod(View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            item_ayk = itemView.findViewById(R.id.item_ayk);
            item_xar_ayk = itemView.findViewById(R.id.item_xar_ayk);
            item_data_ayk = itemView.findViewById(R.id.item_data_ayk);
            item_price_ayk = itemView.findViewById(R.id.item_price_ayk);
            // Only the auction text is clickable, which is why the activity checks for the
            // item_ayk id.
            item_ayk.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps that come within 1000 ms of the last one; the timestamp is a static
            // field on MyCode, so this window covers every row.
            if (MyCode.button_pressed + 1000 < System.currentTimeMillis()) {
                MyCode.button_pressed = System.currentTimeMillis();
                if (mClickListener != null) {
                    mClickListener.onItemClick(view, getBindingAdapterPosition());
                }
            }
        }
    }

    /**
     * Holds each asset view of the ad layout plus the loading animation; the views are looked up
     * once here and bound to an ad in onBindViewHolder.
     */
    public class ViewHolderAds extends RecyclerView.ViewHolder {
        NativeAdViewBinder nativeAdViewBinder;
        NativeAdView nativeBannerView;
        TextView age, body, domain, price, review_count, sponsored, title, warning;
        Button call_to_action;
        ImageView feedback, icon;
        MyRatingView rating;
        ImageView favicon;
        MediaView media;
        LottieAnimationView progressBarAds;

        ViewHolderAds(View view) {
            super(view);

            nativeBannerView = view.findViewById(R.id.native_ad_container);
            progressBarAds = view.findViewById(R.id.progressBarAds);
            age = view.findViewById(R.id.age);
            body = view.findViewById(R.id.body);
            call_to_action = view.findViewById(R.id.call_to_action);
            domain = view.findViewById(R.id.domain);
            favicon = view.findViewById(R.id.favicon);
            feedback = view.findViewById(R.id.feedback);
            icon = view.findViewById(R.id.icon);
            media = view.findViewById(R.id.media);
            price = view.findViewById(R.id.price);
            rating = view.findViewById(R.id.rating);
            review_count = view.findViewById(R.id.review_count);
            sponsored = view.findViewById(R.id.sponsored);
            title = view.findViewById(R.id.title);
            warning = view.findViewById(R.id.warning);
        }
    }
}
