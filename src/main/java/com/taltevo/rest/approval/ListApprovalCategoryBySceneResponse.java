/*
 * Returns the categories as a list of ApprovalCategoryDTO id and name pairs, stored and handed out
 * by reference.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class ListApprovalCategoryBySceneResponse {
    private List<ApprovalCategoryDTO> categoryList;

    public List<ApprovalCategoryDTO> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ApprovalCategoryDTO> categoryList) {
        this.categoryList = categoryList;
    }
}
