/*
 * Decides which Access level applies to the session of a conversation screen and which entity id
 * its details page targets. check reads the session from the ConversationConfig and branches on
 * the session type. It parses the target id from a participant's channel token: the peer of the
 * logged-in user for one-to-one sessions, and the first participant for group sessions. A session
 * it cannot classify stays UNSUPPORT with target 0.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.messaging.MessageChannel;

/**
 * What a conversation screen allows for its session: whether it has a details page (the peer's
 * profile or the group's members) and an input bar, and whose details those are (targetEntityId).
 */
public class ConversationAccessControl {

    /**
     * Each level fixes whether the details page and the input bar are offered and which icon opens
     * the details; levels without detail access carry resource id 0.
     */
    public enum Access {
        SYSTEM_MESSAGE(1, false, false, 0),
        U2U_MESSAGE(2, true, true, R.drawable.ic_conversation_user),
        U2G_MESSAGE(3, true, true, R.drawable.ic_conversation_group),
        UNSUPPORT(4, false, false, 0);

        private final int code;
        private final boolean detailAccess;
        private final boolean inputAccess;
        private final int detailResId;

        Access(int code, boolean detailAccess, boolean inputAccess, int detailResId) {
            this.code = code;
            this.detailAccess = detailAccess;
            this.inputAccess = inputAccess;
            this.detailResId = detailResId;
        }

        public int getCode() {
            return code;
        }

        public boolean isDetailAccess() {
            return detailAccess;
        }

        public boolean isInputAccess() {
            return inputAccess;
        }

        public int getDetailResId() {
            return detailResId;
        }

        /**
         * Unlisted codes map to UNSUPPORT, never to null.
         */
        public static Access fromCode(int code) {
            for (Access access : values()) {
                if (access.code == code) {
                    return access;
                }
            }
            return UNSUPPORT;
        }
    }

    public Access access;
    public long targetEntityId;

    public static ConversationAccessControl check(Activity activity, ConversationConfig config) {
        ConversationAccessControl cac = new ConversationAccessControl();
        MessageSession session = config.messageSession;
        // Set before any checks, so a null or empty session and any unlisted session type,
        // G2G_SESSION among them, come back as UNSUPPORT.
        cac.access = Access.UNSUPPORT;
        if (session == null || session.getParticipants() == null || session.getParticipants().isEmpty()) {
            return cac;
        }
        switch (session.getSessionType()) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION:
                MessageChannel peer = session.getSessionPeerMember(LocalPreferences.getUid(activity));
                // The channel token is parsed as a number, so a non-numeric token throws
                // NumberFormatException out of check. A missing peer gives 0, which turns into
                // SYSTEM_MESSAGE with both input and details off.
                cac.targetEntityId = peer == null ? 0 : Long.parseLong(peer.getChannelToken());
                cac.access = cac.targetEntityId > 0 ? Access.U2U_MESSAGE : Access.SYSTEM_MESSAGE;
                break;
            case U2G_SESSION:
                // U2G and group sessions both take the first participant's token as the target and
                // allow details and input.
                cac.targetEntityId = Long.parseLong(session.getParticipants().get(0).getChannelToken());
                cac.access = Access.U2G_MESSAGE;
                break;
            case GROUP_SESSION:
                cac.targetEntityId = Long.parseLong(session.getParticipants().get(0).getChannelToken());
                cac.access = Access.U2G_MESSAGE;
                break;
            default:
                break;
        }
        return cac;
    }
}
