/*
 * Wraps rental site item data in a form that can be sorted by defaultOrder. A converter copies
 * each SiteItemDTO field into a new SiteItemComparable, and a list converter builds these and
 * sorts them with compareTo. The reverse converters copy the fields back into DTOs without
 * re-sorting. Passing a DTO list through toSiteItemComparables and then toSiteItemDTOs therefore
 * returns the items in defaultOrder order.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import com.taltevo.rest.rentalv2.SiteItemDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SiteItemComparable implements Comparable<SiteItemComparable>{

    private Long id;
    private String itemName;
    private BigDecimal itemPrice;
    private Integer counts;
    private String imgUri;
    private String imgUrl;
    /**
     * defaultOrder is the only field compareTo reads; every other field is just carried through
     * the conversions.
     */
    private Integer defaultOrder;
    private Byte itemType;
    private Integer soldCount;

    public SiteItemComparable() {
        super();
    }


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

    public Integer getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(Integer soldCount) {
        this.soldCount = soldCount;
    }

    /**
     * Returns null for a null DTO; otherwise fills a new instance with the nine values read from
     * the DTO's getters.
     */
    public static SiteItemComparable toSiteItemComparable(SiteItemDTO siteItemDTO) {

        SiteItemComparable siteItemComparable = null;
        if (siteItemDTO != null) {
            siteItemComparable = new SiteItemComparable();
            siteItemComparable.setId(siteItemDTO.getId());
            siteItemComparable.setItemName(siteItemDTO.getItemName());
            siteItemComparable.setItemPrice(siteItemDTO.getItemPrice());
            siteItemComparable.setCounts(siteItemDTO.getCounts());
            siteItemComparable.setImgUri(siteItemDTO.getImgUri());
            siteItemComparable.setImgUrl(siteItemDTO.getImgUrl());
            siteItemComparable.setDefaultOrder(siteItemDTO.getDefaultOrder());
            siteItemComparable.setItemType(siteItemDTO.getItemType());
            siteItemComparable.setSoldCount(siteItemDTO.getSoldCount());
        }

        return siteItemComparable;
    }
    public static List<SiteItemComparable> toSiteItemComparables(List<SiteItemDTO> list) {
        // A null input list gives an empty list, not null; the capacity hint only avoids regrowth
        // while adding.
        ArrayList<SiteItemComparable> cList = new ArrayList<>();
        if (list != null) {
            cList.ensureCapacity(list.size());
            for (SiteItemDTO siteItem: list) {
                cList.add(toSiteItemComparable(siteItem));
            }
            // Collections.sort is stable, so items with equal defaultOrder keep their input order;
            // defaultOrder values 3, null, 1 come out as null, 1, 3.
            Collections.sort(cList);
        }
        return cList;
    }

    /**
     * Mirror of toSiteItemComparable: a null argument gives null, otherwise the same nine values
     * are set on a new DTO.
     */
    public static SiteItemDTO toSiteItemDTO(SiteItemComparable siteItemComparable) {

        SiteItemDTO siteItemDTO = null;
        if (siteItemComparable != null) {
            siteItemDTO = new SiteItemDTO();
            siteItemDTO.setId(siteItemComparable.getId());
            siteItemDTO.setItemName(siteItemComparable.getItemName());
            siteItemDTO.setItemPrice(siteItemComparable.getItemPrice());
            siteItemDTO.setCounts(siteItemComparable.getCounts());
            siteItemDTO.setImgUri(siteItemComparable.getImgUri());
            siteItemDTO.setImgUrl(siteItemComparable.getImgUrl());
            siteItemDTO.setDefaultOrder(siteItemComparable.getDefaultOrder());
            siteItemDTO.setItemType(siteItemComparable.getItemType());
            siteItemDTO.setSoldCount(siteItemComparable.getSoldCount());
        }

        return siteItemDTO;
    }

    public static List<SiteItemDTO> toSiteItemDTOs(List<SiteItemComparable> cList) {
        ArrayList<SiteItemDTO> list = new ArrayList<>();
        // This does not sort, so the result keeps the order of cList; a null cList gives an empty
        // list.
        if (cList != null) {
            list.ensureCapacity(cList.size());
            for (SiteItemComparable item : cList) {
                list.add(toSiteItemDTO(item));
            }
        }
        return list;
    }

    @Override
    public int compareTo(SiteItemComparable obj) {

        int state = 0;

        // A null argument is treated as equal instead of throwing.
        if (obj == null) {
            state = 0;
        } else {
            // A null defaultOrder sorts before any number, and two nulls compare as equal.
            if (this.getDefaultOrder() == null) {
                state = obj.getDefaultOrder() == null ? 0 : -1;
            } else if (obj.getDefaultOrder() == null) {
                state = 1;
            } else {
                state = this.getDefaultOrder().compareTo(obj.getDefaultOrder());
            }
            // Whatever value the Integer comparison returns is reduced to -1, 0 or 1, so callers
            // only ever see the sign.
            if (state > 0) {
                state = 1;
            } else if (state < 0) {
                state = -1;
            } else {
                state = 0;
            }
        }
        return state;
    }
}
