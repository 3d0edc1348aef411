/*
 * Screen that loads list data once it is created: initRequest builds request, and unless skipLoad
 * is set, loadData asks mService to fetch it. Results return through this screen's ListCallback
 * methods.
 */
package com.zensalio.ink.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.zensalio.ink.R;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.service.ListCallback;
import com.zensalio.ink.net.NetworkUtil;

//需要网络访问的activity
public abstract class BaseNetworkActivity extends BaseCalnenixActivity implements ListCallback {

    protected boolean skipLoad;
    protected ApiRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRequest();

        if (!skipLoad) {
            loadData();
        }
    }

    public void loadData() {
        // When offline, only a short toast is shown and nothing retries.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.prompt_network_error), Toast.LENGTH_SHORT).show();
        } else {
            mService.fetchData(request);
        }
    }


    /**
     *
     * 要调用loaddata加载信息，就必须在initrequest里面有request的实例
     */
    protected abstract void initRequest();

}
