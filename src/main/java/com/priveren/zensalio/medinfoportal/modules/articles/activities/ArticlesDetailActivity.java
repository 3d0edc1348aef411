/*
 * Shows one article, taken from the local repository or else requested from the server, and picks
 * a fragment to display it by its type. loadArticle either finds the item and calls showArticle
 * directly, or posts a request whose reply comes back through onResult or onError. showArticle
 * fills the title and cart button, records a media event and adds a video, image, PDF summary or
 * web fragment. Before any content fragment is added, showPopupIfNeeded may raise a disclaimer
 * dialog, and video may first ask before using mobile data. callAddToCart builds a cart item from
 * the fields showArticle stored.
 */
package com.priveren.zensalio.medinfoportal.modules.articles.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.ObjectCallback;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.articles.data.ArticlesRepository;
import com.priveren.zensalio.medinfoportal.modules.articles.fragments.ArticleDetailFragment;
import com.priveren.zensalio.medinfoportal.modules.articles.fragments.ArticleSummaryFragment;
import com.priveren.zensalio.medinfoportal.modules.articles.models.Articles;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.services.CartChecker;
import com.priveren.zensalio.medinfoportal.modules.shoppingcart.models.ShoppingCartItem;
import com.priveren.zensalio.medinfoportal.settings.AppConfig;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FilterPreferences;
import com.priveren.zensalio.medinfoportal.settings.ItemType;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

@SuppressWarnings("deprecation")
public class ArticlesDetailActivity extends BaseCalnenixActivity implements ObjectCallback {
    private IDoctorActionBar actionBar;

    /**
     * Null until loadArticle finds it or onResult delivers it; showArticle and the mobile-data
     * dialog read it.
     */
    Articles article;
    private int articleId;
    private String title;
    /**
     * The value Cart marks an article opened from the cart: its title comes from the intent and
     * the cart button starts disabled.
     */
    private String articleFrom = "";

    /**
     * fileType and url are copied from the article in showArticle and go into the cart item; they
     * stay empty until then.
     */
    private String fileType = "";
    private String url = "";
    /**
     * Set by showPopupIfNeeded and read by showPopup to decide whether the never-show checkbox
     * appears.
     */
    private String popupType = "";

    private TextView titleView;
    private Button cartButton;
    private ProgressBar progressBar;
    /**
     * Assigned only for URL articles, so closeScreen can pass the back action to the page first.
     */
    private WebContentFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadArticle uses mService, articleId and the views, so those must already be set when
        // super.onCreate returns.
        loadArticle();
    }

    @Override
    protected void initActivity() {
        // A missing extra gives id 0.
        articleId = getIntent().getIntExtra("Detail_Id", 0);
        // Appending an empty string turns a missing extra into the text null rather than a null
        // reference.
        title = getIntent().getStringExtra("title")+"";
        articleFrom = getIntent().getStringExtra("ArticleFrom") + "";
        mService = new ArticlesRepository(this);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_directory_articles_detail);
        HomeSyncManager mgr = new HomeSyncManager(this);
        String menuTitle = mgr.getSetting("Articles");

        actionBar = (IDoctorActionBar)findViewById(R.id.detail_actionbar);
        if(StringUtils.isEmpty(menuTitle))
            actionBar.setTitleAndLeftAction(R.string.label_detail, false);
        else
            actionBar.setTitleTextAndLeftAction(menuTitle, false);
        titleView = (TextView)findViewById(R.id.article_detail_title);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // For a cart article the intent title is shown here, and showArticle does not replace it.
        if ("Cart".equals(articleFrom)) titleView.setText(title);
        cartButton = (Button)findViewById(R.id.btn_add_to_cart);
        // The item is already in the cart, so adding is disabled without asking CartChecker.
        if ("Cart".equals(articleFrom)){
            cartButton.setEnabled(false);
            cartButton.setText(R.string.button_cart_added);
            cartButton.setBackgroundResource(R.drawable.btn_cart_added);
        }
        progressBar = (ProgressBar)findViewById(R.id.article_detail_progressbar);
    }


    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/lillyservice/lillyarticles/item";
        mContentGroup = "Lilly Articles Item";
    }

    private void loadArticle() {
        // Looks the article up in the repository by id; null means it has to be fetched.
        article = (Articles) this.mService.getItem(this.articleId);

        // The request is sent with the session login token and this activity as ObjectCallback, so
        // the reply arrives in onResult or onError.
        if (this.article == null) {
            RequestParams params = new RequestParams();
            params.add("type", "article");
            params.add("id", this.articleId+"");
            ApiRequest request = new ApiRequest("https://api.example/idoctorliteapi/MedicalSquare", "LoginToken", AppSession.loginToken, params, new TypeToken<List<Articles>>(){}.getType());
            mService.postData(request);
        } else {
            // A local hit is marked read and saved back before display.
            this.article.setRead(true);
            this.mService.saveItem(this.article);
            showArticle();
        }
    }

    private void showArticle() {
        progressBar.setVisibility(View.GONE);
        // Kept for callAddToCart, which may run after this method returns.
        fileType = this.article.getType(); url = this.article.getUrl();
        if (!"Cart".equals(articleFrom)) {
            titleView.setText(this.article.getTitle());
            CartChecker cartChecker = new CartChecker(this);
            // The cart key is the item type ordinal and article id as strings, the same pair
            // callAddToCart stores, so both must stay in step.
            if (cartChecker.isInCart(ItemType.MedicalSquareArticle.ordinal() + "", this.article.getId() + "")) {
                cartButton.setEnabled(false);
                cartButton.setText(R.string.button_cart_added);
                cartButton.setBackgroundResource(R.drawable.btn_cart_added);
            } else {
                cartButton.setEnabled(true);
                cartButton.setText(R.string.button_add_to_cart);
                cartButton.setBackgroundResource(R.drawable.btn_cart_add);
            }
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The event path ends in the article id, so an article with id 42 gives a path ending in
        // /item/42.
        callCalnenixMediaEvent("/lillyservice/lillyarticles/item/"+article.getId(), "Lilly Articles Item", article.getTitle(), article.getType());

        // The type is matched without regard to case; a type other than VIDEO, IMG, PDF or URL
        // gets title, cart state and event but no content fragment.
        if ("VIDEO".equalsIgnoreCase(this.article.getType())) {
            showPopupIfNeeded();
            actionBar.setVisibility(View.GONE);
            // The prompt is on unless the stored preference says otherwise.
            boolean showWifiPrompt = Prefs.getBoolean(this, "Wifi_Prompt", true);
            // Check network connection type.
            // prompt the user about using cellular data
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            State mobile = null;
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null)
                mobile = netInfo.getState();

            State wifi = null;
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null)
                wifi = wifiInfo.getState();

            // Mobile is checked first: with mobile and wifi both connected and the prompt on, the
            // dialog still appears. With neither network up and the prompt on, no branch runs and
            // nothing is shown.
            if ((mobile != null && (mobile == State.CONNECTED || mobile == State.CONNECTING))
                    && showWifiPrompt) {
                showWifiPrompt();
            } else if ((wifi == State.CONNECTED || wifi == State.CONNECTING)
                    || (!showWifiPrompt)) {
                // An empty or missing URL adds no fragment. For example, clip.Mp4 uppercases to
                // CLIP.MP4 under the locale from DateUtils and goes to the playback fragment,
                // while a page link goes to the external player.
                if (this.article.getUrl() != null && this.article.getUrl().length() > 0) {
                    // mp4 videos use the playback fragment, other urls the external video fragment
                    if (this.article.getUrl().toUpperCase(DateUtils.getLocale(this))
                            .endsWith(".MP4")) {
                        VideoPlaybackFragment fragment = new VideoPlaybackFragment();
                        fragment.setVideoUrl(this.article.getUrl());
                        fragmentTransaction.add(R.id.article_detail_mainlayout, fragment);
                        fragmentTransaction.commit();
                    } else {
                        ExternalVideoFragment fragment = new ExternalVideoFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("Video_Url", this.article.getUrl());
                        fragment.setArguments(arguments);
                        fragmentTransaction.add(R.id.article_detail_mainlayout, fragment);
                        fragmentTransaction.commit();
                    }
                }
            }
        } else if ("IMG".equalsIgnoreCase(this.article.getType())) {
            showPopupIfNeeded();
            // Image articles are handed whole to ArticleDetailFragment.
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            fragment.setArticle(this.article);
            fragmentTransaction.add(R.id.article_detail_mainlayout, fragment);
            fragmentTransaction.commit();
        } else if ("PDF".equalsIgnoreCase(this.article.getType())) {
            showPopupIfNeeded();
            // PDF articles get the summary fragment rather than a direct viewer.
            ArticleSummaryFragment fragment = new ArticleSummaryFragment();
            fragment.setArticle(this.article);
            fragmentTransaction.add(R.id.article_detail_mainlayout, fragment);
            fragmentTransaction.commit();
        } else if ("URL".equalsIgnoreCase(this.article.getType())) {
            showPopupIfNeeded();
            // Kept in a field so closeScreen can ask this fragment to handle back first.
            contentFragment = new WebContentFragment();
            contentFragment.setPageInfo(this.article.getUrl(), this.article.getTitle());
            fragmentTransaction.add(R.id.article_detail_mainlayout, contentFragment);
            fragmentTransaction.commit();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResult(boolean isCallback, T result) {
        // The result is cast to a single Articles object, marked read and shown.
        this.article = (Articles) result;
        this.article.setRead(true);
        this.mService.deleteItem(this.article);
        showArticle();
    }

    @Override
    public void onError(int messageId) {
        // Id 0 is shown as a timeout; any other id is mapped to text through ErrorMessages.
        if(messageId == 0)
            Toast.makeText(this, getString(R.string.req_timeout), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), messageId), Toast.LENGTH_SHORT).show();
        // The screen closes after any error, since there is no article to show.
        closeScreen(null);
    }

    public void toggleActionBar(){
        // Only VISIBLE and GONE swap; an INVISIBLE bar is left as it is.
        if(actionBar.getVisibility() == View.VISIBLE)
            actionBar.setVisibility(View.GONE);
        else if(actionBar.getVisibility() == View.GONE)
            actionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeScreen(View v){
        // When the web fragment reports the back action as handled, for example by going back
        // within its page, the activity stays open.
        boolean handled = false;
        if(contentFragment != null)
            handled = contentFragment.handleBackPress();
        if(!handled)
            super.closeScreen(v);
    }

    @SuppressWarnings("unused")
    @SuppressLint("SimpleDateFormat")
    public void callAddToCart(View v) {
        ShoppingCartItem shoppingCartItem = new ShoppingCartItem();
        shoppingCartItem.setType(ItemType.MedicalSquareArticle.ordinal() + "");
        // The title is read from the view, so it is the intent title for cart articles and the
        // article title otherwise.
        shoppingCartItem.setTitle(titleView.getText().toString());
        shoppingCartItem.setFiletype(fileType);
        shoppingCartItem.setUrl(url);
        shoppingCartItem.setReferenceitemid(articleId + "");
        shoppingCartItem.setAuthor("");
        shoppingCartItem.setSubmittedstatus("");
        // The button is disabled only when FilterPreferences reports the add succeeded; a failed
        // add leaves it usable.
        boolean result = FilterPreferences.addToCart(this, shoppingCartItem);
        if (result) {
            Button button = (Button)v;
            button.setEnabled(false);
            button.setText(R.string.button_cart_added);
            button.setBackgroundResource(R.drawable.btn_cart_added);
        }
    }

    /**
     * Asks whether to play the video over mobile data; the dialog cannot be dismissed without a
     * choice.
     */
    @SuppressLint("InflateParams")
    private void showWifiPrompt() {
        View dialogLayout = getLayoutInflater().inflate(
                R.layout.dialog_common_two_buttons, null);
        TextView message = (TextView) dialogLayout.findViewById(R.id.prompt_message);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.prompt_close);
        Button btnOK = (Button) dialogLayout.findViewById(R.id.prompt_confirm);
        btnOK.setText(R.string.yes);
        message.setText(R.string.use_3g_prompt);

        final Dialog dialog = new Dialog(ArticlesDetailActivity.this);
        dialog.setTitle(R.string.prompt);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(false);
        // set button click listeners
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Declining closes the whole screen, since nothing else would be shown.
                ArticlesDetailActivity.this.finish();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Agreeing repeats the same MP4 versus external-player choice that showArticle
                // makes on wifi.
                if (article.getUrl() != null && article.getUrl().length() > 0) {
                    if (article.getUrl().toUpperCase(DateUtils.getLocale(ArticlesDetailActivity.this))
                            .endsWith(".MP4")) {
                        VideoPlaybackFragment fragment = new VideoPlaybackFragment();
                        fragment.setVideoUrl(article.getUrl());
                        fragmentTransaction.add(R.id.article_detail_mainlayout, fragment);
                        fragmentTransaction.commit();
                    } else {
                        ExternalVideoFragment fragment = new ExternalVideoFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("Video_Url", article.getUrl());
                        fragment.setArguments(arguments);
                        fragmentTransaction.add(R.id.article_detail_mainlayout, fragment);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
        dialog.show();
    }

    private void showPopupIfNeeded() {
        // Stored in the field before any showPopup call, which reads it for the checkbox.
        popupType = Prefs.getString(this, "LocalPopupType", "");
        // When the stored country is Korea, the popup type is ignored and the shared AppConfig
        // flag decides; agreeing clears it, so later articles skip the popup while it stays false.
        if(Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea")) {
            if(AppConfig.koreaPopupVisible)
                showPopup();
        } else {
            // An empty or hidden type shows nothing, always shows every time, optional shows until
            // the user opts out, and any other value shows nothing.
            if (!"hidden".equalsIgnoreCase(popupType) && !popupType.equalsIgnoreCase("")) {
                if ("always"
                        .equalsIgnoreCase(popupType)) {
                    showPopup();
                } else if ("optional"
                        .equalsIgnoreCase(popupType)) {
                    // With no stored choice the optional popup is shown.
                    boolean isShowMedicalSquareArticlePopup = Prefs.getBoolean(this,
                            "LocalIsShowMedicalSquareArticlePopup", true);
                    if (isShowMedicalSquareArticlePopup) {
                        showPopup();
                    }
                }
            }
        }
    }

    /**
     * Shows the disclaimer with agree and cancel buttons; the dialog cannot be dismissed without a
     * choice, and cancelling leaves the article.
     */
    @SuppressLint("InflateParams")
    private void showPopup() {
        View dialogLayout = getLayoutInflater().inflate(
                R.layout.dialog_common_two_buttons, null);
        TextView message = (TextView) dialogLayout.findViewById(R.id.prompt_message);
        if(Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea"))
            message.setText(getString(R.string.video_popup_korea));
        else
            message.setText(getString(R.string.video_popup));
        final CheckBox neverShowCheckBox = (CheckBox) dialogLayout
                .findViewById(R.id.prompt_remember_me);
        // The opt-out box only means something for the optional type, so it is hidden otherwise.
        if ("optional"
                .equalsIgnoreCase(popupType)) {
            neverShowCheckBox.setVisibility(View.VISIBLE);
        } else {
            neverShowCheckBox.setVisibility(View.GONE);
        }
        Button btnAgree = (Button) dialogLayout.findViewById(R.id.prompt_confirm);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.prompt_close);
        // Korea users get no cancel button, so agreeing is the only way past the dialog.
        if(Prefs.getString(this, "Country_Name").equalsIgnoreCase("Korea"))
            btnCancel.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(ArticlesDetailActivity.this);
        dialog.setTitle(R.string.prompt_remember_popup);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(false);

        // set button click listeners
        btnAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is cleared on every agreement, whatever the country.
                AppConfig.koreaPopupVisible = false;
                // Only a ticked box stores the opt-out; leaving it unticked keeps the popup coming
                // back.
                if (neverShowCheckBox.isChecked()) {
                    Prefs.putBoolean(ArticlesDetailActivity.this,
                            "LocalIsShowMedicalSquareArticlePopup",
                            false);
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel goes through closeScreen, so the web fragment's back handling applies
                // here too.
                closeScreen(null);
            }
        });
        dialog.show();
    }
}
