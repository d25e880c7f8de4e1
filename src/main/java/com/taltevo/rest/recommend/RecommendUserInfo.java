/*
 * Describes one recommended user: id, nickname, user name, community name, a floor relation text
 * and a user source type code.
 */
package com.taltevo.rest.recommend;

public class RecommendUserInfo {
    /**
     * Boxed Long id; null when unset.
     */
    private Long id;
    /**
     * nickName and userName are separate fields; nothing here falls back from one to the other
     * when either is empty.
     */
    private String nickName;
    private String userName;
    private String communityName;
    private String floorRelation;
    /**
     * Boxed Integer; check for null before unboxing.
     */
    private Integer userSourceType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getFloorRelation() {
        return floorRelation;
    }

    public void setFloorRelation(String floorRelation) {
        this.floorRelation = floorRelation;
    }

    public Integer getUserSourceType() {
        return userSourceType;
    }

    public void setUserSourceType(Integer userSourceType) {
        this.userSourceType = userSourceType;
    }
}
