/*
 * Builds the order-confirmation form for a resource reservation from a list of attachment
 * configurations, then reads back and validates what the customer entered. getEditor turns the
 * configs into four enable flags and registers, in a fixed order, a display-content text field, an
 * attachments picker, a licence editor and a remark field, each followed by an 8 dp gap line. The
 * getters find those views by tag on first use and cache them in fields that checkValid also fills
 * and reuses. checkValid walks the configs again and enforces only those marked as required.
 */
package com.taltevo.android.editor.resourcereservation;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.editor.EditLicense;
import com.taltevo.android.editor.EditText;
import com.taltevo.android.sdk.widget.ToastManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentConfigDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceReservationEditorOrderConfirm extends ResourceReservationEditor {

    private static final String TAG_SHOW_CONTENT = "show_content";
    private static final String TAG_ATTACHMENTS = "attachments";
    private static final String TAG_LICENSE_NUMBER = "license_number";
    private static final String TAG_REMARK = "remark";

    /**
     * Static, so all instances share it and each new editor replaces the context every instance
     * uses, including the one getEditor reads right after construction.
     */
    private static Context mContext;
    private List<AttachmentConfigDTO> mAttachmentConfigDTOs;

    private EditText mShowContentEditText;
    private EditAttachments mEditAttachments;
    private EditLicense mEditLicense;
    private EditText mRemarkEditText;

    /**
     * Set only by getEditor from the configs; they decide which views get registered.
     */
    private boolean mContentEnable = false;
    private boolean mAttachmentEnable = false;
    private boolean mLiscenseNumberEnable = false;
    private boolean mRemarkEnable = false;

    /**
     * Private, so instances come only from getEditor.
     */
    private ResourceReservationEditorOrderConfirm(Context context, List<AttachmentConfigDTO> attachmentConfigDTOs) {
        super();
        mContext = context;
        mAttachmentConfigDTOs = attachmentConfigDTOs;
    }

    /**
     * Builds an editor holding one input view per configured attachment type.
     */
    public static ResourceReservationEditorOrderConfirm getEditor(Context context, RentalBillDTO rentalBillDTO, List<AttachmentConfigDTO> attachmentConfigDTOs) {
        ResourceReservationEditorOrderConfirm editor = new ResourceReservationEditorOrderConfirm(context, attachmentConfigDTOs);
        // Stored as literal placeholder strings; getSubject and getContent hand them back without
        // substitution.
        editor.titleFormat = "${content}";
        editor.contentFormat = "${remark}";

        // With no configs the editor has no views, and checkValid then passes because it checks
        // only configs.
        if(attachmentConfigDTOs == null){
            return editor;
        }
        if(attachmentConfigDTOs.size() == 0){
            return editor;
        }

        // Null entries and entries without a type are skipped. A type listed twice only sets the
        // same flag again, so each view is added at most once. Types outside these four cases
        // enable nothing.
        for(AttachmentConfigDTO attachmentConfigDTO: attachmentConfigDTOs){
            if(attachmentConfigDTO == null){
                continue;
            }
            if(attachmentConfigDTO.getAttachmentType() == null){
                continue;
            }
            AttachmentType attachmentType = AttachmentType.fromCode(attachmentConfigDTO.getAttachmentType());
            switch (attachmentType){
                case SHOW_CONTENT:
                    editor.mContentEnable = true;
                    break;
                case ATTACHMENT:
                    editor.mAttachmentEnable = true;
                    break;
                case LICENSE_NUMBER:
                    editor.mLiscenseNumberEnable = true;
                    break;
                case TEXT_REMARK:
                    editor.mRemarkEnable = true;
                    break;

            }

        }

        // Views are added in this fixed order whatever the config order. Each view is followed by
        // an 8 dp gap line converted to pixels.
        if(editor.mContentEnable) {
            String contentHint = mContext.getString(R.string.resource_reservation_input_display);
            editor.addEditView(new EditText(1, TAG_SHOW_CONTENT, contentHint));
            int margin  = StaticUtils.dpToPixel(8);
            editor.addEditView(new EditGapLine(null, margin, true, true));
        }

        if(editor.mAttachmentEnable) {
            editor.addEditView(new EditAttachments(TAG_ATTACHMENTS, true).setAudioEnable(false));
            int margin  = StaticUtils.dpToPixel(8);
            editor.addEditView(new EditGapLine(null, margin, true, true));
        }

        if(editor.mLiscenseNumberEnable) {
            // Defaults to one licence when the bill or its count is missing; a bill with rental
            // count 3 gives an EditLicense built for 3.
            int rentalCount = 1;
            if(rentalBillDTO != null){
                if(rentalBillDTO.getRentalCount() != null) {
                    rentalCount = rentalBillDTO.getRentalCount().intValue();
                }
            }
            editor.addEditView(new EditLicense(mContext, TAG_LICENSE_NUMBER, rentalCount));
            int margin = StaticUtils.dpToPixel(8);
            editor.addEditView(new EditGapLine(null, margin, true, true));
        }

        if(editor.mRemarkEnable) {
            String remarkHint = mContext.getString(R.string.resource_reservation_input_remarks);
            editor.addEditView(new EditText(4, TAG_REMARK, remarkHint));
            int margin = StaticUtils.dpToPixel(8);
            editor.addEditView(new EditGapLine(null, margin, true, true));
        }

        return editor;
    }

    /**
     * Looks the view up once by tag and caches it; returns an empty string, not null, when no such
     * view was registered.
     */
    public String getShowContent(){
        if(mShowContentEditText == null){
            mShowContentEditText = (EditText)findEditViewByTagName(TAG_SHOW_CONTENT);
        }

        String show_content = "";
        if(mShowContentEditText != null) {
            show_content = mShowContentEditText.getString();
        }
        return show_content;
    }

    public String getRemark(){
        if(mRemarkEditText == null){
            mRemarkEditText = (EditText)findEditViewByTagName(TAG_REMARK);
        }

        String remark = "";
        if(mRemarkEditText != null) {
            remark = mRemarkEditText.getString();
        }
        return remark;
    }

    /**
     * Unlike the text getters, returns null when no licence view exists.
     */
    public ArrayList<String> getLicenseNumber(){
        if(mEditLicense == null){
            mEditLicense = (EditLicense)findEditViewByTagName(TAG_LICENSE_NUMBER);
        }

        ArrayList<String> licenseNumbers = null;
        if(mEditLicense != null) {
            licenseNumbers = mEditLicense.getLicenses();
        }
        return licenseNumbers;
    }

    /**
     * Replaces the base lookup with a cached typed field; returns null when the attachments view
     * is absent.
     */
    public ArrayList<AttachmentDTO> getAttachments(){
        if(mEditAttachments == null){
            mEditAttachments = (EditAttachments)findEditViewByTagName(TAG_ATTACHMENTS);
        }

        ArrayList<AttachmentDTO> attachmentDTOs = null;
        if(mEditAttachments != null) {
            attachmentDTOs = mEditAttachments.getAttachments();
        }
        return attachmentDTOs;
    }

    /**
     * 校验客户填入信息是否合法
     * @return
     */
    @Override
    public boolean checkValid() {
        // Does not call super.checkValid, so EditView.checkValid runs only for the licence view
        // and validity depends solely on the configs.
        boolean valid = true;
        if(mAttachmentConfigDTOs == null){
            return valid;
        }
        for(AttachmentConfigDTO attachmentConfigDTO: mAttachmentConfigDTOs){
            if(attachmentConfigDTO == null){
                continue;
            }
            if(attachmentConfigDTO.getAttachmentType() == null){
                continue;
            }

            AttachmentType attachmentType = AttachmentType.fromCode(attachmentConfigDTO.getAttachmentType());
            // A config whose mustOptions is missing or differs from NormalFlag.NEED is optional
            // and never fails.
            if(attachmentConfigDTO.getMustOptions() == null){
                continue;
            }
            if(attachmentConfigDTO.getMustOptions().byteValue() != NormalFlag.NEED.getCode()){
                continue;
            }

            // The continue statements below move to the next config, not just out of the switch.
            // Checks follow config-list order, and the first failing required item returns false,
            // so only one error shows at a time.
            switch (attachmentType){
                case SHOW_CONTENT:
                    if(mShowContentEditText == null){
                        mShowContentEditText = (EditText)findEditViewByTagName(TAG_SHOW_CONTENT);
                    }
                    // A required display-content field that was never registered is skipped,
                    // whereas a missing attachments or licence view fails below.
                    if(mShowContentEditText == null){
                        continue;
                    }
                    // The error appears inline on the text field rather than as a toast.
                    if(Utils.isNullString(getShowContent())) {
                        mShowContentEditText.getEditText().setError(mContext.getResources().getString(R.string.resource_reservation_blank_show_content));
                        return false;
                    }
                    break;
                case ATTACHMENT:
                    if(mEditAttachments == null){
                        mEditAttachments = (EditAttachments)findEditViewByTagName(TAG_ATTACHMENTS);
                    }
                    if(mEditAttachments == null){
                        ToastManager.show(mContext, R.string.resource_reservation_blank_attachments);
                        return false;
                    }
                    // A null list and an empty list both fail with the same toast.
                    if(mEditAttachments.getAttachments() == null){
                        ToastManager.show(mContext, R.string.resource_reservation_blank_attachments);
                        return false;
                    }
                    if(mEditAttachments.getAttachments().size() == 0){
                        ToastManager.show(mContext, R.string.resource_reservation_blank_attachments);
                        return false;
                    }
                    break;
                case LICENSE_NUMBER:
                    if(mEditLicense == null){
                        mEditLicense = (EditLicense)findEditViewByTagName(TAG_LICENSE_NUMBER);
                    }
                    if(mEditLicense == null){
                        ToastManager.show(mContext, R.string.resource_reservation_blank_license_number);
                        return false;
                    }
                    // Completeness of the licence entries is left to EditLicense.checkValid.
                    if(!mEditLicense.checkValid()){
                        ToastManager.show(mContext, R.string.resource_reservation_blank_license_number);
                        return false;
                    }
                    break;
                case TEXT_REMARK:
                    if(mRemarkEditText == null){
                        mRemarkEditText = (EditText)findEditViewByTagName(TAG_REMARK);
                    }
                    // As with display content, a missing remark view passes.
                    if(mRemarkEditText == null){
                        continue;
                    }
                    if(Utils.isNullString(getRemark())) {
                        mRemarkEditText.getEditText().setError(mContext.getResources().getString(R.string.resource_reservation_blank_remark));
                        return false;
                    }
                    break;

            }

        }
        // Reached only when every required config passed or was skipped.
        return valid;
    }

    @Override
    public void destroy() {
        // Only delegates to the base teardown, which destroys and unregisters every view; the
        // cached view fields are not reset here.
        super.destroy();
    }
}
