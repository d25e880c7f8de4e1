/*
 * Mutable bean describing one site item: id, name, price, two Integer counts, an ordering number,
 * a type byte and two image strings. All fields are boxed and start null.
 */
package com.taltevo.rest.rentalv2;

import java.math.BigDecimal;

public class SiteItemDTO {
    private Long id;
    private String itemName;
    /**
     * Compare prices with compareTo rather than equals, which also checks scale.
     */
    private BigDecimal itemPrice;
    /**
     * counts and soldCount are set independently; nothing here relates one to the other.
     */
    private Integer counts;
    private Integer soldCount;
    private Integer defaultOrder;
    /**
     * Raw type byte; this class does not restrict its values.
     */
    private Byte itemType;
    /**
     * imgUri and imgUrl are separate strings; neither setter derives or updates the other.
     */
    private String imgUri;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public Integer getCounts() {
        return counts;
    }

    public void setCounts(Integer counts) {
        this.counts = counts;
    }

    public Integer getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(Integer soldCount) {
        this.soldCount = soldCount;
    }

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public Byte getItemType() {
        return itemType;
    }

    public void setItemType(Byte itemType) {
        this.itemType = itemType;
    }

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
