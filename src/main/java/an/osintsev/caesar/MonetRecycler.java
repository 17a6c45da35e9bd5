/*
 * RecyclerView adapter that shows a mixed list of coin rows and native ad rows. The pair list
 * mData decides everything: each entry's first value is the view type and its second is either an
 * index into MonetList_list for coin rows, or, for ad rows, -1 to pick the first ad and any other
 * value to pick the second. The boolean flags, multiplier and ids given to the constructor decide
 * which icons, prices and image sources a coin row shows. GetImageDrawable and GetPrice serve the
 * binding code. Clicks on a coin row go through a shared 500 ms debounce to the listener given to
 * setClickListener.
 */
package an.osintsev.caesar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no copy of its data: both lists are the caller's references, and every bind reads them
 * afresh, so a change the caller makes shows up the next time a row is bound.
 */
public class MonetRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row plan: first is the view type returned by getItemViewType (0 coin, 1 ad), second is the
     * data index or ad selector; its size is the row count, ads included.
     */
    private List<Pair<Integer, Integer>> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Stays null until setClickListener is called; onClick then drops clicks without error.
     */
    private ItemClickListener mClickListener;

    /**
     * Indexed by the second value of a coin row's mData pair, not by adapter position.
     */
    private ArrayList<MonetList> MonetList_list;
    /**
     * Used for resources, assets, toasts and Glide; separate from the context that only builds the
     * inflater.
     */
    private Context ctx;
    /**
     * Bound into ad rows whose pair second is -1; while null those rows show the loading
     * animation.
     */
    private NativeAd nativeView1 = null;
    private NativeAd nativeView2 = null;
    /**
     * Time in ms of the last accepted click, shared by every coin holder because it lives on the
     * adapter; 0 lets the first click pass.
     */
    private long button_pressed = 0;

    /**
     * When true, the pencil icon shows on every coin whose raritet is not 2.
     */
    boolean b_priceedite = true;
    /**
     * Enables the variety icon, which still shows only for ids listed in MyCode.idraznovid.
     */
    boolean b_showraznovid = true;
    private int id_general;
    boolean mozg = false;
    /**
     * When true, the variety icon uses the open drawable whatever the coin's year.
     */
    boolean mega_mozg = false;
    /**
     * Chooses between the item_monet and item_monet2 layouts, and between full and mini variety
     * drawables.
     */
    boolean b_typelist = true;
    /**
     * Hides the buy icon with INVISIBLE, so its space in the row stays reserved.
     */
    boolean showdollar = true;
    boolean showprice = true;
    boolean b_quality = true;
    boolean b_rar=true;
    boolean b_comment=true;
    /**
     * Used as the folder segment of the HD image URL.
     */
    private int id_subgeneral;
    /**
     * When true, GetPrice adds no "$" suffix.
     */
    boolean b_pricerub = false;
    /**
     * When true, the coin image is fetched over the network with Glide, with the asset image as
     * fallback.
     */
    boolean b_hd = false;
    /**
     * Multiplier applied to every computed price; it also sets how many decimals GetPrice keeps.
     */
    float sena = 1.0F;
    /**
     * When true, the iconproxod icon shows for ids found in MyCode.id_list_proxod.
     */
    boolean b_proxod = true;
    /**
     * Shows or hides the list icon; its filled or outline drawable is still chosen per row.
     */
    boolean b_list = true;

    // data is passed into the constructor
    MonetRecycler(Context context, ArrayList<MonetList> data, Context ctx1, List<Pair<Integer, Integer>> mData1, NativeAd nativeView_1, NativeAd nativeView_2,boolean b_priceedite1, boolean priceraznovid,int id_general1,boolean mozg1,boolean m_mozg,boolean t_list,boolean show_dollar,boolean show_price,boolean b_quality1,boolean b_rar1,boolean b_comment1,boolean price_rub,boolean b_hd1,int id_subgeneral1,float sena1,boolean b_proxod1,boolean b_list1) {
        // The first context only builds the inflater; resources and assets come from ctx1.
        this.mInflater = LayoutInflater.from(context);
        this.MonetList_list = data;
        this.ctx=ctx1;
        // Keeps the caller's list itself, so adding or removing pairs later changes getItemCount
        // without a new adapter.
        this.mData=mData1;
        this.nativeView1=nativeView_1;
        this.nativeView2=nativeView_2;
        this.b_priceedite=b_priceedite1;
        this.b_showraznovid=priceraznovid;
        this.id_general=id_general1;
        this.mozg=mozg1;
        this.mega_mozg=m_mozg;
        this.b_typelist=t_list;
        this.showdollar=show_dollar;
        this.showprice = show_price;
        this.b_quality=b_quality1;
        this.b_rar=b_rar1;
        this.b_comment=b_comment1;
        this.id_subgeneral=id_subgeneral1;
        this.b_pricerub=price_rub;
        this.b_hd=b_hd1;
        this.sena=sena1;
        this.b_proxod=b_proxod1;
        this.b_list=b_list1;
    }

    /**
     * Only stores the ad and calls no notify method; a row already showing the loading animation
     * keeps it until it is bound again.
     */
    public void SetNative1(NativeAd nativeView_1){
        this.nativeView1=nativeView_1;
    }

    /**
     * Same as SetNative1, for ad rows whose pair second is not -1.
     */
    public void SetNative2(NativeAd nativeView_2){
        this.nativeView2=nativeView_2;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 gets a coin layout; any other type inflates the ad layout, though
        // onBindViewHolder fills only type 1.
        if (viewType==0) {
            if (b_typelist) {
                view = mInflater.inflate(R.layout.item_monet, parent, false);
            } else {
                view = mInflater.inflate(R.layout.item_monet2, parent, false);
            }
            return new ViewHolderMonet(view);
        }
        else{
            view = mInflater.inflate(R.layout.ads_item_monet2, parent, false);
        }
        return new ViewHolderAds(view);

    }


    // binds the data to the views in each row
    @SuppressLint({"UseCompatLoadingForDrawables", "RecyclerView", "SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's type equals mData.get(position).first, so the casts in each case match the
        // holder built by onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0:
                // Converts the adapter position, which counts ad rows, into a data index. Example:
                // with mData [(0,0),(1,-1),(0,1)], position 2 binds MonetList_list entry 1.
                int pos = mData.get(position).second;

                // Rarity 2 rows show fixed text instead of a computed price, so they never get the
                // pencil.
                if (MonetList_list.get(pos).raritet!=2 && b_priceedite) {
                    ((ViewHolderMonet) holder).ipen.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderMonet) holder).ipen.setVisibility(View.GONE);
                }

                // Every branch below sets visibility or a drawable on both outcomes, because
                // holders are recycled and would otherwise keep the previous row's state.
                if (b_proxod){
                    // Linear search in a shared list on every bind; membership alone decides the
                    // icon.
                    if (MyCode.id_list_proxod.indexOf(MonetList_list.get(pos).idlist)!=-1){
                        ((ViewHolderMonet) holder).iconproxod.setVisibility(View.VISIBLE);
                    }
                    else{
                        ((ViewHolderMonet) holder).iconproxod.setVisibility(View.GONE);
                    }
                }
                else{
                    ((ViewHolderMonet) holder).iconproxod.setVisibility(View.GONE);
                }


                if (MonetList_list.get(pos).raritet!=2 && b_priceedite) {
                    ((ViewHolderMonet) holder).ipen.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderMonet) holder).ipen.setVisibility(View.GONE);
                }

                if (b_showraznovid) {
                    // Without a match the icon is set to GONE; with one it is made VISIBLE before
                    // its drawable is chosen.
                    if (MyCode.idraznovid.indexOf(MonetList_list.get(pos).idlist)!=-1){
                        ((ViewHolderMonet) holder).imageRaznovid.setVisibility(View.VISIBLE);
                        // year must parse as an integer here. From 1761 on, or with mega_mozg, the
                        // open drawable is used; for example year "1760" without mega_mozg gets
                        // the _zamok drawable.
                        if (mega_mozg || (Integer.parseInt(MonetList_list.get(pos).year)>=1761)) {
                            if (b_typelist){
                                ((ViewHolderMonet) holder).imageRaznovid.setImageResource(R.drawable.raznovid);
                            }
                            else {
                                ((ViewHolderMonet) holder).imageRaznovid.setImageResource(R.drawable.raznovid_mini);
                            }
                        } else{
                            if (b_typelist){
                                ((ViewHolderMonet) holder).imageRaznovid.setImageResource(R.drawable.raznovid_zamok);
                            }
                            else{
                                ((ViewHolderMonet) holder).imageRaznovid.setImageResource(R.drawable.raznovid_mini_zamok);
                            }
                        }
                    }
                    else{
                        ((ViewHolderMonet) holder).imageRaznovid.setVisibility(View.GONE);
                    }
                }
                else{
                    ((ViewHolderMonet) holder).imageRaznovid.setVisibility(View.GONE);
                }

                // INVISIBLE rather than GONE keeps the other icons in the same place whether or
                // not this one shows.
                if (showdollar) {
                    ((ViewHolderMonet) holder).imageByi.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderMonet) holder).imageByi.setVisibility(View.INVISIBLE);
                }

                // Only visibility depends on b_list; the drawable below is set on every bind.
                if (b_list){
                    ((ViewHolderMonet) holder).imageList.setVisibility(View.VISIBLE);
                }
                else{
                    ((ViewHolderMonet) holder).imageList.setVisibility(View.GONE);
                }

                // A non-empty list string gets the list drawable; null or "" gets list_wb.
                if (MonetList_list.get(pos).list != null) {
                    if (!MonetList_list.get(pos).list.equals("")) {
                        ((ViewHolderMonet) holder).imageList.setImageResource(R.drawable.list);
                    }
                    else{
                        ((ViewHolderMonet) holder).imageList.setImageResource(R.drawable.list_wb);
                    }
                }
                else{
                    ((ViewHolderMonet) holder).imageList.setImageResource(R.drawable.list_wb);
                }

                // Same rule for s_comment: non-empty gets notepad, null or "" gets notepad_wb.
                if (MonetList_list.get(pos).s_comment != null) {
                    if (!MonetList_list.get(pos).s_comment.equals("")) {
                        ((ViewHolderMonet) holder).icomment.setImageResource(R.drawable.notepad);
                    }
                    else {
                        ((ViewHolderMonet) holder).icomment.setImageResource(R.drawable.notepad_wb);
                    }
                }
                else{
                    ((ViewHolderMonet) holder).icomment.setImageResource(R.drawable.notepad_wb);
                }

                if (b_comment) {
                    ((ViewHolderMonet) holder).icomment.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderMonet) holder).icomment.setVisibility(View.INVISIBLE);
                }


                // Quality values 1 to 7 each map to their own drawable, and anything else, such as
                // 0, maps to q_zero; GetPrice switches on the same numbering.
                switch (MonetList_list.get(pos).nquality) {
                    case 1 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_g);
                    case 2 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_vg);
                    case 3 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_f);
                    case 4 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_vf);
                    case 5 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_xf);
                    case 6 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_unc);
                    case 7 -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_copy);
                    default -> ((ViewHolderMonet) holder).iquality.setImageResource(R.drawable.q_zero);
                }

                // The quality icon shows only with b_quality on and nnmonet above zero.
                if (b_quality && MonetList_list.get(pos).nnmonet>0){
                    ((ViewHolderMonet) holder).iquality.setVisibility(View.VISIBLE);
                }
                else{
                    ((ViewHolderMonet) holder).iquality.setVisibility(View.INVISIBLE);
                }


                // Without HD, the asset decoded by GetImageDrawable is shown directly and may be
                // null.
                if (!b_hd) {
                    ((ViewHolderMonet) holder).image.setImageDrawable(GetImageDrawable(pos));
                }
                else {
                    String imgid;
                    // MyID.reverslist can redirect an idlist to another image id; without an entry
                    // the coin's own idlist names the file.
                    if (MyID.reverslist.get(MonetList_list.get(pos).idlist)!=null){
                        imgid=Integer.toString(MyID.reverslist.get(MonetList_list.get(pos).idlist));
                    }
                    else{
                        imgid = Integer.toString(MonetList_list.get(pos).idlist);
                    }

                    // The URL is the httphd string, then id_subgeneral, "/", imgid and ".png". The
                    // asset image serves as placeholder and error image, so a failed download
                    // still shows the local picture; each of those two calls reads the asset anew.
                    Glide.with(ctx)
                            .load(ctx.getResources().getString(R.string.httphd) + Integer.toString(id_subgeneral) + "/" + imgid + ".png")
                            .apply(new RequestOptions().placeholder( GetImageDrawable(pos) ).error( GetImageDrawable(pos) ).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .into(((ViewHolderMonet) holder).image);
                }

                ((ViewHolderMonet) holder).nmonet.setText(MonetList_list.get(pos).namelist);
                ((ViewHolderMonet) holder).myear.setText(MonetList_list.get(pos).year);
                // A null dvor is cleared to "" so a recycled row does not keep the previous mint
                // text.
                if (MonetList_list.get(pos).dvor!=null){
                    ((ViewHolderMonet) holder).mdvor.setText(MonetList_list.get(pos).dvor);
                }
                else{
                    ((ViewHolderMonet) holder).mdvor.setText("");
                }

                ((ViewHolderMonet) holder).nmon.setText(Integer.toString(MonetList_list.get(pos).nnmonet));

                // The three tests cover above 1, below 1 and exactly 1, so one background is
                // always set. Example: nnmonet 0 gets buttonedit2.
                if (MonetList_list.get(pos).nnmonet>1){
                    ((ViewHolderMonet) holder).nmon.setBackgroundResource(R.drawable.buttonedit1);
                }
                if (MonetList_list.get(pos).nnmonet<1){
                    ((ViewHolderMonet) holder).nmon.setBackgroundResource(R.drawable.buttonedit2);
                }
                if (MonetList_list.get(pos).nnmonet==1) {
                    ((ViewHolderMonet) holder).nmon.setBackgroundResource(R.drawable.buttonedit0);
                }

                // raritet picks the image frame and price text: 1 always prices the coin through
                // GetPrice; 2 shows fixed text; any other value prices it unless the price is "0".
                switch (MonetList_list.get(pos).raritet) {
                    case 1 -> {
                        ((ViewHolderMonet) holder).image.setBackgroundResource(R.drawable.image2);
                        ((ViewHolderMonet) holder).pri.setText(ctx.getResources().getString(R.string.PPprice) + " " +
                                GetPrice(MonetList_list.get(pos).price,MonetList_list.get(pos).price_xf , MonetList_list.get(pos).nquality,pos));
                        ((ViewHolderMonet) holder).pri.setTextColor(ctx.getResources().getColor(R.color.Black));
                    }
                    case 2 -> {
                        // Quality 7 on a rarity 2 coin shows the copy text in black; other
                        // qualities show the rar text in the raritet2 color.
                        if (MonetList_list.get(pos).nquality==7){
                            ((ViewHolderMonet) holder).image.setBackgroundResource(R.drawable.image3);
                            ((ViewHolderMonet) holder).pri.setText(ctx.getResources().getString(R.string.PPprice) + " " + ctx.getResources().getString(R.string.copycoins));
                            ((ViewHolderMonet) holder).pri.setTextColor(ctx.getResources().getColor(R.color.Black));
                        }
                        else {
                            ((ViewHolderMonet) holder).image.setBackgroundResource(R.drawable.image3);
                            ((ViewHolderMonet) holder).pri.setText(ctx.getResources().getString(R.string.PPprice) + " " + ctx.getResources().getString(R.string.rar));
                            ((ViewHolderMonet) holder).pri.setTextColor(ctx.getResources().getColor(R.color.raritet2));
                        }
                    }
                    default -> {
                        ((ViewHolderMonet) holder).image.setBackgroundResource(R.drawable.image1);
                        // Compared as the exact string "0"; "0.0" or "" would go on to GetPrice.
                        if (!MonetList_list.get(pos).price.equals("0")) {
                            ((ViewHolderMonet) holder).pri.setText(ctx.getResources().getString(R.string.PPprice) + " " +
                                    GetPrice(MonetList_list.get(pos).price, MonetList_list.get(pos).price_xf , MonetList_list.get(pos).nquality,pos));
                        }
                        else{
                            ((ViewHolderMonet) holder).pri.setText(ctx.getResources().getString(R.string.PPprice) + " nominal");
                        }
                        ((ViewHolderMonet) holder).pri.setTextColor(ctx.getResources().getColor(R.color.Black));
                    }
                }

                // A user price, when present, turns the text green whatever color the rarity
                // branch chose; s_myprice must not be null here.
                if (!MonetList_list.get(pos).s_myprice.equals("")) {
                    ((ViewHolderMonet) holder).pri.setTextColor(ctx.getResources().getColor(R.color.Green));
                }

                // INVISIBLE keeps the price line's space when prices are hidden.
                if (showprice) {
                    ((ViewHolderMonet) holder).pri.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderMonet) holder).pri.setVisibility(View.INVISIBLE);
                }

                break;
            case 1:
                // -1 marks the slot for the first ad; any other value uses the second ad.
                if(mData.get(position).second==-1){
                    if(nativeView1!=null) {
                        try {
                            // Maps each holder view to its ad field; the binder is rebuilt on
                            // every bind and kept on the holder.
                            NativeAdViewBinder binder = new NativeAdViewBinder.Builder(((ViewHolderAds) holder).nativeBannerView)
                                    .setAgeView(((ViewHolderAds) holder).age)
                                    .setBodyView(((ViewHolderAds) holder).body)
                                    .setCallToActionView(((ViewHolderAds) holder).call_to_action)
                                    .setDomainView(((ViewHolderAds) holder).domain)
                                    .setFaviconView(((ViewHolderAds) holder).favicon)
                                    .setFeedbackView(((ViewHolderAds) holder).feedback)
                                    .setIconView(((ViewHolderAds) holder).icon)
                                    .setMediaView(((ViewHolderAds) holder).media)
                                    .setPriceView(((ViewHolderAds) holder).price)
                                    .setRatingView(((ViewHolderAds) holder).rating)
                                    .setReviewCountView(((ViewHolderAds) holder).review_count)
                                    .setSponsoredView(((ViewHolderAds) holder).sponsored)
                                    .setTitleView(((ViewHolderAds) holder).title)
                                    .setWarningView(((ViewHolderAds) holder).warning)
                                    .build();
                            ((ViewHolderAds) holder).nativeAdViewBinder=binder;
                            // If binding throws NativeAdException, the catch hides both the banner
                            // and the loading animation, leaving the row blank.
                            nativeView1.bindNativeAd(binder);
                            ((ViewHolderAds) holder).nativeBannerView.setVisibility(View.VISIBLE);
                            ((ViewHolderAds) holder).progressBarAds.setVisibility(View.GONE);
                        }catch (NativeAdException ignored){
                            ((ViewHolderAds) holder).nativeBannerView.setVisibility(View.GONE);
                            ((ViewHolderAds) holder).progressBarAds.setVisibility(View.GONE);
                        }
                    }
                    else{
                        ((ViewHolderAds) holder).nativeBannerView.setVisibility(View.GONE);
                        ((ViewHolderAds) holder).progressBarAds.setVisibility(View.VISIBLE);
                    }
                }
                else{

                    // Same flow as the first ad: bind when loaded, show the loading animation
                    // while nativeView2 is null.
                    if(nativeView2 !=null) {
                        try {
                            NativeAdViewBinder binder = new NativeAdViewBinder.Builder(((ViewHolderAds) holder).nativeBannerView)
                                    .setAgeView(((ViewHolderAds) holder).age)
                                    .setBodyView(((ViewHolderAds) holder).body)
                                    .setCallToActionView(((ViewHolderAds) holder).call_to_action)
                                    .setDomainView(((ViewHolderAds) holder).domain)
                                    .setFaviconView(((ViewHolderAds) holder).favicon)
                                    .setFeedbackView(((ViewHolderAds) holder).feedback)
                                    .setIconView(((ViewHolderAds) holder).icon)
                                    .setMediaView(((ViewHolderAds) holder).media)
                                    .setPriceView(((ViewHolderAds) holder).price)
                                    .setRatingView(((ViewHolderAds) holder).rating)
                                    .setReviewCountView(((ViewHolderAds) holder).review_count)
                                    .setSponsoredView(((ViewHolderAds) holder).sponsored)
                                    .setTitleView(((ViewHolderAds) holder).title)
                                    .setWarningView(((ViewHolderAds) holder).warning)
                                    .build();
                            ((ViewHolderAds) holder).nativeAdViewBinder = binder;
                            nativeView2.bindNativeAd(binder);
                            ((ViewHolderAds) holder).nativeBannerView.setVisibility(View.VISIBLE);
                            ((ViewHolderAds) holder).progressBarAds.setVisibility(View.GONE);
                        } catch (NativeAdException ignored) {
                            ((ViewHolderAds) holder).nativeBannerView.setVisibility(View.GONE);
                            ((ViewHolderAds) holder).progressBarAds.setVisibility(View.GONE);
                        }
                    }
                    else{
                        ((ViewHolderAds) holder).nativeBannerView.setVisibility(View.GONE);
                        ((ViewHolderAds) holder).progressBarAds.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Counts ad rows too, so it can exceed MonetList_list.size().
        return mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Read straight from the pair's first value, which onCreateViewHolder and onBindViewHolder
        // both switch on.
        return mData.get(position).first;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolderMonet extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myear;
        TextView nmonet;
        TextView mdvor;
        ImageView image;
        ImageView iquality;
        ImageView imageRaznovid;
        ImageView imageByi;
        TextView pri;
        TextView nmon;
        ImageView ipen;
        ImageView icomment;
        ImageView iconproxod;

        ImageView imageList;

        ViewHolderMonet(View itemView) {
            super(itemView);

            ipen = itemView.findViewById(R.id.iconPensil);
            image = itemView.findViewById(R.id.iconmonet);
            imageByi = itemView.findViewById(R.id.iconbuy);
            iquality= itemView.findViewById(R.id.iconQuality);
            icomment = itemView.findViewById(R.id.comment);
            imageRaznovid = itemView.findViewById(R.id.iconraznovid);
            iconproxod=itemView.findViewById(R.id.iconproxod);
            nmonet = itemView.findViewById(R.id.namemonet);
            nmon = itemView.findViewById(R.id.nmonet);
            myear = itemView.findViewById(R.id.myear);
            mdvor = itemView.findViewById(R.id.namedvor);
            pri = itemView.findViewById(R.id.price);
            imageList=itemView.findViewById(R.id.listcoins);

            // All nine views share this one handler; the listener tells them apart by the View it
            // receives.
            image.setOnClickListener(this);
            ipen.setOnClickListener(this);
            imageRaznovid.setOnClickListener(this);
            iquality.setOnClickListener(this);
            nmon.setOnClickListener(this);
            icomment.setOnClickListener(this);
            imageByi.setOnClickListener(this);
            iconproxod.setOnClickListener(this);

            imageList.setOnClickListener(this);
        }



        @Override
        public void onClick(View view) {
            // ignore clicks that come within 500 ms of the previous one
            if (button_pressed+500 < System.currentTimeMillis()) {
                // Updated only for accepted clicks, so each 500 ms window starts at the last click
                // that went through, in any row.
                button_pressed = System.currentTimeMillis();
                if (mClickListener != null) {
                    // Passes the adapter position, which counts ad rows; the listener has to map
                    // it through mData to reach MonetList_list, and it can be
                    // RecyclerView.NO_POSITION while the holder is unbound.
                    mClickListener.onItemClick(view, getBindingAdapterPosition());
                }
            }
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolderAds extends RecyclerView.ViewHolder {
        TextView age;
        TextView body;
        Button call_to_action;
        TextView domain;
        ImageView favicon;
        ImageView feedback;
        ImageView icon;
        MediaView media;
        TextView price;
        MyRatingView rating;
        TextView review_count;
        TextView sponsored;
        TextView title;
        TextView warning;
        /**
         * Set on every bind of an ad row; holds the binder last used for this holder.
         */
        NativeAdViewBinder nativeAdViewBinder;
        NativeAdView nativeBannerView;
        LottieAnimationView progressBarAds;
        /**
         * Finds every ad view once here so binding only wires them to an ad.
         */
        ViewHolderAds(View itemView) {
            super(itemView);

            nativeBannerView = itemView.findViewById(R.id.native_ad_container);//рекламный блок
            progressBarAds = itemView.findViewById(R.id.progressBarAds);

            age = itemView.findViewById(R.id.age);
            body = itemView.findViewById(R.id.body);
            call_to_action = itemView.findViewById(R.id.call_to_action);
            domain = itemView.findViewById(R.id.domain);
            favicon = itemView.findViewById(R.id.favicon);
            feedback = itemView.findViewById(R.id.feedback);
            icon = itemView.findViewById(R.id.icon);
            media = itemView.findViewById(R.id.media);
            price = itemView.findViewById(R.id.price);
            rating = itemView.findViewById(R.id.rating);
            review_count = itemView.findViewById(R.id.review_count);
            sponsored = itemView.findViewById(R.id.sponsored);
            title = itemView.findViewById(R.id.title);
            warning = itemView.findViewById(R.id.warning);
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @SuppressLint("Recycle")
    private Drawable GetImageDrawable(int position){

        Drawable drawable = null;
        InputStream ims;
        try {
            // находим путь к изображению внутри asset-папки
            ims = ctx.getAssets().open(MonetList_list.get(position).s_pic_revers + ".gif");
            // загружаем изображение из пути
            Drawable loaded = Drawable.createFromStream(ims, null);
            // Closed after decoding so the asset stream is not held by the Drawable.
            ims.close();
            drawable = loaded;
        }
        // если путь не будет найден, то выйдет ошибка
        catch(Throwable ex)
        {
            // Catching Throwable turns any failure into a null result, which ImageView shows as
            // empty.
            Toast.makeText(ctx,ctx.getResources().getString(R.string.errorimg)+ex.toString(),Toast.LENGTH_LONG).show();

        }
        return drawable;
    }

    /**
     * Returns s_myprice for an empty rarprice. A non-empty user price wins over every computed value,
     * including the copy text for quality 7.
     */
    private String GetPrice(String rarprice,String priceXF,int qual,int pos){
        // An empty catalogue price returns the user price as is, even when it is "" too.
        if (rarprice.equals("")) {
            return MonetList_list.get(pos).s_myprice;
        }

        // A non-empty user price is returned unformatted: no rounding, multiplier or "$".
        if (!MonetList_list.get(pos).s_myprice.equals("")){
            return MonetList_list.get(pos).s_myprice;
        }

        String rb;
        // Decimals: 2 when sena is 1 or less, 1 above 1 up to 50, 0 above 50; for example sena 75
        // gives whole numbers.
        int scale=2;
        if (sena>1){
            scale=1;
        }
        if (sena>50){
            scale=0;
        }

        // Qualities 1 to 3 take 0.1, 0.25 and 0.5 of rarprice, 4 and unknown values all of it, 5
        // all of priceXF, 6 priceXF times 1.25; each is then multiplied by sena. rarprice, or
        // priceXF for 5 and 6, must parse as a float. Example: rarprice "200", quality 2, sena 1
        // gives 50.0.
        switch (qual) {
            case 1 -> rb = Float.toString( (float) (Float.parseFloat(rarprice) * 0.1 * sena ));
            case 2 -> rb = Float.toString( (float) (Float.parseFloat(rarprice) * 0.25 * sena ));
            case 3 -> rb = Float.toString( (float) (Float.parseFloat(rarprice) * 0.5 * sena ));
            case 4 -> rb = Float.toString( Float.parseFloat(rarprice) * sena );
            case 5 -> rb = Float.toString( Float.parseFloat(priceXF) * sena );
            case 6 -> rb = Float.toString( (float) (Float.parseFloat(priceXF) * sena * 1.25 ));
            case 7 -> rb = ctx.getResources().getString(R.string.copycoins);
            default -> rb = Float.toString(Float.parseFloat(rarprice) * sena );
        }

        if (qual!=7){
            // Rounds half up at the chosen scale. Example: rarprice "3", quality 1, sena 1 gives
            // "0.3", whose float is about 0.3000000119, which rounds to "0.30".
            BigDecimal bdSaved = new BigDecimal(Float.parseFloat(rb)).setScale(scale, BigDecimal.ROUND_HALF_UP);
            rb=bdSaved + "";
        }

        // "$" is added only in dollar mode and never to the copy text, so "0.30" becomes "0.30$".
        if (!b_pricerub && qual!=7) {
            rb = rb + "$";
        }
        return rb;
    }

    /**
     * position is the adapter position from getBindingAdapterPosition, ad rows included.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
