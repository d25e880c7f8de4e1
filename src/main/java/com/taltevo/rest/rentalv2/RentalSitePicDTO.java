/*
 * Mutable holder for a single picture url string.
 */
package com.taltevo.rest.rentalv2;

public class RentalSitePicDTO {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
