/*
 * Sends several recommendations to ignore in one request as a list of IgnoreRecommandItem.
 */
package com.taltevo.rest.recommend;

import java.util.List;

public class IgnoreRecommendCommand {
    private List<IgnoreRecommandItem> recommendItems;

    public List<IgnoreRecommandItem> getRecommendItems() {
        return recommendItems;
    }

    public void setRecommendItems(List<IgnoreRecommandItem> recommendItems) {
        this.recommendItems = recommendItems;
    }
}
