package com.taltevo.android.message.conversation.holder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Conversation;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.RichLinkDTO;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class LinkMsgHolder extends GeneralMsgHolder {
    private static transient boolean[] $jacocoData;

    public LinkMsgHolder(Conversation conversation) {
        super(conversation);
        $jacocoInit()[0] = true;
    }

    private class ViewHolder {
        private static transient boolean[] $jacocoData;
        TextView tvTitle;
        TextView tvContent;
        NetworkImageView imgCover;

        private ViewHolder() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            boolean[] $jacocoData2 = Offline.getProbes(1776271420432214341L, "com/taltevo/android/message/conversation/holder/LinkMsgHolder$ViewHolder", 2);
            $jacocoData = $jacocoData2;
            return $jacocoData2;
        }
    }

    @Override
    protected void renderContent(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        boolean[] $jacocoInit = $jacocoInit();
        ViewHolder viewHolder = (ViewHolder)flMsgHolderContent.getTag();
        if (viewHolder != null) {
            $jacocoInit[1] = true;
        } else {
            $jacocoInit[2] = true;
            viewHolder = new ViewHolder();
            View view = null;
            if (msg.myself) {
                $jacocoInit[3] = true;
                view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_link_right, flMsgHolderContent, false);
                $jacocoInit[4] = true;
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_link_left, flMsgHolderContent, false);
                $jacocoInit[5] = true;
            }
            flMsgHolderContent.addView(view);
            $jacocoInit[6] = true;
            viewHolder.tvTitle = (TextView)view.findViewById(R.id.tv_link_title);
            $jacocoInit[7] = true;
            viewHolder.tvContent = (TextView)view.findViewById(R.id.tv_link_content);
            $jacocoInit[8] = true;
            viewHolder.imgCover = (NetworkImageView)view.findViewById(R.id.img_cover);
            $jacocoInit[9] = true;
            flMsgHolderContent.setTag(viewHolder);
            $jacocoInit[10] = true;
        }

        viewHolder.tvTitle.setTag(msg);
        $jacocoInit[11] = true;

        RichLinkDTO richLinkDTO = GsonHelper.fromJson(msg.messageDTO.getBody(), RichLinkDTO.class);
        if (richLinkDTO != null) {
            $jacocoInit[12] = true;

            if (richLinkDTO.getTitle() == null) {
                viewHolder.tvTitle.setText("");
                $jacocoInit[13] = true;
            } else {
                $jacocoInit[14] = true;
                viewHolder.tvTitle.setText(richLinkDTO.getTitle());
                $jacocoInit[15] = true;
            }

            if (richLinkDTO.getContent() == null) {
                viewHolder.tvContent.setText("");
                $jacocoInit[16] = true;
            } else {
                $jacocoInit[17] = true;
                viewHolder.tvContent.setText(richLinkDTO.getContent());
                $jacocoInit[18] = true;
            }

            RequestManager.applyPortrait(viewHolder.imgCover, R.drawable.ic_link_default, richLinkDTO.getCoverUrl());
            $jacocoInit[19] = true;
        } else {
            viewHolder.tvTitle.setText("");
            $jacocoInit[20] = true;
            viewHolder.tvContent.setText("");
            $jacocoInit[21] = true;
        }
        viewHolder.tvTitle.requestLayout();
        $jacocoInit[22] = true;
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        boolean[] $jacocoInit = $jacocoInit();
        RichLinkDTO richLinkDTO = GsonHelper.fromJson(msg.messageDTO.getBody(), RichLinkDTO.class);
        if (richLinkDTO == null) {
            $jacocoInit[23] = true;
        } else {
            $jacocoInit[24] = true;
            UrlHandler.redirect(getContext(), richLinkDTO.getActionUrl());
            $jacocoInit[25] = true;
        }
        $jacocoInit[26] = true;
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup flMsgHolderContent) {
        boolean[] $jacocoInit = $jacocoInit();
        ArrayList<OperationItem> items = new ArrayList<OperationItem>();
        if (generalMsg.state != 2) {
            $jacocoInit[27] = true;
        } else {
            $jacocoInit[28] = true;
            items.add(new OperationItem(getString(R.string.context_menu_resend), 0));
            $jacocoInit[29] = true;
        }
        items.add(new OperationItem(getString(R.string.context_menu_delete), 2));
        $jacocoInit[30] = true;
        showOperationDialog(items, new OnOperationSelectedListener() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void OnOperationSelected(OperationItem item) {
                boolean[] $jacocoInit = $jacocoInit();
                switch (item.operationId) {
                    case 0:
                        if (generalMsg.state != 2) {
                            $jacocoInit[2] = true;
                            break;
                        } else {
                            $jacocoInit[3] = true;
                            getConversation().resendMessage(generalMsg.conversationMessageId);
                            $jacocoInit[4] = true;
                            break;
                        }
                    case 2:
                        getConversation().deleteMessage(generalMsg.conversationMessageId);
                        $jacocoInit[5] = true;
                        break;
                    default:
                        $jacocoInit[1] = true;
                        break;
                }
                $jacocoInit[6] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(-165817428875607688L, "com/taltevo/android/message/conversation/holder/LinkMsgHolder$1", 7);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        });
        $jacocoInit[31] = true;
        return true;
    }

    @Override
    protected void onRetryClicked(final GeneralMsg generalMsg) {
        boolean[] $jacocoInit = $jacocoInit();
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("").setMessage(R.string.msg_retry_confirm).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            public void onClick(DialogInterface dialog, int which) {
                $jacocoInit()[1] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(756537301363358855L, "com/taltevo/android/message/conversation/holder/LinkMsgHolder$3", 2);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            public void onClick(DialogInterface dialog, int which) {
                boolean[] $jacocoInit = $jacocoInit();
                getConversation().resendMessage(generalMsg.conversationMessageId);
                $jacocoInit[1] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(-4408560438562691892L, "com/taltevo/android/message/conversation/holder/LinkMsgHolder$2", 2);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        }).create();
        $jacocoInit[32] = true;
        alertDialog.show();
        $jacocoInit[33] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] $jacocoData2 = Offline.getProbes(-6575073395005493413L, "com/taltevo/android/message/conversation/holder/LinkMsgHolder", 34);
        $jacocoData = $jacocoData2;
        return $jacocoData2;
    }
}
