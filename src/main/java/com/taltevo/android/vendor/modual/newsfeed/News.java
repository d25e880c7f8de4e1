/*
 * Holds one news item for display and converts server BriefNewsDTO objects into this form, either
 * one at a time or as a list. Fields are public and can be set directly; no conversion fills
 * viewCount, contentUrl, sourceUrl or content.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import com.taltevo.rest.news.BriefNewsDTO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class News {

    public String newsToken;

    public String title;

    public Timestamp publishTime;

    public String author;

    public String sourceDesc;

    public String coverUri;

    public String contentAbstract;

    public Long likeCount;

    public Long childCount;

    public Long viewCount;

    public Byte likeFlag;

    public Byte topFlag;

    public String contentUrl;

    public String sourceUrl;

    public String content;

    /**
     * Copies eleven fields one-to-one; viewCount, contentUrl, sourceUrl and content stay null in
     * the result.
     */
    public static News fromBriefNews(BriefNewsDTO news) {
        News result = new News();
        result.newsToken = news.getNewsToken();
        result.title = news.getTitle();
        result.publishTime = news.getPublishTime();
        result.author = news.getAuthor();
        result.sourceDesc = news.getSourceDesc();
        result.coverUri = news.getCoverUri();
        result.contentAbstract = news.getContentAbstract();
        result.likeCount = news.getLikeCount();
        result.childCount = news.getChildCount();
        result.likeFlag = news.getLikeFlag();
        result.topFlag = news.getTopFlag();

        return result;
    }

    /**
     * Keeps the input order and converts each element through fromBriefNews.
     */
    public static List<News> fromBriefNewsDTO(List<BriefNewsDTO> dtoList) {
        List<News> resultList = null;
        // Both a null list and an empty list give null rather than an empty list, so callers must
        // check for null.
        if (dtoList == null || dtoList.size() == 0) {
            resultList = null;
        } else {
            resultList = new ArrayList<>();
            for (BriefNewsDTO briefNewsDTO : dtoList) {
                resultList.add(News.fromBriefNews(briefNewsDTO));
            }
        }
        return resultList;
    }
}
