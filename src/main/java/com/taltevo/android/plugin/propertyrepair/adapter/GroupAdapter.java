/*
 * Renders a list of ChooseType entries. Each row shows the entry's text, a check mark and an
 * arrow, and the visibility of the two icons is chosen by a mode set through setType. Rows are
 * recycled: getHolder caches a Holder in the view tag, and the Holder rebinds the row each time
 * getView hands it an item.
 */
package com.taltevo.android.plugin.propertyrepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.propertyrepair.model.ChooseType;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private List<ChooseType> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Defaults to 0, which is TYPE_NO_CHECK_NO_ARROW, until setType is called. A row sees a new
     * mode only when it is next bound.
     */
    private int type ;
    public final static int TYPE_NO_CHECK_NO_ARROW = 0;
    public final static int TYPE_NO_ARROW = 1;
    public final static int TYPE_NO_CHECK = 2;
    public final static int TYPE_CHECK_ARROW = 3;

    public GroupAdapter(Context context, List<ChooseType> mData) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = mData;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions are not guarded here, so they fail in List.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_choose, parent, false);
        }
        ChooseType item = (ChooseType) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(item);
        return convertView;
    }

    public Holder getHolder(View view){
        // A freshly inflated view has no tag, so the first call builds the Holder and stores it,
        // and recycled views reuse it.
        Holder holder = (Holder) view.getTag();
        if(holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        TextView tvCategory;
        ImageView imgChecked;
        ImageView imgArrow;

        public Holder(View view) {
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            imgChecked = (ImageView) view.findViewById(R.id.img_checked);
            imgArrow = (ImageView) view.findViewById(R.id.img_arrow);
        }

        public void bindView(ChooseType chooseType){
            // Both icons are reset to visible first, because a recycled row may still carry the
            // visibility set for its previous mode and item.
            imgArrow.setVisibility(View.VISIBLE);
            imgChecked.setVisibility(View.VISIBLE);
            if (type == TYPE_NO_CHECK_NO_ARROW){
                imgArrow.setVisibility(View.INVISIBLE);
                imgChecked.setVisibility(View.INVISIBLE);
            }else if (type == TYPE_NO_ARROW){
                imgArrow.setVisibility(View.INVISIBLE);
                // In this mode only chosen entries show the check. Unchosen entries use GONE,
                // which also frees the icon's space, while the arrow stays INVISIBLE and keeps its
                // place.
                if (chooseType.isChoosen())
                    imgChecked.setVisibility(View.VISIBLE);
                else
                    imgChecked.setVisibility(View.GONE);

            }else if (type == TYPE_NO_CHECK){
                // The arrow keeps the visible state set by the reset above.
                imgChecked.setVisibility(View.INVISIBLE);

            }else if (type == TYPE_CHECK_ARROW){
                imgArrow.setVisibility(View.VISIBLE);
                imgChecked.setVisibility(View.VISIBLE);
            }else{
            }

            if (chooseType == null)
                return;
            // A null type shows two spaces instead of leaving the recycled row's previous text.
            tvCategory.setText(chooseType.getType() == null?"  ":chooseType.getType());
        }
    }


}
