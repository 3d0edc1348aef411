/*
 * Holds the paging numbers of a search response as strings read by Gson.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.models;

import com.google.gson.annotations.SerializedName;

public class Pager {
    @SerializedName("PageSize")
    private String pageSize;

    @SerializedName("TotalCount")
    private String totalCount;

    @SerializedName("PageIndex")
    private String pageIndex;

    /**
     * Each getter returns 0 as a string when the value is missing, so a caller that parses the
     * result gets 0 instead of a null; a stored 20 comes back as 20.
     */
    public String getPageSize() {
        return pageSize == null ? "0" : pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTotalCount() {
        return totalCount == null ? "0" : totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPageIndex() {
        return pageIndex == null ? "0" : pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }
}
