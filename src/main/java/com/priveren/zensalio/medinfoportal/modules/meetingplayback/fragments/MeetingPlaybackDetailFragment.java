/*
 * Shows the detail page of a meeting playback, or of one of its sub videos, and feeds the other
 * playback pages from it. onCreateView reads the record id and mode from the hosting activity's
 * intent. initViews() builds the matching ApiRequest, and onListResult stores the fetched records
 * and calls loadRequest(), which fills every view from the locally stored record. Images with no
 * stored local path are fetched by downloadImage() and arrive in onDownloaded(), which saves the
 * file path on the record and shows the bitmap. The click handlers pass fields set by loadRequest
 * (playUrl, surveyUrl, subVideoUrls) on to other activities.
 */
package com.priveren.zensalio.medinfoportal.modules.meetingplayback.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DownloadCallback;
import com.zensalio.ink.util.ImageUtils;
import com.zensalio.ink.util.Prefs;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.AppSession;
import com.priveren.zensalio.medinfoportal.settings.ErrorMessages;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.priveren.zensalio.medinfoportal.common.MaterialEntryPoint;
import com.priveren.zensalio.medinfoportal.modules.IDoctorApplication;
import com.priveren.zensalio.medinfoportal.modules.meetingmaterial.activities.MeetingMaterialActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.activities.MeetingPlaybackDetailPlayVideoActivity;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.adapters.MeetingPlaybackSimpleAdapter;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlayback;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.MeetingPlaybackSubVideos;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.models.RecommendVideo;
import com.priveren.zensalio.medinfoportal.modules.meetingplayback.data.MeetingPlaybackSubVideoSync;
import com.priveren.zensalio.medinfoportal.modules.meetingsurvey.activities.MeetingSurveyDetailActivity;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.activities.MultipleSpeakerActivity;
import com.priveren.zensalio.medinfoportal.widgets.listview.ListViewForScrollView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingPlaybackDetailFragment extends BaseDataFragment implements DownloadCallback {
    // folder markers that tell speaker and thumbnail downloads apart
    private String speakerKey = "MeetingPlaybackSpeaker";
    /**
     * The marker becomes the last folder of the download path, so onDownloaded tells thumbnail
     * files from speaker files by a substring check. Neither marker contains the other, so a path
     * matches at most one of them.
     */
    private String headerKey = "MeetingPlaybackHeader";
    private ScrollView scrollView;
    private TextView playVideoText;
    private TextView titleText;
    private ImageView thumbnailImage;
    private View summaryLabel;
    private View summaryDivider;
    private TextView summaryText;
    private LinearLayout speakerInfoLayout;
    private View speakerDivider;
    private ImageView speakerImage;
    private TextView speakerNameText;
    private TextView speakerHospitalText;
    private TextView speakerDepartmentText;
    private TextView speakerDescriptionText;
    private View multipleSpeakerDivider;
    private RelativeLayout multipleSpeakerLayout;
    private Button multipleSpeakerButton;
    private View surveyLayout;
    private View surveyDivider;
    private Button surveyButton;
    private View materialsLayout;
    private View materialsDivider;
    private Button materialsButton;
    private ListViewForScrollView subVideoList;
    private TextView subVideoEmptyText;
    private LinearLayout recommendLayout;

    /**
     * Backs subVideoAdapter, one map per row keyed by "Sub_Video_title". loadRequest clears and
     * refills this same list instead of replacing it, because the adapter keeps the reference.
     */
    private List<HashMap<String, Object>> subVideoItems = new ArrayList<>();

    private MeetingPlaybackSimpleAdapter subVideoAdapter;

    MeetingPlayback playback;
    String surveyUrl;
    boolean isSubVideo = false;
    /**
     * Replaced in onCreateView, where a missing "Detail_Id" extra gives -1. The value is sent as
     * the request id, used as the storage key and passed to every child page.
     */
    int detailId = 0;
    String playUrl = "";
    /**
     * Built from this record's sub videos in row order, so index i holds the URL of list row i. A
     * tapped sub video's page receives it as its intentSubVideoUrls.
     */
    String[] subVideoUrls;
    /**
     * The sibling URL list this page was opened with. It is forwarded unchanged to the player and
     * stays null on a main playback page.
     */
    String[] intentSubVideoUrls;
    int subVideoIndex = -1; // index of this sub video in the list it was opened from, -1 otherwise
    /**
     * A second sync object, built like the inherited repository, used only in onDownloaded to
     * reload and resave a record after an image arrives.
     */
    private MeetingPlaybackSubVideoSync localPlaybackStorage;
    /**
     * Filled only when the "MainRecommendVideo" preference is true, and sent to the player only
     * from a main playback page.
     */
    List<RecommendVideo> recommendVideos = null;
    private boolean fromPush = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meetingplaybackdetail, container, false);

        // initViews() and loadRequest() depend on isSubVideo and detailId, so these extras are
        // read from the activity's intent first. "FromPush" is passed through to the request
        // parameters.
        Intent intent = getActivity().getIntent();
        isSubVideo = intent.getBooleanExtra("IsMeetingPlaybackSubVideo", false);
        detailId = intent.getIntExtra("Detail_Id", -1);
        fromPush = intent.getBooleanExtra("FromPush", false);
        // Only sub video pages carry a sibling URL list and a position. For a main playback,
        // intentSubVideoUrls stays null and subVideoIndex stays -1.
        if (isSubVideo) {
            intentSubVideoUrls = intent.getStringArrayExtra("PlaybackSubVideoUrls");
            subVideoIndex = intent.getIntExtra("PlaybackSubVideoIndex", -1);
        }

        initViews(view);
        return view;
    }

    @Override
    protected void initViews() {
        // Both storage objects take the mode flag, so main playbacks and sub videos are stored and
        // looked up separately.
        repository = new MeetingPlaybackSubVideoSync(getActivity(), isSubVideo);
        localPlaybackStorage = new MeetingPlaybackSubVideoSync(getActivity(), isSubVideo);


        // Both parameters are strings. For example, detailId 42 opened from a push gives id=42 and
        // FromPush=true.
        RequestParams params = new RequestParams();
        params.add("id", Integer.toString(detailId));
        params.add("FromPush", fromPush ? "true" : "false");
        // The mode selects the endpoint. Both decode to a List<MeetingPlayback>, and onListResult
        // reads the recommended videos from element 0.
        if (!isSubVideo)
            request = new ApiRequest("https://portal.example/idoctorliteapi/playbackdetail", "LoginToken", AppSession.loginToken, params, new TypeToken<List<MeetingPlayback>>() {
            }.getType());
        else request = new ApiRequest("https://portal.example/idoctorliteapi/playbacksubvideo", "LoginToken", AppSession.loginToken, params, new TypeToken<List<MeetingPlayback>>() {
        }.getType());
    }

    protected void initViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.fragment_meeting_playback_detail_scrollview);
        //----------playvideoview----------
        playVideoText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_playvideo);
        // The play control is a text glyph drawn in the FontAwesome typeface, not an image.
        playVideoText.setText(getActivity().getString(R.string.PlayVideoIcon));
        playVideoText.setTypeface(IDoctorApplication.fontAwesome);
        bindPlayButton();

        //----------titleview----------
        titleText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_titile);
        thumbnailImage = (ImageView) view.findViewById(R.id.fragment_meeting_playback_detail_thumbnailimage);

        //----------summaryview----------
        summaryLabel = view.findViewById(R.id.fragment_meeting_playback_detail_sumarry_label);
        summaryDivider = view.findViewById(R.id.fragment_meeting_playback_detail_degree_bottomline);
        summaryText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_description);

        //----------speakerview----------
        speakerInfoLayout = (LinearLayout) view.findViewById(R.id.fragment_meeting_playback_detail_speaker_info_layout);
        speakerDivider = view.findViewById(R.id.fragment_meeting_playback_detail_speaker_info_bottomline);
        speakerImage = (ImageView) view.findViewById(R.id.fragment_meeting_playback_detail_speakericon);
        speakerNameText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_speakername);
        speakerHospitalText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_speaker_hospital);
        speakerDepartmentText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_speaker_department);
        speakerDescriptionText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_speaker_expertice);

        //----------multiple speaker--------------
        multipleSpeakerDivider = view.findViewById(R.id.fragment_meeting_playback_detail_multiplespeaker_bottomline);
        multipleSpeakerLayout = (RelativeLayout) view.findViewById(R.id.fragment_meeting_playback_detail_multiplespeaker_layout);
        multipleSpeakerButton = (Button)view.findViewById(R.id.fragment_meeting_playback_detail_multiplespeaker);
        // The survey, material and multiple speaker buttons share one listener, which tells them
        // apart by each button's view tag.
        bindButtonClick(multipleSpeakerButton);

        //----------surveyview----------
        surveyDivider = view.findViewById(R.id.fragment_meeting_playback_detail_survey_bottomline);
        surveyLayout = view.findViewById(R.id.fragment_meeting_playback_detail_survey);
        surveyButton = (Button) view.findViewById(R.id.fragment_meeting_playback_detail_btnsurvey);
        bindButtonClick(surveyButton);

        //------------MeetingMaterial Button
        materialsDivider = view.findViewById(R.id.fragment_meeting_playback_detail_meetingmaterial_bottomline);
        materialsLayout = view.findViewById(R.id.fragment_meeting_playback_detail_meetingmaterial);
        materialsButton = (Button) view.findViewById(R.id.fragment_meeting_playback_detail_btnviewmaterial);
        bindButtonClick(materialsButton);

        //----------subvideo list----------
        subVideoList = (ListViewForScrollView) view.findViewById(R.id.fragment_meeting_playback_detail_subvideolist);
        bindSubVideoList();
        // Binds each row's "Sub_Video_title" value to the meetingplayback_title text view of the
        // row layout.
        subVideoAdapter = new MeetingPlaybackSimpleAdapter(getActivity(), subVideoItems, R.layout.meetingplayback_listview_item, new String[]{"Sub_Video_title"}, new int[]{R.id.meetingplayback_title});
        subVideoList.setAdapter(subVideoAdapter);
        recommendLayout = (LinearLayout) view.findViewById(R.id.fragment_meeting_playback_detail_recommendvideo_layout);
        // Sub video pages hide the survey and recommendation sections here. loadRequest only
        // changes survey visibility for main playbacks, so these sections stay hidden.
        if (isSubVideo) {
            surveyLayout.setVisibility(View.GONE);
            surveyDivider.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        }
        subVideoEmptyText = (TextView) view.findViewById(R.id.fragment_meeting_playback_detail_subvideolist_empty);
    }

    @Override
    protected void loadRequest() {
        // Reads from local storage, not from the response. A null result means nothing is stored
        // yet for this id: the page stays unfilled at the top until onListResult saves data and
        // calls this again.
        playback = (MeetingPlayback) repository.getItem(detailId);
        if (playback == null) {
            scrollView.smoothScrollTo(0, 0);
            scrollView.setVerticalScrollBarEnabled(false);
        } else {
            playUrl = playback.getUrl();
            // With no stored local path, the thumbnail is downloaded under headerKey. If a path is
            // stored but the file is gone, the image view is left as it was and no new download
            // starts.
            if (StringUtils.isEmpty(playback.getThumbnailImageLocalPath())) {
                downloadImage(headerKey, playback.getThumbnailImage());
            } else {
                File file = new File(playback.getThumbnailImageLocalPath());
                if (file.exists()) {
                    Bitmap bitmap = ImageUtils.decodeFile(playback.getThumbnailImageLocalPath());
                    thumbnailImage.setImageBitmap(bitmap);
                }
            }

            titleText.setText(playback.getTitle().toString());
            // An empty summary hides its label and divider, but the text view is still set, here
            // to an empty string.
            if (StringUtils.isEmpty(playback.getSummary().toString())) {
                summaryLabel.setVisibility(View.GONE);
                summaryDivider.setVisibility(View.GONE);
            }
            summaryText.setText(playback.getSummary().toString());

            speakerNameText.setText(playback.getSpeaker().toString());
            speakerHospitalText.setText(playback.getSpeakerHospitalName().toString());
            speakerDepartmentText.setText(playback.getSpeakerDepartmentName().toString());
            speakerDescriptionText.setText(playback.getSpeakerDescription().toString());

            //-----survey-----
            surveyUrl = playback.getSurveyUrl();

            //-----MeetingMaterial-----
            if(playback.isHasMeetingMaterials()){
                // Unlike the summary, the materials section is set visible or gone on every load,
                // following the record's flag.
                materialsLayout.setVisibility(View.VISIBLE);
                materialsDivider.setVisibility(View.VISIBLE);
            }else{
                materialsLayout.setVisibility(View.GONE);
                materialsDivider.setVisibility(View.GONE);
            }

            // On sub video pages the survey section keeps the GONE state set in initViews(view).
            // On main pages it shows only when a survey URL exists.
            if (!isSubVideo) {
                if (!StringUtils.isEmpty(playback.getSurveyUrl())) {
                    surveyLayout.setVisibility(View.VISIBLE);
                    surveyDivider.setVisibility(View.VISIBLE);
                } else {
                    surveyLayout.setVisibility(View.GONE);
                    surveyDivider.setVisibility(View.GONE);
                }
            }

            // The speaker picture follows the same local-path-or-download rule as the thumbnail,
            // but it goes through toDisplayBitmap before it is shown.
            if (StringUtils.isEmpty(playback.getSpeakerLocalPath())) {
                downloadImage(speakerKey, playback.getSpeakerImageUrl());
            } else {
                File file = new File(playback.getSpeakerLocalPath());
                if (file.exists()) {
                    Bitmap bitmap = ImageUtils.toDisplayBitmap(ImageUtils.decodeFile(playback.getSpeakerLocalPath()));
                    speakerImage.setImageBitmap(bitmap);
                }
            }

            // Rows and subVideoUrls are filled in the same loop, so their indexes match. With
            // three sub videos, for example, the array has length 3 and the second row's URL is at
            // index 1.
            subVideoItems.clear();
            // A non-null but empty list still hides the empty text and gives a zero-length array.
            // With a null list, subVideoUrls keeps its earlier value and the empty text shows only
            // on main pages.
            if (playback.getSubVideos() != null) {
                subVideoEmptyText.setVisibility(View.GONE);
                subVideoUrls = new String[playback.getSubVideos().size()];
                int i = 0;
                for (MeetingPlaybackSubVideos video : playback.getSubVideos()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Sub_Video_title", video.getTitle());
                    subVideoUrls[i] = video.getUrl();
                    subVideoItems.add(map);
                    i++;
                }
            } else {
                if (!isSubVideo) subVideoEmptyText.setVisibility(View.VISIBLE);
            }
            subVideoAdapter.notifyDataSetChanged();

            // More than one speaker shows only the multiple speaker button. Otherwise an empty
            // speaker name hides both speaker sections. For example, a count of 1 with name ""
            // hides everything, and a count of 2 ignores the name.
            if (playback.getMultipleSpeakerCount() > 1) {
                speakerDivider.setVisibility(View.GONE);
                speakerInfoLayout.setVisibility(View.GONE);
                multipleSpeakerDivider.setVisibility(View.VISIBLE);
                multipleSpeakerLayout.setVisibility(View.VISIBLE);
            } else if(StringUtils.isEmpty(playback.getSpeaker())){
                speakerDivider.setVisibility(View.GONE);
                speakerInfoLayout.setVisibility(View.GONE);
                multipleSpeakerDivider.setVisibility(View.GONE);
                multipleSpeakerLayout.setVisibility(View.GONE);
            } else {
                speakerDivider.setVisibility(View.VISIBLE);
                speakerInfoLayout.setVisibility(View.VISIBLE);
                multipleSpeakerDivider.setVisibility(View.GONE);
                multipleSpeakerLayout.setVisibility(View.GONE);
            }

            // Focus is moved to the play control after the content is filled in.
            playVideoText.setFocusable(true);
            playVideoText.setFocusableInTouchMode(true);
            playVideoText.requestFocus();
            scrollView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Files go to the app's private files folder plus the marker folder. detailId travels with the
     * download as a string and comes back to onDownloaded as its id.
     */
    private void downloadImage(String id, String imageUrl) {
        try {
            String path = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR + id;
            String fileName;
            // An empty URL returns before any download, so that image view stays as it was.
            if (StringUtils.isEmpty(imageUrl)) {
                return;
            } else
                fileName = UrlUtils.getFileName(imageUrl);

            // A value that is not a full URL, such as "/img/a.png", is treated as a path on the
            // portal's file service. It is wrapped with that prefix and "?redirect=true", while
            // the file name is still taken from the original value.
            if (!URLUtil.isValidUrl(imageUrl))
                imageUrl = "https://portal.example/m/files" + imageUrl + "?redirect=true";
            repository.downloadWithName(path, fileName, imageUrl, Integer.toString(detailId), this);
        } catch (Exception ex) {
        }
    }

    @Override
    public <T> void onListResult(boolean isSucceeded, List<T> data) {
        // Failures do nothing here and are reported through onError. On success the records are
        // saved first, so the following loadRequest can read them from storage.
        if (isSucceeded) {
            repository.saveItems(data);
            loadRequest();
            if (Prefs.getBoolean(getActivity(),"MainRecommendVideo")) {
                recommendVideos = ((MeetingPlayback) data.get(0)).getRecommendVideos();
            }
        }
    }

    @Override
    public void onError(int statusCode) {
        // Status 0 shows the generic unknown error. Any other code is turned into a message by
        // ErrorMessages.
        if (statusCode == 0)
            Toast.makeText(getActivity(), getString(R.string.Error_Unknow), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), statusCode), Toast.LENGTH_SHORT).show();
    }

    private void bindPlayButton() {
        playVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playIntent = new Intent(getActivity(), MeetingPlaybackDetailPlayVideoActivity.class);
                // Values are read at click time, so a tap before a record loads sends an empty
                // playUrl.
                playIntent.putExtra("PlaybackPlayUrl", playUrl);
                playIntent.putExtra("IsMeetingPlaybackSubVideo", isSubVideo);
                playIntent.putExtra("PlaybackSubVideoUrls", intentSubVideoUrls);
                playIntent.putExtra("PlaybackSubVideoIndex", subVideoIndex);
                playIntent.putExtra("Detail_Id", detailId);
                // The recommendation list goes to the player only from a main playback page and
                // only when it is non-empty. It is cast to Serializable to fit the extra.
                if (!isSubVideo && recommendVideos != null && !recommendVideos.isEmpty()) {
                    playIntent.putExtra("MainRecommendVideo", (Serializable) recommendVideos);
                }
                startActivity(playIntent);
            }
        });
    }

    private void bindButtonClick(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are compared ignoring case: "survey", "viewmaterial" and "multiplespeaker".
                // A button with any other tag does nothing.
                String buttonTag = ((Button) v).getTag().toString();
                if (buttonTag.equalsIgnoreCase("survey")) {
                    Intent surveyIntent = new Intent(getActivity(), MeetingSurveyDetailActivity.class);
                    surveyIntent.putExtra("TakeSurveyUrl", surveyUrl);
                    startActivity(surveyIntent);
                }
                else if (buttonTag.equalsIgnoreCase("viewmaterial")) {
                    Intent meetingMaterialIntent = new Intent(getActivity(), MeetingMaterialActivity.class);
                    // The entry point is sent as the enum's ordinal, so the receiver must read it
                    // as an int in the same order.
                    meetingMaterialIntent.putExtra("MeetingMaterialFromFlag", isSubVideo ? MaterialEntryPoint.playbacksubvideo.ordinal(): MaterialEntryPoint.playbackmainvideo.ordinal());
                    meetingMaterialIntent.putExtra("ViewMaterialsMeetingId", detailId);
                    startActivity(meetingMaterialIntent);
                }
                else if(buttonTag.equalsIgnoreCase("multiplespeaker")) {
                    Intent multipleSpeakerIntent = new Intent(getActivity(), MultipleSpeakerActivity.class);
                    // Unlike the other pages, this one receives the id as a string, together with
                    // the mode as "subvideo" or "playback".
                    multipleSpeakerIntent.putExtra("MultipleSpeakerDetailId", Integer.toString(detailId));
                    multipleSpeakerIntent.putExtra("MultipleSpeakerType", isSubVideo ? "subvideo" : "playback");
                    startActivity(multipleSpeakerIntent);
                }
            }
        });
    }

    private void bindSubVideoList() {
        subVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another detail page in sub video mode for the tapped row. The position
                // indexes playback.getSubVideos(), which has the same order as the rows, and it
                // becomes that page's subVideoIndex next to the passed subVideoUrls.
                Intent intent = new Intent(getActivity(), MeetingPlaybackDetailActivity.class);
                intent.putExtra("Detail_Id", playback.getSubVideos().get(position).getId());
                intent.putExtra("IsMeetingPlaybackSubVideo", true);
                intent.putExtra("PlaybackSubVideoUrls", subVideoUrls);
                intent.putExtra("PlaybackSubVideoIndex", position);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDownloaded(String filename, String id) {
        // The marker folder in the returned path tells which image arrived. The id is detailId,
        // sent by downloadImage and parsed back here to reload the record. Saving the local path
        // lets later loads use the file instead of downloading again.
        if (filename.contains(speakerKey)) {
            MeetingPlayback pb = localPlaybackStorage.loadPlayback(Integer.parseInt(id));
            if (pb != null) {
                pb.setSpeakerLocalPath(filename);
                localPlaybackStorage.savePlayback(pb);
                File file = new File(filename);
                if (file.exists()) {
                    Bitmap bitmap = ImageUtils.toDisplayBitmap(ImageUtils.decodeFile(filename));
                    speakerImage.setImageBitmap(bitmap);
                }
            }
        } else if (filename.contains(headerKey)) {
            // The thumbnail branch stores its path in the same way but shows the decoded bitmap
            // without toDisplayBitmap. If the record is not in storage, nothing is saved or shown.
            MeetingPlayback pb = localPlaybackStorage.loadPlayback(Integer.parseInt(id));
            if (pb != null) {
                pb.setThumbnailImageLocalPath(filename);
                localPlaybackStorage.savePlayback(pb);
                File file = new File(filename);
                if (file.exists()) {
                    Bitmap bitmap = ImageUtils.decodeFile(filename);
                    thumbnailImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onDownloadFailed() {
    }

}
