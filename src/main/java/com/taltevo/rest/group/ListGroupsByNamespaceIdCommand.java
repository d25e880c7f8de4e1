/*
 * Filter for listing groups in a namespace, narrowed by community, keywords and a privacy flag.
 * Every field is boxed or a String, so any of them may be left null.
 */
package com.taltevo.rest.group;

public class ListGroupsByNamespaceIdCommand {
    private Integer namespaceId;
    private Long communityId;
    private String keywords;
    /**
     * Kept as a raw byte. GroupPrivacy defines 0 and 1, but nothing here checks that the value is
     * one of them.
     */
    private Byte privateFlag;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }
}
