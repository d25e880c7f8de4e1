/*
 * Renders one chat message row and leaves the message body to subclasses. render inflates a row on
 * first use, keeps a ViewHolder in the row's tag, and on each call rebinds it: send-status icons,
 * sender avatar, optional sender name, then renderContent for the body. The click handlers are
 * attached once at inflation and read viewHolder.generalMsg, which render overwrites on every
 * call, so a reused row acts on the message it currently shows. showOperationDialog lets
 * subclasses offer a list of actions for a message.
 */
package com.taltevo.android.message.conversation.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.UserInfoActivity;

import java.util.List;

public abstract class GeneralMsgHolder extends MessagePackageHolder {

    /**
     * Views of one row, looked up once at inflation; generalMsg is the message last bound by
     * render and is the one every click handler uses.
     */
    private class ViewHolder {
        TextView userName;
        CircleImageView portrait;
        ViewGroup contentLayout;
        GeneralMsg generalMsg;

        /**
         * progress and resend are null when the inflated layout lacks those ids, which is why
         * setVisibility and the resend listener check for null.
         */
        ImageView progress;
        ImageView resend;
    }

    /**
     * Fixed at construction; it controls both the text put in userName and whether userName gets a
     * click listener.
     */
    private boolean displayUserName;

    public GeneralMsgHolder(Conversation conversation) {
        super(conversation);

        // one-to-one sessions hide the sender name
        MessageSessionType sessionType = conversation.getConfig().messageSession.getSessionType();
        if (sessionType == MessageSessionType.U2U_SESSION || sessionType == MessageSessionType.U2U_CONTEXT_SESSION) {
            displayUserName = false;
        } else {
            displayUserName = true;
        }
    }

    protected String getString(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * Binds item, which must be a GeneralMsg, to reusableView, inflating a new row when it is
     * null, and returns the row to show.
     */
    @Override
    public View render(Object item, View reusableView, ViewGroup parent) {

        final GeneralMsg generalMsg = (GeneralMsg) item;

        if (reusableView == null) {
            reusableView = initConvertView(generalMsg, parent);
        }
        final ViewHolder viewHolder = (ViewHolder) reusableView.getTag();
        viewHolder.generalMsg = generalMsg;

        // Messages from others never show status icons. For one's own messages, state 1 shows
        // progress, state 2 shows resend, and 3 or any other value hides both; every branch sets
        // both icons so a reused row keeps no icon from its previous message.
        if (generalMsg.isRemote) {
            setVisibility(viewHolder.progress, false);
            setVisibility(viewHolder.resend, false);
        } else {
            switch (generalMsg.state) {
                case 1:
                    setVisibility(viewHolder.progress, true);
                    setVisibility(viewHolder.resend, false);
                    break;
                case 2:
                    setVisibility(viewHolder.progress, false);
                    setVisibility(viewHolder.resend, true);
                    break;
                case 3:
                default:
                    setVisibility(viewHolder.progress, false);
                    setVisibility(viewHolder.resend, false);
                    break;
            }
        }

        String portraitUri;
        Long userId = generalMsg.messageDTO.getSenderUid();
        portraitUri = conversation.getUserAvatar(userId);

        // sender id 2 falls back to the app icon when it has no avatar
        if (2L != userId.longValue()) {
            RequestManager.applyPortrait(viewHolder.portrait, R.color.bg_transparent, R.drawable.default_avatar_person, portraitUri);
        } else {
            // Example: sender 2 whose URI Utils.isNullString reports as missing gets the launcher
            // icon; with a URI it loads like any other sender.
            if (Utils.isNullString(portraitUri)) {
                viewHolder.portrait.setImageResource(R.mipmap.ic_launcher);
            } else {
                RequestManager.applyPortrait(viewHolder.portrait, R.color.bg_transparent, R.drawable.default_avatar_person, portraitUri);
            }
        }
        // Cleared rather than left alone so a reused row does not show the previous sender's name.
        if (displayUserName) {
            viewHolder.userName.setText(conversation.getUserName(generalMsg.messageDTO.getSenderUid()));
        } else {
            viewHolder.userName.setText("");
        }

        // For a reused row this is the same ViewGroup as before, so a subclass can cache its own
        // views in it.
        renderContent(generalMsg, viewHolder.contentLayout);

        return reusableView;
    }

    /**
     * Picks the right-hand layout for one's own messages and the left-hand one otherwise, stores a
     * new ViewHolder as the tag, and wires the click handlers once.
     */
    private View initConvertView(GeneralMsg generalMsg, ViewGroup parent) {

        final ViewHolder viewHolder = new ViewHolder();

        View convertView;

        if (generalMsg.myself) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_right, parent, false);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_left, parent, false);

        }
        convertView.setTag(viewHolder);

        viewHolder.contentLayout = (ViewGroup) convertView.findViewById(R.id.message_item_content_parent);

        viewHolder.portrait = (CircleImageView) convertView.findViewById(R.id.message_item_in_portrait);

        viewHolder.progress = (ImageView) convertView.findViewById(R.id.message_item_content_progress);
        viewHolder.resend = (ImageView) convertView.findViewById(R.id.message_item_user_sendstatus);

        if (null != viewHolder.resend) {
            viewHolder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked(viewHolder.generalMsg);
                }
            });
        }

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(viewHolder.generalMsg, viewHolder.contentLayout);
            }
        });
        // The subclass's return value goes back to the framework, so returning true consumes the
        // long press.
        viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onContentLongClick(viewHolder.generalMsg, viewHolder.contentLayout);
            }
        });

        // 查看用户信息
        viewHolder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.actionActivity(getContext(), viewHolder.generalMsg.messageDTO.getSenderUid());
            }
        });

        viewHolder.userName = (TextView) convertView.findViewById(R.id.message_item_user_name);

        // Attached only when names are shown; the handler does nothing without an operation
        // listener, and otherwise passes the sender id with its display name.
        if (displayUserName) {
            viewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Long userId = viewHolder.generalMsg.messageDTO.getSenderUid();
                    if (conversation.getOnOperationListener() == null) {
                        return;
                    }
                    conversation.getOnOperationListener().onApplyUser(userId, conversation.getUserName(userId));
                }
            });
        }

        return convertView;
    }

    /**
     * ignore if view is null
     */
    private void setVisibility(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called on every render; implementations must cope with a container that already holds views
     * from an earlier message.
     */
    protected abstract void renderContent(GeneralMsg generalMsg, ViewGroup contentLayout);

    protected abstract void onContentClick(GeneralMsg generalMsg, ViewGroup contentLayout);

    protected abstract boolean onContentLongClick(GeneralMsg generalMsg, ViewGroup contentLayout);

    protected abstract void onRetryClicked(GeneralMsg generalMsg);

    class OperationItem {

        String text;
        int operationId;

        public OperationItem(String text, int operationId) {
            this.text = text;
            this.operationId = operationId;
        }

        /**
         * ArrayAdapter labels each list row with toString, so this text is what the dialog shows.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    interface OnOperationSelectedListener {
        void OnOperationSelected(OperationItem operationItem);
    }

    /**
     * The adapter is filled from operations in the same order, so the dialog's which index picks
     * the matching item: tapping the second row passes operations.get(1) to listener.
     */
    protected void showOperationDialog(final List<OperationItem> operations, final OnOperationSelectedListener listener) {
        ArrayAdapter<OperationItem> popupAdapter = new ArrayAdapter<OperationItem>(
                getContext(), android.R.layout.simple_list_item_1, android.R.id.text1);
        popupAdapter.addAll(operations);
        new AlertDialog.Builder(getContext())
                .setTitle(conversation.getTitle())
                .setAdapter(popupAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.OnOperationSelected(operations.get(which));
                    }
                })
                .create().show();
    }
}
