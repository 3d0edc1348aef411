/*
 * Fragment that downloads a file and shows its progress. After initViews, it either starts the
 * download or calls showEmpty, depending on loadOnCreate. The repository then reports progress as
 * a percentage to onProgress, and the outcome to the FileCallback success and error methods left
 * to subclasses.
 */
package com.zensalio.ink.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalio.ink.R;
import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.service.FileCallback;
import com.zensalio.ink.net.NetworkUtil;

//带文件下载的fragment基类
public abstract class BaseFragment extends Fragment implements FileCallback {

    protected DataRepository repository;
    protected boolean loadOnCreate;
    protected String url;
    protected TextView progressText;
    protected String key;
    protected String value;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        if (loadOnCreate) {
            loadData();
        } else {
            showEmpty();
        }
    }

    protected void loadData() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),
                    getString(R.string.prompt_network_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Arguments go by position: url is used as the directory, key as the file name and
            // value as the address to download.
            repository.downloadToFragment(url, key, value, this);
        }
    }

    @Override
    public void onProgress(long progress) {
        // Zero or less hides the label; 42 shows "42%".
        if (progress <= 0) {
            progressText.setVisibility(View.GONE);
            progressText.setText("");
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(progress + "%");
        }
    }

    //要进入repository,需要url参数
    protected abstract void initViews();

    protected abstract void showEmpty();


}
