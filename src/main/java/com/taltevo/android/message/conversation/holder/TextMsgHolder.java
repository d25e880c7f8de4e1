/*
 * Renders a plain-text message bubble and routes all touch on it through a GestureDetector. The
 * first render of a container inflates a left- or right-side TextView, caches it in a ViewHolder
 * tag and wires its gestures; later renders only rebind the message and text. A single tap fires
 * the first ClickableSpan under the finger, a double tap opens the text in TextReviewFragment, and
 * a long press shows a resend/copy/delete menu. The retry control asks for confirmation before
 * resending through the Conversation.
 */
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

@SuppressWarnings("deprecation")
public class TextMsgHolder extends GeneralMsgHolder {
    private static final String TAG = TextMsgHolder.class.getSimpleName();

    public TextMsgHolder(Conversation conversation) {
        super(conversation);
    }

    /**
     * Stored as the content container's tag, so a reused container finds its TextView without
     * inflating again.
     */
    private class ViewHolder {
        TextView textView;

        private ViewHolder() {
        }
    }

    protected void renderContent(final GeneralMsg msg, ViewGroup flMsgHolderContent) {
        ViewHolder viewHolder = (ViewHolder)flMsgHolderContent.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            TextView textView = null;
            if (msg.myself) {
                textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_text_right, flMsgHolderContent, false);
            } else {
                textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_item_text_left, flMsgHolderContent, false);
            }
            flMsgHolderContent.addView(textView);
            viewHolder.textView = textView;
            flMsgHolderContent.setTag(viewHolder);
            // Gestures are wired once, only for a newly inflated TextView; a reused view keeps its
            // listeners, which read the current message from the view tag.
            initTextView(textView);
        }
        // The long-press handler reads the GeneralMsg from this tag, so it must be set on every
        // render, or the menu would act on an older message.
        viewHolder.textView.setTag(msg);
        // The body must be a String, or the cast throws. A non-empty body is shown through
        // StringUtils.transferred; otherwise an error is logged and the text is cleared.
        if (msg.body != null && !Utils.isNullString((String) msg.body)) {
            viewHolder.textView.setText(StringUtils.transferred(getContext(), (String)msg.body));
            viewHolder.textView.requestLayout();
            return;
        }
        ELog.e(TAG, "Msg.body null!!!");
        viewHolder.textView.setText("");
        viewHolder.textView.requestLayout();
    }

    private void initTextView(final TextView view) {
        view.setSoundEffectsEnabled(true);
        view.setMovementMethod(InteractiveSpanMovementMethod.getInstance());
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Wraps the current text in a Spannable so the spans at the tapped character can
                // be looked up.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(view.getText());
                int x = (int) e.getX();
                int y = (int) e.getY();
                // Converts the tap from view coordinates to text-layout coordinates by removing
                // the padding and adding the scroll. For example, a tap at x 50 with total left
                // padding 16 and scrollX 0 gives layout x 34.
                x -= view.getTotalPaddingLeft();
                y -= view.getTotalPaddingTop();
                x += view.getScrollX();
                y += view.getScrollY();
                // Find the character under the tap and fire the first clickable span there
                Layout layout = view.getLayout();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // Because start and end are equal, this returns the spans that cover that
                // character. Only the first one is fired, and the tap counts as consumed even when
                // there is none.
                ClickableSpan[] link = spannable.getSpans(offset, offset, ClickableSpan.class);
                if (link.length != 0) {
                    link[0].onClick(view);
                }
                return true;
            }

            public boolean onDoubleTap(MotionEvent e) {
                // Passes the plain string, so span styling is dropped before the review screen
                // opens.
                TextReviewFragment.action(TextMsgHolder.this.getContext(), new SpannableString(view.getText()).toString());
                return true;
            }

            public void onLongPress(MotionEvent e) {
                TextMsgHolder.this.onLongPressGeneralMsg((GeneralMsg)view.getTag());
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so the TextView's own onTouchEvent does not
                // run; taps, double taps and long presses reach this code only through the
                // detector.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Builds the text menu: resend (id 0) only when state is 2, while copy (id 1) and delete (id
     * 2) are always listed.
     */
    final void onLongPressGeneralMsg(final GeneralMsg generalMsg) {
        ArrayList<OperationItem> items = new ArrayList<OperationItem>();
        if (generalMsg.state == 2) {
            items.add(new OperationItem(getString(R.string.context_menu_resend), 0));
        }
        items.add(new OperationItem(getString(R.string.context_menu_copy), 1));
        items.add(new OperationItem(getString(R.string.context_menu_delete), 2));
        showOperationDialog(items, new OnOperationSelectedListener() {

            public void OnOperationSelected(OperationItem item) {
                switch (item.operationId) {
                    case 0:
                        // State is checked again when the item is picked, so a resend goes out
                        // only if the message still has state 2 at that moment.
                        if (generalMsg.state != 2) {
                            break;
                        } else {
                            TextMsgHolder.this.getConversation().resendMessage(generalMsg.conversationMessageId);
                            break;
                        }
                    case 1:
                        // Uses the android.text ClipboardManager, hence the deprecation
                        // suppression on the class. The body is copied as a String, then a short
                        // toast is shown.
                        ClipboardManager cmb = (ClipboardManager) TextMsgHolder.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText((String) generalMsg.body);
                        ToastManager.showToastShort(TextMsgHolder.this.getContext(), "已复制");
                        break;
                    case 2:
                        TextMsgHolder.this.getConversation().deleteMessage(generalMsg.conversationMessageId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Does nothing; taps on the text are handled by the gesture detector.
     */
    protected void onContentClick(GeneralMsg msg, ViewGroup flMsgHolderContent) {
    }

    /**
     * Reports the long click as handled without showing a menu; the text menu comes from
     * onLongPressGeneralMsg through the detector.
     */
    protected boolean onContentLongClick(GeneralMsg msg, ViewGroup flMsgHolderContent) {
        return true;
    }

    protected void onRetryClicked(final GeneralMsg generalMsg) {
        // The dialog has an empty title. Cancel only closes it, and confirm resends the message by
        // its conversationMessageId.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("").setMessage(R.string.msg_retry_confirm).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                TextMsgHolder.this.getConversation().resendMessage(generalMsg.conversationMessageId);
            }

        }).create();
        alertDialog.show();
    }
}
