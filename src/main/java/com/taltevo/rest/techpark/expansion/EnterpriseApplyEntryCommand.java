/*
 * Mutable command carrying one entry application: the apply kind, the source, the applicant and
 * enterprise, the requested area and unit, the community and a description. Codes are held as raw
 * Byte or String values and are not checked here.
 */
package com.taltevo.rest.techpark.expansion;

public class EnterpriseApplyEntryCommand {
    /**
     * A boxed Integer, unlike the Long ids, so it is null until set.
     */
    private Integer namespaceId;
    /**
     * ApplyEntryApplyType.fromType needs a primitive byte, so a null applyType throws if unboxed
     * into that call.
     */
    private Byte applyType;
    private Long sourceId;
    /**
     * ApplyEntrySourceType.fromCode can resolve this, matching its lowercase codes
     * case-sensitively.
     */
    private String sourceType;
    private String applyUserName;
    private String contactPhone;
    /**
     * enterpriseId and enterpriseName are set independently; nothing keeps them consistent.
     */
    private Long enterpriseId;
    private String enterpriseName;
    /**
     * areaSize is read together with sizeUnit; ApplyEntrySizeUnit defines only code 1.
     */
    private Double areaSize;
    private Byte sizeUnit;
    private Long communityId;
    private String description;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Byte getApplyType() {
        return applyType;
    }

    public void setApplyType(Byte applyType) {
        this.applyType = applyType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public Double getAreaSize() {
        return areaSize;
    }

    public void setAreaSize(Double areaSize) {
        this.areaSize = areaSize;
    }

    public Byte getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(Byte sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
