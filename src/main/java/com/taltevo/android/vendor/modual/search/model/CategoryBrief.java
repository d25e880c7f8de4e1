/*
 * A row built by SearchActivity that pairs one result with two flags fixed at construction. The
 * header flag is true on a group's first row, and the footer flag is true on the last shown row of
 * a group larger than GROUP_SIZE.
 */
package com.taltevo.android.vendor.modual.search.model;

import com.taltevo.rest.ui.user.ContentBriefDTO;

/**
 * 分类搜索结果的一行：首行显示分类名，末行显示“更多”
 */
public class CategoryBrief {
    private ContentBriefDTO contentBriefDTO;
    private boolean showHeader;
    private boolean showFooter;

    public CategoryBrief(ContentBriefDTO contentBriefDTO, boolean showHeader, boolean showFooter) {
        this.contentBriefDTO = contentBriefDTO;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
    }

    public ContentBriefDTO getContentBriefDTO() {
        return contentBriefDTO;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowFooter() {
        return showFooter;
    }
}
