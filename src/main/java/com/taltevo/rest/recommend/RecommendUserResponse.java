/*
 * Holds the list of recommended users returned to the client, each a RecommendUserInfo.
 */
package com.taltevo.rest.recommend;

import java.util.List;

public class RecommendUserResponse {
    private List<RecommendUserInfo> users;

    public List<RecommendUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<RecommendUserInfo> users) {
        this.users = users;
    }
}
