/*
 * Shows one medical letter, picked by the id passed in the intent. The letter is read from the
 * local store first. If it is not there, a request is posted and the screen waits for the
 * ObjectCallback methods onResult or onError. Once a letter is in the shared letter field,
 * showLetter picks a fragment by the letter's type, and videos on mobile data can go through a
 * confirmation dialog first. The dialog's buttons read the same letter field later on.
 */
package com.priveren.zensalio.medinfoportal.modules.medicalletter.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.activity.BaseCalnenixActivity;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.ObjectCallback;
import com.zensalio.ink.utils.DateUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.modules.home.settings.HomeSyncManager;
import com.priveren.zensalio.medinfoportal.modules.listdetail.ExternalVideoFragment;
import com.priveren.zensalio.medinfoportal.modules.listdetail.WebContentFragment;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.models.MedicalLetter;
import com.priveren.zensalio.medinfoportal.modules.medicalletter.service.MedicalLetterStore;
import com.priveren.zensalio.medinfoportal.widgets.actionbar.IDoctorActionBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MedicalLetterDetailActivity extends BaseCalnenixActivity implements ObjectCallback {
    private IDoctorActionBar actionBar;
    private int letterId;
    /**
     * Set by loadLetter from the store or by onResult from the server, then read by showLetter and
     * the dialog buttons.
     */
    MedicalLetter letter;
    private ProgressBar progressBar;
    private WebContentFragment webPageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadLetter reads letterId and mService, and showLetter touches progressBar and
        // actionBar, so all of these must be set before this call.
        loadLetter();
    }

    @Override
    protected void initActivity() {
        // A missing extra gives id 0, which is then looked up and requested like any other id.
        letterId = getIntent().getIntExtra("Detail_Id", 0);
        mService = new MedicalLetterStore(this);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_medical_letter_detail);
        HomeSyncManager sync = new HomeSyncManager(this);
        String title = sync.getSetting("MedicalLetter");
        actionBar = ((IDoctorActionBar) findViewById(R.id.top_action_bar));
        // The title comes from the same setting as the list screen, with the same fallback to the
        // resource title.
        if (StringUtils.isEmpty(title)) {
            actionBar.setTitleAndLeftAction(R.string.include_info_menu_title_name_medical_letter, false);
        } else {
            actionBar.setTitleTextAndLeftAction(title, false);
        }
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
    }

    @Override
    protected void initCalnenix() {
        mCalnenixPath = "/acmeservice/acmemedicalletter/item";
        mContentGroup = "Acme Medical Letter Item";
    }

    // Uses the stored letter when present, otherwise requests it from the server
    private void loadLetter() {
        // A null result, whether the row is missing or the lookup threw, sends control to the
        // server request.
        letter = (MedicalLetter) mService.getItem(letterId);
        if (letter == null) {
            RequestParams params = new RequestParams();
            params.add("type", "MedicalLetter");
            params.add("id", new StringBuilder(String.valueOf(letterId)).toString());
            ApiRequest localApiRequest = new ApiRequest("https://portal.example/idoctorliteapi/MedicalSquare",
                    "LoginToken", AppSession.loginToken, params, new TypeToken<List<MedicalLetter>>() {
            }.getType());
            mService.postData(localApiRequest);
            return;
        }
        // A letter found locally is marked read and written back through saveItem before it is
        // displayed.
        letter.setRead(true);
        mService.saveItem(letter);
        showLetter();
    }

    /**
     * Hides the progress bar, logs a media event, and adds exactly one fragment to
     * layout_fragment_container, chosen by the letter type compared case-insensitively. A type
     * other than VIDEO, IMG, PDF or URL adds no fragment.
     */
    private void showLetter() {
        progressBar.setVisibility(View.GONE);
        // An empty type is treated as a PDF, so it reaches the PDF branch below.
        if (StringUtils.isEmpty(letter.getType())) {
            letter.setType("PDF");
        }
        // The event path ends with the letter id, for example
        // "/acmeservice/acmemedicalletter/item/42" for id 42.
        callCalnenixMediaEvent("/acmeservice/acmemedicalletter/item/" + letter.getId(), "Acme Medical Letter Item", letter.getTitle(), letter.getType());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if ("VIDEO".equalsIgnoreCase(letter.getType())) {
            // The action bar is hidden for video, and toggleActionBar can bring it back.
            actionBar.setVisibility(View.GONE);
            // The Wi-Fi prompt flag defaults to true when it has never been stored.
            boolean bool = Prefs.getBoolean(this, "Wifi_Prompt", true);
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Either state stays null when the device reports no network of that kind, and a null
            // state never matches CONNECTED or CONNECTING.
            NetworkInfo.State mobile = null;
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            NetworkInfo.State wifi = null;
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
            // On mobile data with the Wi-Fi prompt enabled, ask before playing
            if (((mobile != null) && (mobile == NetworkInfo.State.CONNECTED) || (mobile == NetworkInfo.State.CONNECTING)) && (bool)) {
                showMobileNetworkPrompt();
            } else if (((wifi == NetworkInfo.State.CONNECTED) ||
                    (wifi == NetworkInfo.State.CONNECTING) ||
                    (!bool)) &&
                    (letter.getUrl() != null) && (letter.getUrl().length() > 0)) {
                // The suffix check is case-insensitive because the URL is uppercased first. For
                // example, "clip.mp4" becomes "CLIP.MP4" and goes to the built-in player, while
                // any other URL is handed to ExternalVideoFragment under the "Video_Url" argument.
                if (letter.getUrl().toUpperCase(DateUtils.getLocale(this)).endsWith(".MP4")) {
                    com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment videoFragment = new com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment();
                    videoFragment.setVideoUrl(letter.getUrl());
                    transaction.add(R.id.layout_fragment_container, videoFragment);
                    transaction.commit();
                } else {
                    ExternalVideoFragment webVideoFragment = new ExternalVideoFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("Video_Url", letter.getUrl());
                    webVideoFragment.setArguments(arguments);
                    transaction.add(R.id.layout_fragment_container, webVideoFragment);
                    transaction.commit();
                }
            }
        } else if ("IMG".equalsIgnoreCase(letter.getType())) {
            // IMG and PDF letters are passed as whole objects to their fragments, while URL
            // letters only pass their URL and title.
            com.priveren.zensalio.medinfoportal.modules.medicalletter.fragments.MedicalLetterDetailFragment imageFragment = new com.priveren.zensalio.medinfoportal.modules.medicalletter.fragments.MedicalLetterDetailFragment();
            imageFragment.setLetter(letter);
            transaction.add(R.id.layout_fragment_container, imageFragment);
            transaction.commit();
        } else if ("PDF".equalsIgnoreCase(letter.getType())) {
            com.priveren.zensalio.medinfoportal.modules.medicalletter.fragments.MedicalLetterDetailScreenFragment pdfFragment = new com.priveren.zensalio.medinfoportal.modules.medicalletter.fragments.MedicalLetterDetailScreenFragment();
            pdfFragment.setLetter(letter);
            transaction.add(R.id.layout_fragment_container, pdfFragment);
            transaction.commit();
        } else if ("URL".equalsIgnoreCase(letter.getType())) {
            // The web fragment is kept in a field, unlike the other fragments.
            webPageFragment = new WebContentFragment();
            webPageFragment.setPageInfo(letter.getUrl(), letter.getTitle());
            transaction.add(R.id.layout_fragment_container, webPageFragment);
            transaction.commit();
        }
    }

    @Override
    public <T> void onResult(boolean isSuccess, T result) {
        // The result is cast straight to a single letter and then marked read.
        letter = ((MedicalLetter) result);
        letter.setRead(true);
        // In MedicalLetterStore, deleteItem writes the letter through insertLetter, which calls
        // saveMedicalLetter.
        mService.deleteItem(letter);
        showLetter();
    }

    @Override
    public void onError(int resultCode) {
        // A code of 0 shows the no-letters message. Any other code is turned into text by
        // ErrorMessages. In both cases the screen then closes.
        if (resultCode == 0) {
            Toast.makeText(this, getString(R.string.error_no_medical_letters), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, ErrorMessages.getMessage(getApplicationContext(), resultCode), Toast.LENGTH_SHORT).show();
        }
        closeScreen(null);
    }

    /**
     * Switches the action bar between VISIBLE and GONE. An INVISIBLE bar is left as it is.
     */
    public void toggleActionBar() {
        if (actionBar.getVisibility() == View.VISIBLE) {
            actionBar.setVisibility(View.GONE);
            return;
        }
        if (actionBar.getVisibility() == View.GONE) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before a video plays on mobile data. Close ends the activity, and Continue adds the
     * same video fragment that showLetter would add on Wi-Fi.
     */
    @SuppressLint("InflateParams")
    private void showMobileNetworkPrompt() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_download_prompt, null);
        final TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        final Button buttonClose = (Button) view.findViewById(R.id.button_close);
        final Button buttonDownload = (Button) view.findViewById(R.id.button_download);
        buttonDownload.setText(R.string.dialog_button_continue);
        textView.setText(R.string.txt_mobile_connected_message);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.txt_mobile_connected_title);
        dialog.setContentView(view);
        // Because the dialog cannot be cancelled, the only ways out are its two buttons.
        dialog.setCancelable(false);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // An empty or null URL dismisses the dialog without adding a fragment.
                if ((letter.getUrl() != null) && (letter.getUrl().length() > 0)) {
                    if (letter.getUrl().toUpperCase(DateUtils.getLocale(MedicalLetterDetailActivity.this)).endsWith(".MP4")) {
                        com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment videoFragment = new com.priveren.zensalio.medinfoportal.modules.listdetail.VideoPlaybackFragment();
                        videoFragment.setVideoUrl(letter.getUrl());
                        fragmentTransaction.add(R.id.layout_fragment_container, videoFragment);
                        fragmentTransaction.commit();
                    } else {
                        ExternalVideoFragment webVideoFragment = new ExternalVideoFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("Video_Url", letter.getUrl());
                        webVideoFragment.setArguments(arguments);
                        fragmentTransaction.add(R.id.layout_fragment_container, webVideoFragment);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
        dialog.show();
    }
}
