/*
 * One page of BuildingForRentDTO results plus nextPageAnchor, the Long anchor a
 * ListBuildingForRentCommand can send back; both are null until set.
 */
package com.taltevo.rest.techpark.expansion;

import java.util.List;

public class ListBuildingForRentResponse {
    private Long nextPageAnchor;
    private List<BuildingForRentDTO> dtos;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<BuildingForRentDTO> getDtos() {
        return dtos;
    }

    public void setDtos(List<BuildingForRentDTO> dtos) {
        this.dtos = dtos;
    }
}
