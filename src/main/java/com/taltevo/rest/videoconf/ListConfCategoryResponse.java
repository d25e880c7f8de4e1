/*
 * Combines a list of ConfCategoryDTO entries with one Integer count, enterpriseVaildAccounts; the
 * two are set separately and nothing keeps them consistent.
 */
package com.taltevo.rest.videoconf;

import java.util.List;

public class ListConfCategoryResponse {
    private List<ConfCategoryDTO> categories;
    /**
     * An Integer, so an unset count is null, not 0.
     */
    private Integer enterpriseVaildAccounts;

    public List<ConfCategoryDTO> getCategories() {
        return categories;
    }

    public void setCategories(List<ConfCategoryDTO> categories) {
        this.categories = categories;
    }

    public Integer getEnterpriseVaildAccounts() {
        return enterpriseVaildAccounts;
    }

    public void setEnterpriseVaildAccounts(Integer enterpriseVaildAccounts) {
        this.enterpriseVaildAccounts = enterpriseVaildAccounts;
    }
}
