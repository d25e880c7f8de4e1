package com.taltevo.rest.yellowPage;

public interface ServiceAllianceLocalStringCode {

    public static final String CATEGORY_DISPLAY_SCOPE = "serviceAlliance.category.display";
}
