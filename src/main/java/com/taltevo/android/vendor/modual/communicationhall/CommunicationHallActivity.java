/*
 * Hosts the communication hall list screen. The launch helpers put a JSON action string, and
 * optionally a title, into the intent. onCreate then shows a CommunicationHallFragment built from
 * that string. The filter menu item opens the category chooser for a result. When a category comes
 * back, the chosen id and name are stored and passed to the fragment's resetFilter, which reloads
 * the list from its first page.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.android.tools.Utils;

public class CommunicationHallActivity extends BaseFragmentActivity {


    public static final String TAG = CommunicationHallActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the category chooser's reply.
     */
    private static final int REQUEST_CODE_FILTER = 1;
    private static final int REQUEST_CODE_NEW = 2;

    /**
     * The last chosen category. It starts at the chooser's all-categories id and is passed to
     * buildIntent each time the chooser opens.
     */
    private long mCheckedCategoryId = ActivityTagChoosenFragment.ALL_CATEGORY_ID;
    /**
     * Null until a category is chosen; setFilter branches on it.
     */
    private String mCheckedCategoryName = null;
    private CommunicationHallFragment fragment;


    /**
     * Starts the screen without a title extra. actionData is forwarded unchanged to the fragment
     * as its JSON argument.
     */
    public static void actionActivity(Context context, String actionData) {
        Intent intent = new Intent(context, CommunicationHallActivity.class);
        intent.putExtra("actionData",actionData);
        context.startActivity(intent);
    }

    public static void actionActivity(Context context, String actionbarTitle, String actionData) {
        Intent intent = new Intent(context, CommunicationHallActivity.class);
        intent.putExtra("key_actionbar_title", actionbarTitle);
        intent.putExtra("actionData", actionData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_hall);
        initView();

    }

    private void initView(){
        Intent intent = getIntent();
        String actionData = intent.getStringExtra("actionData");
        if (!Utils.isNullString(mActionBarTitle)) {
            setTitle(mActionBarTitle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragment = CommunicationHallFragment.newInstance(actionData);
        fragmentTransaction.replace(android.R.id.content, fragment, CommunicationHallFragment.class.getName());
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved. The
        // cost is that the transaction can be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filter_category, menu);
        return true;
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                // Opens the chooser with the current category id and a fixed title. The reply
                // comes back to onActivityResult under REQUEST_CODE_FILTER.
                Intent intent = ActivityTagChoosenFragment.buildIntent(this, mCheckedCategoryId, REQUEST_CODE_FILTER, "筛选");
                startActivityForResult(intent, REQUEST_CODE_FILTER);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the current filter and list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FILTER:
                if (data == null) {
                    return;
                }
                // If the id extra is missing, it reads as 0.
                mCheckedCategoryId = data.getLongExtra("key_activity_category_id", 0L);
                mCheckedCategoryName = data.getStringExtra("key_activity_category_name");
                setFilter();

                break;
            case REQUEST_CODE_NEW:

                setFilter();

                break;
        }
    }

    /**
     * Decides what to send to the fragment. With no name, the null name is sent with the stored
     * id. With the all-targets label, an empty tag and a null id are sent. Any other name is sent
     * with its id.
     */
    private void setFilter() {
        if (mCheckedCategoryName == null) {
            fragment.resetFilter(mCheckedCategoryName, mCheckedCategoryId);

        } else if (mCheckedCategoryName.equals(getString(R.string.topic_send_target_all))) {
            fragment.resetFilter("",null);
        } else {
            fragment.resetFilter(mCheckedCategoryName,mCheckedCategoryId);
        }

    }

}
