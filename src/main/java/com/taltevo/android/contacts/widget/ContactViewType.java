/*
 * Each constant pairs a numeric code with a row view class. Only the single-choose and
 * multi-choose variants also carry a controller class that keeps the choice; the plain and call
 * variants hold null there.
 */
package com.taltevo.android.contacts.widget;

import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.controller.MultiChooseController;
import com.taltevo.android.contacts.widget.controller.SingleChooseController;
import com.taltevo.android.contacts.widget.view.BaseView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactCheckableView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactWithCallView;
import com.taltevo.android.contacts.widget.view.NeighborCheckableView;
import com.taltevo.android.contacts.widget.view.NeighborView;

/**
 * How a ContactWidget shows its rows: the row view of each contact and, for the choosers, the controller
 * that keeps what is chosen (one or many).
 */
public enum ContactViewType {
    NEIGHBOR(1, NeighborView.class, null),
    NEIGHBOR_SINGLECHOOSE(2, NeighborCheckableView.class, SingleChooseController.class),
    NEIGHBOR_MULTICHOOSE(3, NeighborCheckableView.class, MultiChooseController.class),
    ENTERPRISECONTACT(4, EnterpriseContactView.class, null),
    ENTERPRISECONTACT_SINGLECHOOSE(5, EnterpriseContactCheckableView.class, SingleChooseController.class),
    ENTERPRISECONTACT_MULTICHOOSE(6, EnterpriseContactCheckableView.class, MultiChooseController.class),
    ENTERPRISECONTACT_WITH_CALL(7, EnterpriseContactWithCallView.class, null);

    private final int code;
    private final Class<? extends BaseView> clazz;
    /**
     * Null for NEIGHBOR, ENTERPRISECONTACT and ENTERPRISECONTACT_WITH_CALL, so callers must check
     * it before use.
     */
    private final Class<? extends BaseChooseController> chooseController;

    ContactViewType(int code, Class<? extends BaseView> clazz, Class<? extends BaseChooseController> chooseController) {
        this.code = code;
        this.clazz = clazz;
        this.chooseController = chooseController;
    }

    public int getCode() {
        return code;
    }

    public Class<? extends BaseView> getClazz() {
        return clazz;
    }

    public Class<? extends BaseChooseController> getChooseController() {
        return chooseController;
    }

    /**
     * Scans all seven constants; an unknown code such as 0 returns null rather than a default.
     */
    public static ContactViewType fromCode(int code) {
        for (ContactViewType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
