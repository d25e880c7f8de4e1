package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * A toolbar item that shows its icon and its title side by side (menu attribute app:actionProviderClass): the
 * support library's action button shows the title beside an icon only on screens 480dp wide or in landscape.
 * A tap selects the item as the action button does.
 */
public class TitledActionProvider extends ActionProvider {

    public TitledActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public View onCreateActionView(final MenuItem item) {
        TextView view = new AppCompatTextView(getContext(), null, R.attr.actionButtonStyle);
        view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        view.setCompoundDrawablePadding(Math.round(4 * getContext().getResources().getDisplayMetrics().density));
        view.setText(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuItemImpl) item).invoke();
            }
        });
        return view;
    }
}
