/*
 * Holds the list of YellowPageDTO entries in a response through a plain getter and setter, with no
 * checks or copying.
 */
package com.taltevo.rest.yellowPage;

import java.util.List;

public class YellowPageListResponse {
    private List<YellowPageDTO> yellowPages;

    public List<YellowPageDTO> getYellowPages() {
        return yellowPages;
    }

    public void setYellowPages(List<YellowPageDTO> yellowPages) {
        this.yellowPages = yellowPages;
    }
}
