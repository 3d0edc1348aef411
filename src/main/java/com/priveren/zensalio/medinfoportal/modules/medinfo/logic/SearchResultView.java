/*
 * The context of HybridSearchPresenter implements this; error 0 means an unparsable response.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.logic;

import com.zensalio.ink.model.BaseModel;

//混合检索结果页：一页结果（HybridSearchResult）或错误代码
public interface SearchResultView {

    void onDataLoaded(boolean success, BaseModel result);

    void showError(int error);
}
