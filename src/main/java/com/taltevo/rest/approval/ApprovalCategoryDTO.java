/*
 * Pairs an approval category's numeric id with its name; ListApprovalCategoryBySceneResponse
 * returns lists of these.
 */
package com.taltevo.rest.approval;

public class ApprovalCategoryDTO {
    private Long id;
    private String categoryName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
