/*
 * Request that attaches items and attachments to an existing rental bill, naming the bill and the
 * site by id. The two lists carry SiteItemDTO and AttachmentDTO entries; the setters keep the list
 * references passed in, so later changes by the caller show through.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class AddRentalBillItemCommand {
    private Long rentalBillId;
    private Long rentalSiteId;
    private List<SiteItemDTO> rentalItems;
    private List<AttachmentDTO> rentalAttachments;

    public Long getRentalBillId() {
        return rentalBillId;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }

    public Long getRentalSiteId() {
        return rentalSiteId;
    }

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
    }

    public List<SiteItemDTO> getRentalItems() {
        return rentalItems;
    }

    public void setRentalItems(List<SiteItemDTO> rentalItems) {
        this.rentalItems = rentalItems;
    }

    public List<AttachmentDTO> getRentalAttachments() {
        return rentalAttachments;
    }

    public void setRentalAttachments(List<AttachmentDTO> rentalAttachments) {
        this.rentalAttachments = rentalAttachments;
    }
}
