/*
 * One entry of ListApprovalLogAndFlowOfRequestBySceneResponse, holding a byte type code and its
 * content as a JSON string.
 */
package com.taltevo.rest.approval;

public class ApprovalLogAndFlowOfRequestDTO {
    private Byte type;
    private String contentJson;

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }
}
