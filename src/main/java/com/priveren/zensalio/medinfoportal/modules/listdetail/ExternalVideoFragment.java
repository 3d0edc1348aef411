package com.priveren.zensalio.medinfoportal.modules.listdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// A video that is not an .mp4 file (its argument "Video_Url"): its page plays it in the web view.
public class ExternalVideoFragment extends WebContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPageInfo(getArguments().getString("Video_Url"), null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
