/*
 * Runs HTTP requests and file downloads through HttpClient and never returns data directly: each
 * handler casts a receiver to a callback interface and reports there, so that receiver must
 * implement it. The receiver is the repository's context for fetchData, postData, submitData and
 * downloadToPath, and the passed fragment for the other three. List replies are parsed with Gson
 * into the request's responseType. Failed text requests read the error body as a ResponseStatus to
 * choose an error code. Subclasses supply local storage for T items.
 */
package com.zensalio.ink.service;

import android.app.Fragment;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensalio.ink.model.ApiRequest;
import com.zensalio.ink.model.ResponseStatus;
import com.zensalio.ink.net.HttpClient;
import com.zensalio.ink.net.NetworkUtil;
import com.zensalio.ink.util.StringUtils;
import com.zensalio.ink.util.UrlUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

//存取本地和网络数据的repository
public abstract class DataRepository<T> {

    /**
     * Serves as the receiver for context-based callbacks and as the Context for network checks and
     * HttpClient.post, so it must implement every callback interface its callers rely on.
     */
    public Context context;

    public DataRepository(Context context) {
        this.context = context;
    }

    /**
     * 通过request获取data列表，结果回调给context
     */
    public void fetchData(final ApiRequest request) {
        // Only url, path, query and params are passed to HttpClient, and any body in the request
        // is not used here. The handler reports to context, which must implement ListCallback.
        HttpClient.request(request.getUrl(), request.getPath(),request.getQuery(), request.getParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Gson builds the result from responseType, which must describe a list of T. A
                    // null or empty result is reported as onListResult(false, null), so the
                    // context never sees an empty list from this method.
                    List<T> list = new Gson().fromJson(response,
                            request.getResponseType());
                    if (null != list && list.size() != 0) {
                        ((ListCallback) context).onListResult(true, list);
                    } else {
                        ((ListCallback) context).onListResult(false, null);
                    }
                } catch (Exception e) {
                    // Parse errors, and any exception thrown by the listener's own onListResult,
                    // end here and are reported as error code 0.
                    e.printStackTrace();
                    ((ListCallback) context).onError(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    // Error code choice, shared by every text handler here: an empty body gives
                    // the HTTP status, say 500, and a body {"Status": 3} gives 3. A JSON object
                    // without Status gives 0, the int default, and a body Gson cannot parse falls
                    // to the catch and also gives 0.
                    if (StringUtils.isEmpty(responseString)) {
                        ((ListCallback) context).onError(statusCode);
                    } else {
                        ResponseStatus status = new Gson().fromJson(responseString,
                                new TypeToken<ResponseStatus>() {
                                }.getType());

                        // Gson returns null for a body such as the JSON literal null, so the HTTP
                        // status is used then.
                        if (null == status) {
                            ((ListCallback) context).onError(statusCode);
                        } else {
                            ((ListCallback) context).onError(status.getStatus());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ListCallback) context).onError(0);
                }
            }
        });
    }

    //结果回调给fragment的网络请求
    public void fetchDataForFragment(final ApiRequest request, final Fragment fragment) {

        // Same flow and error codes as fetchData, but every result goes to the given fragment,
        // which must implement ListCallback.
        HttpClient.request(request.getUrl(), request.getPath(),request.getQuery(), request.getParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    List<T> list = new Gson().fromJson(response,
                            request.getResponseType());
                    // Unlike fetchData, the false case passes the parsed list through, so the
                    // fragment may receive an empty list or null.
                    if (null != list && list.size() != 0) {
                        ((ListCallback) fragment).onListResult(true, list);
                    } else {
                        ((ListCallback) fragment).onListResult(false, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ListCallback) fragment).onError(0);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (StringUtils.isEmpty(responseString)) {
                        ((ListCallback) fragment).onError(statusCode);
                    } else {
                        ResponseStatus status = new Gson().fromJson(responseString,
                                new TypeToken<ResponseStatus>() {
                                }.getType());

                        if (null == status) {
                            ((ListCallback) fragment).onError(statusCode);
                        } else {
                            ((ListCallback) fragment).onError(status.getStatus());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ListCallback) fragment).onError(0);
                }
            }
        });
    }


    /**
     * Issues the same HttpClient.request call as fetchData, rather than HttpClient.post, and keeps
     * only the first parsed item, delivered through the context's ObjectCallback. Any further
     * items are dropped, and an empty or null list gives onResult(false, null).
     */
    public void postData(final ApiRequest request) {

        HttpClient.request(request.getUrl(), request.getPath(),request.getQuery(), request.getParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    List<T> list = new Gson().fromJson(response,
                            request.getResponseType());
                    if (null != list && list.size() != 0) {
                        ((ObjectCallback) context).onResult(true, list.get(0));
                    } else {
                        ((ObjectCallback) context).onResult(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ObjectCallback) context).onError(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Error codes follow the rule described in fetchData and are sent to the context's
                // ObjectCallback.
                try {
                    if (StringUtils.isEmpty(responseString)) {
                        ((ObjectCallback) context).onError(statusCode);
                    } else {
                        ResponseStatus status = new Gson().fromJson(responseString,
                                new TypeToken<ResponseStatus>() {
                                }.getType());

                        if (null == status) {
                            ((ObjectCallback) context).onError(statusCode);
                        } else {
                            ((ObjectCallback) context).onError(status.getStatus());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((ObjectCallback) context).onError(0);
                }
            }
        });
    }

    /**
     * Returns false when offline, and then no callback follows. True only means the request was
     * handed to HttpClient.post; the outcome arrives later through the context's StringCallback.
     */
    public boolean submitData(final ApiRequest request) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }

        // Sends getBody rather than getParams, so the request should come from the ApiRequest
        // constructor that takes a StringEntity. On success, the raw response text is passed on
        // unparsed.
        HttpClient.post(context, request.getUrl(), request.getPath(),request.getQuery(), request.getBody(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ((StringCallback) context).onSubmitSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Error codes follow the fetchData rule but go to onSubmitError.
                try {
                    if (StringUtils.isEmpty(responseString)) {
                        ((StringCallback) context).onSubmitError(statusCode);
                    } else {
                        ResponseStatus status = new Gson().fromJson(responseString,
                                new TypeToken<ResponseStatus>() {
                                }.getType());

                        if (null == status) {
                            ((StringCallback) context).onSubmitError(statusCode);
                        } else {
                            ((StringCallback) context).onSubmitError(status.getStatus());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((StringCallback) context).onSubmitError(0);
                }
            }
        });

        return true;
    }

    /*
 异步下载文件，回调给fragment处理，并报告进度
 */
    public boolean downloadToFragment(String dir, String fileName, String url, final Fragment fragment) {

        // Offline gives false with no callback. An exception while preparing the directory or
        // starting the download calls onError and gives false. Otherwise the result is true, and
        // progress, success or failure is reported later to the fragment's FileCallback.
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return false;
            }
            UrlUtils.ensureDir(dir);
            //下载文件路径：目录/temp+文件名
            final String realFileName = dir + File.separator + "temp" + fileName;

            // For dir /data/ink and fileName a.pdf, the handler writes /data/ink/tempa.pdf, and
            // onSuccess hands that path to the fragment.
            HttpClient.download(url, null, new FileAsyncHttpResponseHandler(new File(realFileName)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    ((FileCallback) fragment).onSuccess(file.getPath());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    ((FileCallback) fragment).onError();
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // Long arithmetic keeps 100 * bytesWritten from overflowing int; 512 of 2048
                    // bytes gives 51200 / 2048 = 25.
                    long count = 100L * bytesWritten / totalSize;
                    ((FileCallback) fragment).onProgress(count);
                    super.onProgress(bytesWritten, totalSize);
                }
            });
        } catch (Exception e) {
            ((FileCallback) fragment).onError();
            return false;
        }

        return true;
    }

    /*
       异步下载文件，回调给context处理
     */
    public boolean downloadToPath(String target, String temp, String url, final String label) {

        // Same temp file naming and return rules as downloadToFragment, but with no progress
        // reports. Success goes to the context as a DownloadCallback, with the saved path and the
        // caller's label passed through unchanged.
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return false;
            }
            UrlUtils.ensureDir(target);
            //下载文件路径：目录/temp+文件名
            final String realFileName = target + File.separator + "temp" + temp;

            HttpClient.download(url, null, new FileAsyncHttpResponseHandler(new File(realFileName)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    ((DownloadCallback) context).onDownloaded(file.getPath(), label);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    ((DownloadCallback) context).onDownloadFailed();
                }
            });
        } catch (Exception e) {
            ((DownloadCallback) context).onDownloadFailed();
            return false;
        }

        return true;
    }

    /*
       异步下载文件，回调给fragment处理
     */
    public boolean downloadWithName(String target, String temp, String url, final String displayName, final Fragment fragment) {

        // Like downloadToPath, except the saved path and displayName, or the failure, go to the
        // given fragment, which must implement DownloadCallback.
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return false;
            }
            UrlUtils.ensureDir(target);
            //下载文件路径：目录/temp+文件名
            final String realFileName = target + File.separator + "temp" + temp;

            HttpClient.download(url, null, new FileAsyncHttpResponseHandler(new File(realFileName)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    ((DownloadCallback) fragment).onDownloaded(file.getPath(), displayName);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    ((DownloadCallback) fragment).onDownloadFailed();
                }

            });
        } catch (Exception e) {
            ((DownloadCallback) fragment).onDownloadFailed();
            return false;
        }

        return true;
    }

    //本地数据操作
    public abstract boolean saveItems(List<T> items);

    /**
     * Like saveItems, these local storage hooks are left to subclasses; none of the network
     * methods in this class call them.
     */
    public abstract boolean saveItem(T item);

    public abstract boolean deleteItem(T item);

    public abstract List<T> queryItems(String... condition);

    public abstract T getItem(int id);
}
