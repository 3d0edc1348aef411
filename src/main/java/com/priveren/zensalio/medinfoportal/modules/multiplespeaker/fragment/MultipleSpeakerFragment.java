/*
 * Shows the speakers stored for one detail id and speaker type, both read from the hosting
 * activity's intent. onCreateView reads the extras and binds the views, initViews builds the
 * SpeakerLoader repository, and loadRequest queries stored rows and shows either the list or an
 * empty view. loadRequest relies on initViews and onCreateView having run first. For rows without
 * a local picture it starts downloads; each finished download comes back through onDownloaded,
 * which stores the file path and rebuilds the list.
 */
package com.priveren.zensalio.medinfoportal.modules.multiplespeaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zensalio.ink.fragment.BaseDataFragment;
import com.zensalio.ink.service.DownloadCallback;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.settings.FileConstants;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.adapters.SpeakerAdapter;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.data.SpeakerLoader;
import com.priveren.zensalio.medinfoportal.modules.multiplespeaker.models.MultipleSpeaker;

import java.util.ArrayList;
import java.util.List;

public class MultipleSpeakerFragment extends BaseDataFragment implements DownloadCallback {
    private ListView speakerList;
    private RelativeLayout emptyView;

    private SpeakerAdapter adapter;

    /**
     * These defaults are overwritten by the intent extras, which are null when missing; a null
     * type then throws inside SpeakerLoader.
     */
    private String detailId = "";
    private String speakerType = "";

    private List<MultipleSpeaker> speakers = new ArrayList<MultipleSpeaker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intent intent = getActivity().getIntent();
        detailId = intent.getStringExtra("MultipleSpeakerDetailId");
        speakerType = intent.getStringExtra("MultipleSpeakerType");

        View view = inflater.inflate(R.layout.fragment_speaker, container, false);
        bindViews(view);

        return view;
    }

    @Override
    protected void initViews() {
        repository = new SpeakerLoader(getActivity(), speakerType, detailId);
        // No network request is set; the data comes from the database and from the image downloads
        // only.
        request = null;
    }

    protected void bindViews(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.speaker_empty_view);
        speakerList = (ListView) view.findViewById(R.id.speaker_list);
    }

    @Override
    protected void loadRequest() {
        // Load speakers
        speakers = repository.queryItems(detailId + speakerType);
        // With no rows, only the empty view is shown and no adapter is set.
        if (speakers == null || speakers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // download images
            downloadSpeakerImages(speakers);
            // Load adapter
            adapter = new SpeakerAdapter(getActivity(), speakers);
            speakerList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void downloadSpeakerImages(List<MultipleSpeaker> list) {
        if (list == null || list.size() == 0) {
            return;
        } else {
            // One folder per type under the app's files directory, named "MultipleSpeaker"
            // followed by the type.
            String targetPath = getActivity().getFilesDir().getPath() + FileConstants.PATH_SEPARATOR
                    + "MultipleSpeaker" + speakerType;
            for (MultipleSpeaker speaker : list) {
                // Only speakers with an empty local path and a non-empty image url are fetched, so
                // files already downloaded are skipped.
                if (StringUtils.isEmpty(speaker.getSpeakerLocalPath())
                        && !StringUtils.isEmpty(speaker.getSpeakerImageUrl())) {
                    String filename = UrlUtils.getFileName(speaker.getSpeakerImageUrl());
                    String url = speaker.getSpeakerImageUrl();
                    // Add base url if it is not a full path
                    if (!URLUtil.isValidUrl(url)) {
                        url = "https://files.example/m/files" + url + "?redirect=true";
                    }
                    // The pkid is passed as the download tag; it comes back to onDownloaded to
                    // find the row. The appended "" turns a null pkid into "null".
                    repository.downloadWithName(targetPath, filename, url, speaker.getPkid() + "", this);
                }
            }
        }
    }

    @Override
    public <T> void onListResult(boolean succeeded, List<T> items) {
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onDownloaded(String localUrl, String pkid) {
        // Downloads can finish after the fragment is detached, when getActivity would return null.
        if (!isAdded()) {
            return;
        }
        // A new loader built with the same type and detail id reaches the same stored rows as
        // repository.
        SpeakerLoader loadModel = new SpeakerLoader(getActivity(), speakerType, detailId);
        MultipleSpeaker speaker = loadModel.getSpeakerByPkid(pkid);
        if (speaker != null) {
            speaker.setSpeakerLocalPath(localUrl);
            // The local path is written to the row first, so refreshSpeakers reads it back and the
            // adapter can show the file.
            loadModel.saveSpeaker(speaker);
            refreshSpeakers();
        }
    }

    @Override
    public void onDownloadFailed() {
        if (!isAdded()) {
            return;
        }
    }

    private void refreshSpeakers() {
        // The rows are queried again so the list picks up the new local path; if none come back,
        // the current list stays as it is.
        speakers = repository.queryItems(detailId + speakerType);
        if (speakers == null || speakers.size() == 0) {
            return;
        }
        // adapter is already set here, because downloads start only in the loadRequest branch that
        // creates it.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        // A new adapter over the new list replaces the old one, so the rows rebind with the new
        // image paths.
        adapter = new SpeakerAdapter(getActivity(), speakers);
        speakerList.setAdapter(adapter);
    }
}
