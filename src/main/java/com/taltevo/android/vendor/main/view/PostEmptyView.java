/*
 * Inflates an empty-state header layout and keeps its hint text and image views, so callers can
 * set both by resource id. It can then show the whole view or remove it from layout.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;

public class PostEmptyView {
    private Context context;
    private View view;
    private TextView tvHint;
    private ImageView imgEmpty;

    public PostEmptyView(Context context){
        this.context = context;
        // With no root and attachToRoot false, the view comes back unattached, and the caller must
        // add it somewhere itself.
        view = LayoutInflater.from(context).inflate(R.layout.list_header_empty_view, null, false);
        tvHint = (TextView)view.findViewById(R.id.tv_hint);
        imgEmpty = (ImageView)view.findViewById(R.id.img_empty_post);
    }

    public void setHint(int resId){
        // resId must be a string resource; setText(int) looks it up in the context's resources.
        tvHint.setText(resId);
    }

    public void setImgEmpty(int resId){
        imgEmpty.setImageResource(resId);
    }

    public View getView(){
        return view;
    }

    public void visible(boolean isVisible){
        if(isVisible){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }

    }
}
