/*
 * Lists recommended users from a database cursor, turning each row into a RecommendItem for
 * display and for the ignore button, whose taps go to RecommendHandler.
 */
package com.taltevo.android.modual.recommend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.RecommendCache;
import com.taltevo.android.modual.recommend.RecommendHandler;
import com.taltevo.android.modual.recommend.RecommendInfo;
import com.taltevo.android.modual.recommend.RecommendItem;

/**
 * 推荐用户列表：名字、推荐理由和“忽略”
 */
public class RecommendUsersAdapter extends CursorAdapter {

    private RecommendHandler mHandler;

    public RecommendUsersAdapter(Context context, RecommendHandler handler) {
        // Starts with no cursor and flags 0, so no auto requery or content observer; the count
        // stays zero until the host supplies a cursor.
        super(context, null, 0);
        mHandler = handler;
    }

    @Override
    public RecommendItem getItem(int position) {
        // The base class moves the cursor to the position and returns it, or null when there is no
        // cursor, which here yields a null item.
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : RecommendCache.build(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_recommend_user, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Built from the row at bind time and captured by the listener, so the ignore tap acts on
        // this row's data even after the cursor moves.
        final RecommendItem item = RecommendCache.build(cursor);
        ((TextView) view.findViewById(R.id.tv_recommend_name)).setText(RecommendInfo.packHeader(item.userInfo));
        ((TextView) view.findViewById(R.id.tv_recommend_content)).setText(RecommendInfo.packContent(item.userInfo));
        // The listener is replaced on each bind, keeping a recycled row tied to its current item.
        view.findViewById(R.id.btn_recommend_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.ignoreUser(item);
            }
        });
    }
}
