/*
 * Fragment that fetches list data once its activity exists: initViews, then loadRequest to build
 * request, then requestData. requestData hands request and this fragment to repository, so the
 * ListCallback results come back here.
 */
package com.zensalio.ink.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toast;

import com.zensalio.ink.R;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.DataRepository;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.net.NetworkUtil;

//请求列表数据的fragment基类
public abstract class BaseDataFragment extends Fragment implements ListCallback {

    /**
     * Public and not assigned here; it must be set before onActivityCreated, because requestData
     * dereferences it.
     */
    public DataRepository repository;
    protected ApiRequest request;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        loadRequest();
        requestData();
    }

    public void requestData() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),
                    getString(R.string.prompt_network_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            // A subclass that leaves request null gets no fetch and no callback.
            if (null != request) {
                repository.fetchDataForFragment(request, this);
            }
        }
    }


    protected abstract void initViews();

    //在这里创建request
    protected abstract void loadRequest();

}
