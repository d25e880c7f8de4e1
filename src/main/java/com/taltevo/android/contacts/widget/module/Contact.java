/*
 * Converts two kinds of server records, SceneContactDTO and EnterpriseContactDTO, into list rows
 * through one shared factory. The factory derives the section letter and sort key from the name
 * and stores the whole record as JSON in contactJson. Equality is the pair of id and userId, which
 * is what the chooser's added list and bar compare when they remove an item.
 */
package com.taltevo.android.contacts.widget.module;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseContactDTO;
import com.taltevo.rest.ui.user.SceneContactDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a contact list (table_contact): a neighbour or a colleague, filed under the section of the
 * first letter of its name, with the server's record kept as JSON.
 */
public class Contact {

    private Long id;
    private Long userId;
    private String section;
    private String orderKey;
    private String avatar;
    private String displayName;
    private String subName;
    private String description;
    private String phone;
    private String contactJson;
    /**
     * True for every new contact; neither factory changes it.
     */
    private boolean checkBoxVisible = true;

    private static String sectionOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        // Only A to Z become their own section: "alice" gives "A", "3com" gives "#", and null or
        // empty names also give "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static Contact of(Long id, Long userId, String name, String avatar, String subName, String phone, Object dto) {
        Contact contact = new Contact();
        contact.id = id;
        contact.userId = userId;
        contact.displayName = name;
        contact.section = sectionOf(name);
        // The section prefix makes rows sort by section first: "alice" becomes "Aalice", and a
        // null name becomes just "#".
        contact.orderKey = contact.section + (name == null ? "" : name);
        contact.avatar = avatar;
        contact.subName = subName;
        // Both description and phone take the phone number.
        contact.description = phone;
        contact.phone = phone;
        contact.contactJson = GsonHelper.toJson(dto);
        return contact;
    }

    public static List<Contact> toContacts(List<SceneContactDTO> dtos) {
        List<Contact> contacts = new ArrayList<>();
        if (dtos != null) {
            for (SceneContactDTO dto : dtos) {
                if (dto != null) {
                    // A scene contact has no separate record id, so the user id fills both id and
                    // userId.
                    contacts.add(of(dto.getUserId(), dto.getUserId(), dto.getContactName(), dto.getContactAvatar(),
                            dto.getEntityName(), dto.getContactPhone(), dto));
                }
            }
        }
        return contacts;
    }

    public static List<Contact> enterpriseToContacts(List<EnterpriseContactDTO> dtos) {
        List<Contact> contacts = new ArrayList<>();
        if (dtos != null) {
            for (EnterpriseContactDTO dto : dtos) {
                if (dto != null) {
                    // An enterprise contact keeps its own record id in id and the user id apart.
                    contacts.add(of(dto.getId(), dto.getUserId(), dto.getName(), dto.getAvatar(), dto.getGroupName(),
                            dto.getPhone(), dto));
                }
            }
        }
        return contacts;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContactJson() {
        return contactJson;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }

    public boolean isCheckBoxVisible() {
        return checkBoxVisible;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when id and userId both match, nulls included; display fields are ignored, so a
        // re-fetched contact still equals the chosen one.
        return o instanceof Contact && java.util.Objects.equals(((Contact) o).id, id)
                && java.util.Objects.equals(((Contact) o).userId, userId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hash-based collections
        // consistent.
        return java.util.Objects.hash(id, userId);
    }
}
