package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.fragment.TextReviewFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.widget.InteractiveSpanMovementMethod;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

@SuppressWarnings("deprecation")
public class TextMsgHolder extends GeneralMsgHolder {
    private static transient boolean[] $jacocoData;
    private static final String TAG = TextMsgHolder.class.getSimpleName();

    static {
        $jacocoInit()[32] = true;
    }

    public TextMsgHolder(Conversation conversation) {
        super(conversation);
        $jacocoInit()[0] = true;
    }

    private class ViewHolder {
        private static transient boolean[] $jacocoData;
        TextView textView;

        private ViewHolder() {
            boolean[] $jacocoInit = $jacocoInit();
            $jacocoInit[0] = true;
        }

        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes != null) {
                return probes;
            }
            boolean[] $jacocoData2 = Offline.getProbes(-9069507535847956672L, "com/taltevo/android/message/conversation/holder/TextMsgHolder$ViewHolder", 2);
            $jacocoData = $jacocoData2;
            return $jacocoData2;
        }
    }

    protected void renderContent(final GeneralMsg msg, ViewGroup flMsgHolderContent) {
        boolean[] $jacocoInit = $jacocoInit();
        ViewHolder viewHolder = (ViewHolder)flMsgHolderContent.getTag();
        if (viewHolder != null) {
            $jacocoInit[1] = true;
        } else {
            $jacocoInit[2] = true;
            viewHolder = new ViewHolder();
            TextView textView = null;
            if (msg.myself) {
                $jacocoInit[3] = true;
                textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_text_right, flMsgHolderContent, false);
                $jacocoInit[4] = true;
            } else {
                textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_text_left, flMsgHolderContent, false);
                $jacocoInit[5] = true;
            }
            flMsgHolderContent.addView(textView);
            viewHolder.textView = textView;
            $jacocoInit[6] = true;
            flMsgHolderContent.setTag(viewHolder);
            $jacocoInit[7] = true;
            initTextView(textView);
            $jacocoInit[8] = true;
        }
        viewHolder.textView.setTag(msg);
        $jacocoInit[9] = true;
        if (msg.body == null) {
            $jacocoInit[10] = true;
        } else if (!Utils.isNullString((String) msg.body)) {
            $jacocoInit[12] = true;
            viewHolder.textView.setText(StringUtils.transferred(getContext(), (String)msg.body));
            $jacocoInit[13] = true;
            viewHolder.textView.requestLayout();
            $jacocoInit[16] = true;
            return;
        } else {
            $jacocoInit[11] = true;
        }
        ELog.e(TAG, "Msg.body null!!!");
        $jacocoInit[14] = true;
        viewHolder.textView.setText("");
        $jacocoInit[15] = true;
        viewHolder.textView.requestLayout();
        $jacocoInit[16] = true;
    }

    private void initTextView(final TextView view) {
        boolean[] $jacocoInit = $jacocoInit();
        view.setSoundEffectsEnabled(true);
        $jacocoInit[17] = true;
        view.setMovementMethod(InteractiveSpanMovementMethod.getInstance());
        $jacocoInit[18] = true;
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean[] $jacocoInit = $jacocoInit();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(view.getText());
                $jacocoInit[1] = true;
                int x = (int) e.getX();
                $jacocoInit[2] = true;
                int y = (int) e.getY();
                $jacocoInit[3] = true;
                x -= view.getTotalPaddingLeft();
                $jacocoInit[4] = true;
                y -= view.getTotalPaddingTop();
                $jacocoInit[5] = true;
                x += view.getScrollX();
                $jacocoInit[6] = true;
                y += view.getScrollY();
                $jacocoInit[7] = true;
                // Find the character under the tap and fire the first clickable span there
                Layout layout = view.getLayout();
                $jacocoInit[8] = true;
                int line = layout.getLineForVertical(y);
                $jacocoInit[9] = true;
                int offset = layout.getOffsetForHorizontal(line, x);
                $jacocoInit[10] = true;
                ClickableSpan[] link = spannable.getSpans(offset, offset, ClickableSpan.class);
                if (link.length == 0) {
                    $jacocoInit[11] = true;
                } else {
                    $jacocoInit[12] = true;
                    link[0].onClick(view);
                    $jacocoInit[13] = true;
                }
                $jacocoInit[14] = true;
                return true;
            }

            public boolean onDoubleTap(MotionEvent e) {
                boolean[] $jacocoInit = $jacocoInit();
                TextReviewFragment.action(TextMsgHolder.this.getContext(), new SpannableString(view.getText()).toString());
                $jacocoInit[15] = true;
                return true;
            }

            public void onLongPress(MotionEvent e) {
                boolean[] $jacocoInit = $jacocoInit();
                TextMsgHolder.this.onLongPressGeneralMsg((GeneralMsg)view.getTag());
                $jacocoInit[16] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(7424158233916554492L, "com/taltevo/android/message/conversation/holder/TextMsgHolder$1", 17);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        });
        $jacocoInit[19] = true;
        view.setOnTouchListener(new View.OnTouchListener() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            public boolean onTouch(View v, MotionEvent event) {
                boolean[] $jacocoInit = $jacocoInit();
                gestureDetector.onTouchEvent(event);
                $jacocoInit[1] = true;
                return true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(-806800399665656754L, "com/taltevo/android/message/conversation/holder/TextMsgHolder$2", 2);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        });
        $jacocoInit[20] = true;
    }

    final void onLongPressGeneralMsg(final GeneralMsg generalMsg) {
        boolean[] $jacocoInit = $jacocoInit();
        ArrayList<OperationItem> items = new ArrayList<OperationItem>();
        if (generalMsg.state != 2) {
            $jacocoInit[21] = true;
        } else {
            $jacocoInit[22] = true;
            items.add(new OperationItem(getString(R.string.context_menu_resend), 0));
            $jacocoInit[23] = true;
        }
        items.add(new OperationItem(getString(R.string.context_menu_copy), 1));
        $jacocoInit[24] = true;
        items.add(new OperationItem(getString(R.string.context_menu_delete), 2));
        $jacocoInit[25] = true;
        showOperationDialog(items, new OnOperationSelectedListener() {
            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            public void OnOperationSelected(OperationItem item) {
                boolean[] $jacocoInit = $jacocoInit();
                switch (item.operationId) {
                    case 0:
                        if (generalMsg.state != 2) {
                            $jacocoInit[2] = true;
                            break;
                        } else {
                            $jacocoInit[3] = true;
                            TextMsgHolder.this.getConversation().resendMessage(generalMsg.conversationMessageId);
                            $jacocoInit[4] = true;
                            break;
                        }
                    case 1:
                        ClipboardManager cmb = (ClipboardManager) TextMsgHolder.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        $jacocoInit[5] = true;
                        cmb.setText((String) generalMsg.body);
                        $jacocoInit[6] = true;
                        ToastManager.showToastShort(TextMsgHolder.this.getContext(), "已复制");
                        $jacocoInit[7] = true;
                        break;
                    case 2:
                        TextMsgHolder.this.getConversation().deleteMessage(generalMsg.conversationMessageId);
                        $jacocoInit[8] = true;
                        break;
                    default:
                        $jacocoInit[1] = true;
                        break;
                }
                $jacocoInit[9] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(-3208819665861149641L, "com/taltevo/android/message/conversation/holder/TextMsgHolder$3", 10);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        });
        $jacocoInit[26] = true;
    }

    protected void onContentClick(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        $jacocoInit()[27] = true;
    }

    protected boolean onContentLongClick(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        $jacocoInit()[28] = true;
        return true;
    }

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
                boolean[] $jacocoData2 = Offline.getProbes(-4909441081488201484L, "com/taltevo/android/message/conversation/holder/TextMsgHolder$5", 2);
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
                TextMsgHolder.this.getConversation().resendMessage(generalMsg.conversationMessageId);
                $jacocoInit[1] = true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] $jacocoData2 = Offline.getProbes(-2138139505939235146L, "com/taltevo/android/message/conversation/holder/TextMsgHolder$4", 2);
                $jacocoData = $jacocoData2;
                return $jacocoData2;
            }
        }).create();
        $jacocoInit[29] = true;
        alertDialog.show();
        $jacocoInit[30] = true;
    }

    static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] $jacocoData2 = Offline.getProbes(941559539082397601L, "com/taltevo/android/message/conversation/holder/TextMsgHolder", 33);
        $jacocoData = $jacocoData2;
        return $jacocoData2;
    }
}
