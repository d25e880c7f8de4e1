/*
 * Builds launch pad items that pair each server DTO with a NavItem describing how the tile is
 * drawn. Tile width comes from the DTO, the tile's height-to-width ratio from pixel sizes in the
 * icon URL, and the colour index from the DTO's colour, then its id, then chance. The list form
 * wraps each non-null DTO in order.
 */
package com.taltevo.android.modual.launchpad.modual;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.modual.launchpad.navigator.NavItem;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.launchpad.DeleteFlagType;
import com.taltevo.rest.launchpad.EditFlagType;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.launchpad.ScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaunchpadItem {

    public NavItem navItem;
    public LaunchPadItemDTO launchPadItemDTO;

    /**
     * Shared by all items and used only when a DTO has neither a positive colour nor a positive
     * id.
     */
    private static Random mRandom = new Random();

    public static LaunchpadItem wrap(LaunchPadItemDTO dto){
        LaunchpadItem item = new LaunchpadItem();
        item.launchPadItemDTO = dto;

        int width = dto.getItemWidth();
        double heightWidthScale = getHeightWidthScale(dto.getIconUrl());
        int colorIndex = generateBgColor(dto);
        String text = dto.getItemLabel();
        byte scaleType = dto.getScaleType() == null ? ScaleType.NONE.getCode() : dto.getScaleType();
        // A null flag means false, and only the YES code enables deleting or editing.
        boolean canDelete = dto.getDeleteFlag() == null ? false
                : dto.getDeleteFlag() == DeleteFlagType.YES.getCode() ? true : false;
        boolean canEdit = dto.getEditFlag() == null ? false
                : dto.getEditFlag() == EditFlagType.YES.getCode() ? true : false;

        // The icon resource is always the launcher mipmap, whatever the DTO holds.
        NavItem navItem = new NavItem(width, heightWidthScale, R.mipmap.ic_launcher, colorIndex,
                text, scaleType, canDelete, canEdit);
        item.navItem = navItem;
        return item;
    }

    public static List<LaunchpadItem> wrap(List<LaunchPadItemDTO> dtos) {
        // A null list yields null rather than an empty list, while null entries are dropped.
        if (dtos == null) return null;
        List<LaunchpadItem> items = new ArrayList<>();
        for (LaunchPadItemDTO dto : dtos) {
            if (dto != null) {
                items.add(wrap(dto));
            }
        }
        return items;
    }

    /**
     * Returns an index into BACKGROUND_COLOR_METRO. A positive bgcolor is 1-based, so with 8
     * colours bgcolor 1 gives 0 and 9 wraps to 0. Otherwise a positive id gives id mod length, so
     * id 10 gives 2. Otherwise the index is random.
     */
    private static int generateBgColor(LaunchPadItemDTO dto) {
        int count;
        if (dto != null && dto.getBgcolor() != null && dto.getBgcolor() > 0) {
            count = (dto.getBgcolor() - 1) % Constant.BACKGROUND_COLOR_METRO.length;
        } else if (dto != null && dto.getId() != null && dto.getId() > 0) {
            count = (int)(dto.getId() % Constant.BACKGROUND_COLOR_METRO.length);
        } else {
            count = mRandom.nextInt(Constant.BACKGROUND_COLOR_METRO.length);
        }
        return count;
    }

    // Reads the icon's pixel size from the "&pxw=..&pxh=.." part of its URL; defaults to 1.
    private static double getHeightWidthScale(String iconUrl) {
        double h_w_scale = 1;

        if (Utils.isNullString(iconUrl)) return 1;

        // Both digit groups may be empty, and then parseDouble throws and the ratio stays 1.
        Pattern pattern = Pattern.compile("&pxw=(\\d*)&pxh=(\\d*)");
        Matcher matcher = pattern.matcher(iconUrl);
        if (!matcher.find()) return h_w_scale;

        try {
            double w = Double.parseDouble(matcher.group(1));
            double h = Double.parseDouble(matcher.group(2));
            // Zero sizes become 1 to avoid division by zero. For example, pxw=200&pxh=100 gives
            // 0.5, and pxw=0&pxh=50 gives 50.
            if (w == 0) {
                w = 1;
            }
            if (h == 0) {
                h = 1;
            }
            h_w_scale = h / w;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return h_w_scale;
    }
}
