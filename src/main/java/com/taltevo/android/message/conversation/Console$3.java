package com.taltevo.android.message.conversation;

import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * Enum ordinal lookup tables for the switches in Console; constants missing at runtime are skipped.
 */
class Console$3 {
    private static transient /* synthetic */ boolean[] $jacocoData = null;
    static final int[] $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access;
    static final int[] $SwitchMap$com$taltevo$rest$group$GroupDiscriminator;
    static final int[] $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType;
    static final int[] $SwitchMap$com$taltevo$android$message$client$MessageSessionType;

    static {
        boolean[] probes = $jacocoInit();

        $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access = new int[ConversationAccessControl.Access.values().length];
        try {
            probes[0] = true;
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.SYSTEM_MESSAGE.ordinal()] = 1;
            probes[1] = true;
        } catch (NoSuchFieldError e) {
            probes[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.U2U_MESSAGE.ordinal()] = 2;
            probes[3] = true;
        } catch (NoSuchFieldError e) {
            probes[4] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.U2G_MESSAGE.ordinal()] = 3;
            probes[5] = true;
        } catch (NoSuchFieldError e) {
            probes[6] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.UNSUPPORT.ordinal()] = 4;
            probes[7] = true;
        } catch (NoSuchFieldError e) {
            probes[8] = true;
        }

        $SwitchMap$com$taltevo$rest$group$GroupDiscriminator = new int[GroupDiscriminator.values().length];
        try {
            probes[9] = true;
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.FAMILY.ordinal()] = 1;
            probes[10] = true;
        } catch (NoSuchFieldError e) {
            probes[11] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.ENTERPRISE.ordinal()] = 2;
            probes[12] = true;
        } catch (NoSuchFieldError e) {
            probes[13] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.GROUP.ordinal()] = 3;
            probes[14] = true;
        } catch (NoSuchFieldError e) {
            probes[15] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.COMMUNITY_BULLETIN.ordinal()] = 4;
            probes[16] = true;
        } catch (NoSuchFieldError e) {
            probes[17] = true;
        }

        $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType = new int[UserCurrentEntityType.values().length];
        try {
            probes[18] = true;
            $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType[UserCurrentEntityType.FAMILY.ordinal()] = 1;
            probes[19] = true;
        } catch (NoSuchFieldError e) {
            probes[20] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType[UserCurrentEntityType.ORGANIZATION.ordinal()] = 2;
            probes[21] = true;
        } catch (NoSuchFieldError e) {
            probes[22] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType[UserCurrentEntityType.ENTERPRISE.ordinal()] = 3;
            probes[23] = true;
        } catch (NoSuchFieldError e) {
            probes[24] = true;
        }

        $SwitchMap$com$taltevo$android$message$client$MessageSessionType = new int[MessageSessionType.values().length];
        try {
            probes[25] = true;
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.U2U_SESSION.ordinal()] = 1;
            probes[26] = true;
        } catch (NoSuchFieldError e) {
            probes[27] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.U2U_CONTEXT_SESSION.ordinal()] = 2;
            probes[28] = true;
        } catch (NoSuchFieldError e) {
            probes[29] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.GROUP_SESSION.ordinal()] = 3;
            probes[30] = true;
        } catch (NoSuchFieldError e) {
            probes[31] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.G2G_SESSION.ordinal()] = 4;
            probes[32] = true;
        } catch (NoSuchFieldError e) {
            probes[33] = true;
        }

        probes[34] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(4780960890915346169L, "com/taltevo/android/message/conversation/Console$3", 35);
            $jacocoData = probes;
        }
        return probes;
    }
}
