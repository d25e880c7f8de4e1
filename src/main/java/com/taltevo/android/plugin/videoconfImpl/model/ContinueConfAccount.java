/*
 * Holds one conference account for the renewal list: the server DTO plus two UI flags, whether the
 * row may be chosen and whether it is chosen. The adapter reads both flags and the DTO when it
 * binds a row.
 */
package com.taltevo.android.plugin.videoconfImpl.model;

import com.taltevo.rest.videoconf.ConfAccountDTO;

public class ContinueConfAccount {

    /**
     * The adapter reads this flag only when isEnable is true.
     */
    private boolean isSelect;
    private ConfAccountDTO confAccountDTO;
    private boolean isEnable;

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public ConfAccountDTO getConfAccountDTO() {
        return confAccountDTO;
    }

    public void setConfAccountDTO(ConfAccountDTO confAccountDTO) {
        this.confAccountDTO = confAccountDTO;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public String toString() {
        return "ContinueConfAccount{" +
                "isSelect=" + isSelect +
                ", confAccountDTO=" + confAccountDTO +
                ", isEnable=" + isEnable +
                '}';
    }
}
