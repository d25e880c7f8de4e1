/*
 * One entry of a request's approval flow, as ListApprovalFlowOfRequestBySceneResponse lists them:
 * a byte current flag and a list of nicknames.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class ApprovalFlowOfRequestDTO {
    private Byte currentFlag;
    private List<String> nickNameList;

    public Byte getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(Byte currentFlag) {
        this.currentFlag = currentFlag;
    }

    public List<String> getNickNameList() {
        return nickNameList;
    }

    public void setNickNameList(List<String> nickNameList) {
        this.nickNameList = nickNameList;
    }
}
