/*
 * Builds four lookup tables in a static initializer that runs once, when the class is first
 * loaded. Each table is indexed by the runtime ordinal of one enum and holds a case number
 * counting up from 1. Code that switches over these enums can read a fixed number from the table
 * instead of relying on the ordinal itself. The tables share no state and need no call order
 * beyond loading the class.
 */
package com.taltevo.android.message.conversation;

import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * Enum ordinal lookup tables for the switches in Console; constants missing at runtime are skipped.
 */
class Console$3 {
    /**
     * Sized to every constant of the enum; a slot left at 0 stands for a constant that matches no
     * listed case.
     */
    static final int[] $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access;
    static final int[] $SwitchMap$com$taltevo$rest$group$GroupDiscriminator;
    static final int[] $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType;
    static final int[] $SwitchMap$com$taltevo$android$message$client$MessageSessionType;

    static {

        // Allocated before the entries are filled, so each index write below stays within bounds
        // for any ordinal the enum reports.
        $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access = new int[ConversationAccessControl.Access.values().length];
        try {
            // Whatever ordinal SYSTEM_MESSAGE has when loaded, that slot reads 1. For example,
            // ordinal 2 gives table[2] == 1.
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.SYSTEM_MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // Each write has its own try block, so one absent constant leaves only its own slot at 0
        // while the other entries are still filled.
        try {
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.U2U_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.U2G_MESSAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$message$conversation$ConversationAccessControl$Access[ConversationAccessControl.Access.UNSUPPORT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        // The numbers run in listing order: FAMILY, ENTERPRISE, GROUP and COMMUNITY_BULLETIN map
        // to 1 through 4.
        $SwitchMap$com$taltevo$rest$group$GroupDiscriminator = new int[GroupDiscriminator.values().length];
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.FAMILY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.ENTERPRISE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.GROUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$group$GroupDiscriminator[GroupDiscriminator.COMMUNITY_BULLETIN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        // Only three constants are mapped here; any other constant of this enum keeps 0.
        $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType = new int[UserCurrentEntityType.values().length];
        try {
            $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType[UserCurrentEntityType.FAMILY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType[UserCurrentEntityType.ORGANIZATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$rest$user$UserCurrentEntityType[UserCurrentEntityType.ENTERPRISE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        // Follows the same pattern for session types, with U2U_SESSION at 1 through G2G_SESSION at
        // 4.
        $SwitchMap$com$taltevo$android$message$client$MessageSessionType = new int[MessageSessionType.values().length];
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.U2U_SESSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.U2U_CONTEXT_SESSION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.GROUP_SESSION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$taltevo$android$message$client$MessageSessionType[MessageSessionType.G2G_SESSION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
