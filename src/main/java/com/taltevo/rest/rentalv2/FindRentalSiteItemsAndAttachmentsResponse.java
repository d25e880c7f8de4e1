/*
 * Holds the site items as SiteItemDTO entries and the attachment settings as AttachmentConfigDTO
 * entries taken from the admin package, each list behind its own getter and setter.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.rentalv2.admin.AttachmentConfigDTO;
import java.util.List;

public class FindRentalSiteItemsAndAttachmentsResponse {
    private List<SiteItemDTO> siteItems;
    private List<AttachmentConfigDTO> attachments;

    public List<SiteItemDTO> getSiteItems() {
        return siteItems;
    }

    public void setSiteItems(List<SiteItemDTO> siteItems) {
        this.siteItems = siteItems;
    }

    public List<AttachmentConfigDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentConfigDTO> attachments) {
        this.attachments = attachments;
    }
}
