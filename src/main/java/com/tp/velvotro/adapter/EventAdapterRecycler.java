/*
 * Adapts a mixed list of objects to a RecyclerView, choosing each row's layout from the runtime
 * class of its element: String elements become headers, Event rows show a shortened title and
 * intro and open a detail screen or external link, EventRecycler rows store an id and restart the
 * hosting activity, and QuangCao rows host a native ad. getItemViewType maps each class to a type
 * constant, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Ad
 * rows share state: the bound holder is kept in mHolder, and a single ad request is started on the
 * first ad bind, whose callbacks later fill whatever holder mHolder then points to. Click handlers
 * call checkNetWork, which sets the netWork field. The context must be an Activity for ad
 * inflation and the restart click to work.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.activitys.DetailLessonActivity;
import com.tp.velvotro.object.Event;
import com.tp.velvotro.object.EventRecycler;
import com.tp.velvotro.object.QuangCao;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EventAdapterRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Positions index straight into this list, which is the caller's own reference, so
     * getItemCount and every bind read its current contents.
     */
    private ArrayList<Object> data;
    private Context context;
    /**
     * titleArr and introArr are scratch fields overwritten on every bind of an Event row; no value
     * survives between rows.
     */
    String[] titleArr = null;
    String[] introArr = null;
    public static final int ITEM_TYPE_SECOND_EVENT = 2;
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_ADS = 3;
    /**
     * Written only by checkNetWork and read afterwards by the EventRecycler click handler.
     */
    boolean netWork;
    String ADMOB_AD_UNIT_ID;
    String ADMOB_APP_ID;
    /**
     * Most recently bound ad holder; the ad-loaded callbacks add their view to this holder, not to
     * the holder that was bound when the request started.
     */
    RecyclerView.ViewHolder mHolder;
    /**
     * Counts ad-row binds; a request is started only while it is 0, so at most one ad load is
     * started per adapter instance.
     */
    int demLanHienQuangCao = 0;

    public EventAdapterRecycler(Context context, ArrayList<Object> data) {
        this.data = data;
        this.context = context;
        // The resource string is used as a key into the AppConfig config, and the config value
        // becomes the unit id; the app id below is looked up the same way.
        String unitId = context.getString(R.string.top_list_article_native_advanced);
        ADMOB_AD_UNIT_ID = AppConfig.getInstance().getConfig().getString(unitId);

        String appId = context.getString(R.string.admob_app_id);
        ADMOB_APP_ID = AppConfig.getInstance().getConfig().getString(appId);
        MobileAds.initialize(context, ADMOB_APP_ID);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; any value other than 0, 1 or 2 falls through to the
        // ad layout.
        if (viewType == ITEM_TYPE_NORMAL){
            View view = LayoutInflater.from(context).inflate(R.layout.item_row_tag_lesson,parent,false);
            return new NomalViewHolder(view);
        }else if (viewType == ITEM_TYPE_HEADER){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.header_tag,parent,false);
            return new HeaderViewHolder(view);
        }else if (viewType == ITEM_TYPE_SECOND_EVENT){
            View view = LayoutInflater.from(context).inflate(R.layout.item_row_tag_lesson_recycler,parent,false);
            return new EventAdapterRecycler.EventTwoViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.frame_layout_adview_recyclerview,parent,false);
            return new EventAdapterRecycler.AdsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the element at this position rather than read from the
        // holder.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_NORMAL){
            final Event event = (Event) data.get(position);

            ((NomalViewHolder) holder).tv_title.setText(event.getTitle());
            ((NomalViewHolder) holder).tv_intro.setText(event.getIntroText());
            // Hyphens are removed and periods become spaces, so splitting on spaces yields words;
            // repeated spaces produce empty tokens that still count toward the word limit.
            String strTgLesson = event.getIntroText().replace("-","");
            strTgLesson = strTgLesson.replace(".", " ");
            // Word limit for the intro: 14 words, or 11 when the cleaned text is longer than 69
            // characters; an 80-character intro of 20 words keeps its first 11.
            int number = 14;
            if (strTgLesson.length()>69){
                number = 11;
            }
            introArr = strTgLesson.split(" ");
            if (introArr.length > number){
                String hienThiText = "";
                for(int i = 0; i < number; i++){
                    // Each word is prefixed with a space, so the shortened text starts with a
                    // leading space.
                    hienThiText = hienThiText +" "+ introArr[i];
                }
                // If the kept words exceed 60 characters, the first 12 words are used instead;
                // since introArr has more than number (at least 11) entries, index 11 always
                // exists, and for an 11-word limit this takes one word more than the first pass.
                if (hienThiText.length() > 60){
                    hienThiText = "";
                    for (int t = 0; t< 12; t++){
                        hienThiText = hienThiText + " "+introArr[t];
                    }
                }
                ((NomalViewHolder) holder).tv_intro.setText(Html.fromHtml(hienThiText + "..."));
            }else {
                ((NomalViewHolder) holder).tv_intro.setText(Html.fromHtml(strTgLesson));
            }

            // Only hyphens are stripped from the title, periods stay; the limit is 15 words, or 12
            // when the title is over 62 characters.
            String strTitleLesson = event.getTitle().replace("-","");
            int numberTitle = 15;
            if (strTitleLesson.length()>62){
                numberTitle = 12;
            }
            titleArr = strTitleLesson.split(" ");
            if (titleArr.length > numberTitle){
                String hienThiTitle = "";
                for(int i = 0; i < numberTitle; i++){
                    hienThiTitle = hienThiTitle +" "+ titleArr[i];
                }
                // A kept title over 51 characters falls back to 7 words; titleArr has at least 13
                // entries here, so indices 0 to 6 are present.
                if (hienThiTitle.length() > 51){
                    hienThiTitle = "";
                    for (int t = 0; t< 7; t++){
                        hienThiTitle = hienThiTitle + " "+ titleArr[t];
                    }
                }
                ((NomalViewHolder) holder).tv_title.setText(hienThiTitle+"...");
            }else {
                ((NomalViewHolder) holder).tv_title.setText(strTitleLesson);
            }
            // A null avatar shows a local drawable; otherwise Picasso loads the avatar, showing a
            // placeholder until it arrives.
            if (event.getAvatar() == null){
                ((NomalViewHolder) holder).img_tag.setImageResource(R.drawable.ic_profile);
            }else {
                Picasso.with(context).load(event.getAvatar()).placeholder(R.drawable.univercity_icon).into(((NomalViewHolder) holder).img_tag);
            }
            ((NomalViewHolder) holder).rlIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetWork();
                    // A link value of "1" means open the redirect link in an external viewer
                    // through ACTION_VIEW; when that link is null, the click does nothing.
                    if ("1".equals(event.getLink())){
                        if (event.getRedirect_link()!=null){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getRedirect_link()));
                            context.startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(context, DetailLessonActivity.class);
                        // The detail screen gets the article id, the full title, and the shortened
                        // title exactly as displayed in the row when clicked.
                        intent.putExtra("articleId", event.getArticleId());
                        intent.putExtra("title", event.getTitle());
                        intent.putExtra("title_lesson", ((NomalViewHolder) holder).tv_title.getText().toString());
                        context.startActivity(intent);
                    }
                }
            });


        }else if(viewType == ITEM_TYPE_HEADER){
            // Header rows store their display text directly as a String element of the list.
            String name = (String)data.get(position);
            ((HeaderViewHolder)holder).txtName.setText(name);
        }else if (viewType == ITEM_TYPE_SECOND_EVENT){
            final EventRecycler event = (EventRecycler) data.get(position);
            EventTwoViewHolder eventTwoViewHolder  = (EventTwoViewHolder) holder;
            eventTwoViewHolder.tvEventTwo.setText("* "+event.getTitle());
            eventTwoViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetWork();
                    // Only when checkNetWork found an active network is the clicked id saved under
                    // Constants.strItemIdHome, and the hosting activity is finished and restarted
                    // with its own intent so it reloads with that id.
                    if (netWork){
                        AppConfig.setSPStringValue(context, Constants.strItemIdHome, event.getId());
                        // The cast requires the adapter's context to be an Activity; any other
                        // context throws ClassCastException here.
                        Intent intent = ((Activity)context).getIntent();
                        ((Activity)context).finish();
                        context.startActivity(intent);
                        notifyDataSetChanged();
                    }
                }
            });
        }else {
            // The holder is kept so the asynchronous ad callbacks can reach it once an ad arrives.
            mHolder = holder;
            if (demLanHienQuangCao == 0){
                quangCaoNativeMoi(true, true);
            }
            demLanHienQuangCao = demLanHienQuangCao + 1;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order String, Event, EventRecycler, QuangCao; an element of any other
        // class gets the RecyclerView.Adapter default of 0, the same value as ITEM_TYPE_HEADER.
        if (data.get(position) instanceof String){
            return ITEM_TYPE_HEADER;
        }else if (data.get(position) instanceof Event){
            return ITEM_TYPE_NORMAL;
        }
        else if(data.get(position) instanceof EventRecycler){
            return ITEM_TYPE_SECOND_EVENT;
        }
        else if (data.get(position) instanceof QuangCao){
            return ITEM_TYPE_ADS;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds the views of an Event row; rlIntro is the click target that opens the link or the
     * detail screen.
     */
    public class NomalViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title, tv_intro;
        ImageView img_tag;
        RelativeLayout rlIntro;
        public NomalViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.title_tag);
            tv_intro = itemView.findViewById(R.id.intro_tag);
            img_tag = itemView.findViewById(R.id.img_tag);
            rlIntro = itemView.findViewById(R.id.rl_intro);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView txtName;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.title_tag2);
        }
    }
    public class EventTwoViewHolder extends RecyclerView.ViewHolder{
        private TextView tvEventTwo;
        private  RelativeLayout relativeLayout;
        public EventTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvEventTwo = itemView.findViewById(R.id.tv_event_two);
            relativeLayout = itemView.findViewById(R.id.rl_rcv);
        }
    }
    /**
     * Holds the FrameLayout into which a loaded native ad view is placed.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout flAdview;
        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            flAdview = itemView.findViewById(R.id.fl_adview_recycler);
        }
    }

    /**
     * Sets netWork to true whenever the system reports any active network, without checking
     * whether it is connected; callers read the field after calling this.
     */
    public void checkNetWork() {
        // kiem tra ket noi mang
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            netWork = false;
        } else {
            netWork = true;
        }
    }


    // native
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        // Registers video lifecycle callbacks whose only override, onVideoEnd, just calls the
        // superclass.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Registering the asset views with the ad view lets the SDK track them as parts of this
        // ad.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        // A NullPointerException from a missing view or asset is logged, and setup continues with
        // the media and image.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            // Set other ad assets
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        } catch (NullPointerException ex){
            Log.d("no content","QC kh\u00f4ng tr\u1ea3 v\u1ec1 n\u1ed9i dung");
        }
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Video ads show the MediaView and hide the image; otherwise the first ad image, if there
        // is one, fills the ImageView and the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }

        }
        // The ad is attached only after all asset views are registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // Same registration as the app-install view, plus an advertiser view that is hidden when
        // the ad has none.
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        try {
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

            // The image list is null-checked; with no images the image view keeps its layout
            // contents.
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images != null && images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }

            // Hide the advertiser view when the ad has no advertiser.
            if (nativeContentAd.getAdvertiser() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
            } else {
                adView.getAdvertiserView().setVisibility(View.GONE);
            }

            // Attaching is inside the try, so a NullPointerException on any earlier asset leaves
            // the ad unattached, and the exception is silently dropped.
            adView.setNativeAd(nativeContentAd);
        } catch (NullPointerException ex){

        }
    }

    /**
     * Builds one AdLoader for ADMOB_AD_UNIT_ID, registering an app-install listener and a content
     * listener according to the two flags (both true from onBindViewHolder). Whichever ad loads is
     * inflated from its own layout, filled, and swapped into mHolder's FrameLayout with a fade-in.
     */
    private void quangCaoNativeMoi(boolean app_install , boolean content){

        AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);
        try {
            if (app_install){
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // Inflating through the Activity's layout inflater needs the adapter's
                        // context to be an Activity.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView)
                                ((Activity)context).getLayoutInflater().inflate(R.layout.ad_app_install_recycler, null);
                        populateAppInstallAdView(appInstallAd, adView);
                        // Removing existing children first keeps only the newest ad in the slot.
                        if (((AdsViewHolder)mHolder).flAdview != null){
                            ((AdsViewHolder)mHolder).flAdview.removeAllViews();
                            ((AdsViewHolder)mHolder).flAdview.addView(adView);
                            Animation fadeIn = AnimationUtils.loadAnimation(context,
                                    R.anim.fade_in_slow);
                            ((AdsViewHolder)mHolder).flAdview.startAnimation(fadeIn);
                        }

                    }
                });
            }

            if (content){
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        NativeContentAdView adView = (NativeContentAdView)
                                ((Activity)context).getLayoutInflater().inflate(R.layout.ad_content_recycler, null);
                        populateContentAdView(contentAd, adView);
                        if (((AdsViewHolder)mHolder).flAdview != null){
                            ((AdsViewHolder)mHolder).flAdview.removeAllViews();
                            ((AdsViewHolder)mHolder).flAdview.addView(adView);
                            Animation fadeIn = AnimationUtils.loadAnimation(context,
                                    R.anim.fade_in_slow);
                            ((AdsViewHolder)mHolder).flAdview.startAnimation(fadeIn);
                        }
                    }
                });
            }

            // Video ads start muted; the options apply to every ad this loader returns.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            // Load failures are ignored, so the slot stays empty, and because the bind counter is
            // already above 0, later binds do not request again.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            // Registers one device as a test device for this request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("FE9A089B98A9E917BBB0051244DD15AC")
                    .build();
            // loadAd returns immediately; the listeners above run when an ad arrives.
            adLoader.loadAd(adRequest);
        }catch(NullPointerException ex){
            // A NullPointerException anywhere in building the request is logged, and no ad is
            // loaded.
            Log.d("mull", "null");
        }

    }
}
