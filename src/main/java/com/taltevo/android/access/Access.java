package com.taltevo.android.access;

import com.taltevo.android.access.strategyImpl.AuthAccessStrategy;
import com.taltevo.android.access.strategyImpl.EnterpriseCommunityForumAccessStrategy;
import com.taltevo.android.access.strategyImpl.EnterpriseCommunityServiceAccessStrategy;
import com.taltevo.android.access.strategyImpl.ResidentCommunityForumAccessStrategy;
import com.taltevo.android.access.strategyImpl.ResidentCommunityServiceAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.rest.community.CommunityType;

/**
 * Permission gates: AUTH needs a logged-in user, SERVICE and FORUM need membership of the current
 * community (a residential community checks the address, another one the company).
 */
public enum Access {
    AUTH(AuthAccessStrategy.class, AuthAccessStrategy.class),
    SERVICE(ResidentCommunityServiceAccessStrategy.class, EnterpriseCommunityServiceAccessStrategy.class),
    FORUM(ResidentCommunityForumAccessStrategy.class, EnterpriseCommunityForumAccessStrategy.class);

    private final Class<? extends AccessStrategyBase> residential;
    private final Class<? extends AccessStrategyBase> enterprise;

    Access(Class<? extends AccessStrategyBase> residential, Class<? extends AccessStrategyBase> enterprise) {
        this.residential = residential;
        this.enterprise = enterprise;
    }

    public Class<? extends AccessStrategyBase> getClazz() {
        return EntityHelper.getCurrentCommunityType() == CommunityType.RESIDENTIAL.getCode() ? residential : enterprise;
    }
}
