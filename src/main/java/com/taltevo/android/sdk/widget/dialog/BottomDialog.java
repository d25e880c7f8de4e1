/*
 * Shows a bottom-anchored dialog holding one full-width button per BottomDialogItem, in list
 * order. Each constructor runs init, which sets up the window and then calls createView to inflate
 * the layout and build the buttons, so the item list must be ready before construction. Each
 * button carries its item as its view tag. The shared click handler dismisses the dialog and
 * passes that tagged item to whatever listener is set when the click happens. setMessage can fill
 * and reveal the title row at any time after construction.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

public class BottomDialog extends Dialog {

    /**
     * Kept so that setMessage(int) can resolve strings and the style switch can resolve colours.
     */
    private Context mContext;
    /**
     * Read only during construction. Adding to or removing from this list afterwards does not
     * change the buttons that are already built.
     */
    private ArrayList<BottomDialogItem> mItems;
    private String mMsg;
    private BottomDialog.OnBottomDialogClickListener mListener;

    public BottomDialog(Context context, ArrayList<BottomDialogItem> items) {
        super(context);
        this.mItems = items;
        this.mContext = context;
        init();
    }
    public BottomDialog(Context context, ArrayList<BottomDialogItem> items, BottomDialog.OnBottomDialogClickListener listener){
        this(context, items);
        this.mListener = listener;
    }

    /**
     * Replaces any listener passed to the constructor. mOnClickListener reads mListener when a
     * click happens, so the new listener applies to the next click.
     */
    public void setOnBottomDialogClickListener(BottomDialog.OnBottomDialogClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Window attributes and features are applied before createView calls setContentView.
     * Window.requestFeature must be called before any content is added.
     */
    private void init() {
        WindowManager.LayoutParams mLayoutParams;
        mLayoutParams = getWindow().getAttributes();
        mLayoutParams.x = 0;
        final int cMakeBottom = -1000;
        mLayoutParams.y = cMakeBottom;
        mLayoutParams.gravity = Gravity.BOTTOM;
        // The edited attributes are handed back through onWindowAttributesChanged, so the offsets
        // and the gravity are pushed to the window.
        onWindowAttributesChanged(mLayoutParams);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        createView();
    }

    public void setMessage(int msgId){
        setMessage(mContext.getResources().getString(msgId));
    }

    /**
     * If Utils.isNullString rejects the message, the method returns at once. The message is still
     * stored, and a title shown earlier stays visible with its old text.
     */
    public void setMessage(String msg){
        this.mMsg = msg;

        if(Utils.isNullString(mMsg)){
            return;
        }
        TextView title = (TextView)findViewById(R.id.title_msg);
        title.setText(mMsg);
        title.setVisibility(View.VISIBLE);
    }


    private void createView() {
        ViewGroup root = (ViewGroup)getLayoutInflater().inflate(R.layout.dialog_picture, null, false);
        // A minimum width far larger than usual screen widths makes the root ask for as much width
        // as the window allows.
        root.setMinimumWidth(10000);
        setContentView(root);

        if(!Utils.isNullString(mMsg)){
            TextView title = (TextView)root.findViewById(R.id.title_msg);
            title.setText(mMsg);
            title.setVisibility(View.VISIBLE);
        }
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.item_layout);
        Button button;
        BottomDialogItem item;
        // The last item uses creatLastButton, which puts its 10dp margin above the button instead
        // of below it. With three items, the first two each get 10dp below. The gap between the
        // second and third button is then 10 + 10 = 20dp, which sets the last button apart. An
        // empty list adds no buttons.
        for (int i = 0; i < mItems.size(); i++) {
            item = mItems.get(i);
            if(i == mItems.size() - 1){
                button = creatLastButton(layout);
            }else {
                button = createButton(layout);
            }
            // style is switched as an enum, so a null style throws NullPointerException. Any
            // constant other than STYLE_RED or STYLE_GREY gets dark text on the white/grey
            // selector.
            switch (item.style){
                case STYLE_RED:
                    button.setTextColor(ContextCompat.getColor(mContext, R.color.text_bottom_dialog_white));
                    button.setBackgroundResource(com.taltevo.android.sdk.widget.R.drawable.sdk_selector_circle_red);
                    break;
                case STYLE_GREY:
                    button.setTextColor(ContextCompat.getColor(mContext, R.color.text_bottom_dialog_white));
                    button.setBackgroundResource(com.taltevo.android.sdk.widget.R.drawable.sdk_selector_circle_grey_dark);
                    break;
                default:
                    button.setTextColor(ContextCompat.getColor(mContext, R.color.text_bottom_dialog_black));
                    button.setBackgroundResource(com.taltevo.android.sdk.widget.R.drawable.sdk_selector_circle_white_grey);
                    break;
            }
            button.setText(item.textId);
            // The tag is how the click handler knows which item was chosen. Buttons do not keep
            // their index.
            button.setTag(item);
        }
    }

    private Button createButton(LinearLayout layout) {
        Button button = (Button) View.inflate(getContext(), R.layout.dialog_picture_button, null);
        button.setOnClickListener(mOnClickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = StaticUtils.dpToPixel(10);
        layout.addView(button, layoutParams);
        return button;
    }

    private Button creatLastButton(LinearLayout layout) {
        Button button = (Button) View.inflate(getContext(), R.layout.dialog_picture_button, null);
        button.setOnClickListener(mOnClickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = StaticUtils.dpToPixel(10);
        layout.addView(button, layoutParams);
        return button;
    }

    /**
     * dismiss runs first, so the dialog closes even when there is no listener or the view has no
     * tag. The listener is then called after the dialog has started closing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            dismiss();
            if (view.getTag() == null || mListener == null){
                return;
            }
            BottomDialogItem item = (BottomDialogItem) view.getTag();
            mListener.onClick(item);
        }
    };

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);
    }
}
