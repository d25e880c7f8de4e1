/*
 * Request to file a punch exception for an enterprise, with the date and a free-text description.
 */
package com.taltevo.rest.techpark.punch;

public class AddPunchExceptionRequestCommand {
    private Long enterpriseId;
    /**
     * punchDate is a String, so its format is not checked or parsed by this class.
     */
    private String punchDate;
    private String requestDescription;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }
}
