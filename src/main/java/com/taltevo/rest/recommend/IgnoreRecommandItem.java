/*
 * Identifies one recommendation to ignore by source id, source type and suggestion type;
 * IgnoreRecommendCommand carries a list of them.
 */
package com.taltevo.rest.recommend;

public class IgnoreRecommandItem {
    private Long sourceId;
    /**
     * These types are plain Integer codes with no mapping defined here.
     */
    private Integer sourceType;
    private Integer suggestType;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getSuggestType() {
        return suggestType;
    }

    public void setSuggestType(Integer suggestType) {
        this.suggestType = suggestType;
    }
}
