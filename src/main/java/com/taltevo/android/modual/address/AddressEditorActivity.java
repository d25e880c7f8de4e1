/*
 * Screen where the user picks a city and community, types building and apartment names, and then
 * either sends the address to the server or hands it back to the caller. Three static launchers
 * (claim, get, modify) put an action type and starting values into the intent; onCreate reads
 * them, fills the views and, if the city or community is missing, opens a picker whose result
 * comes back through onActivityResult. Typing in the building or apartment field starts a keyword
 * search whose reply fills a suggestion list, and tapping a suggestion writes it back into the
 * field. The done item, or confirming the back-press dialog, runs check() and then branches on the
 * action type; onRestComplete routes every reply by its request id.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.adapter.AptAdapter;
import com.taltevo.android.contacts.neighbors.adapter.BuildingAdapter;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.ClaimAddressRequest;
import com.taltevo.android.rest.address.ListApartmentsByKeywordRequest;
import com.taltevo.android.rest.address.ListBuildingsByKeywordRequest;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.address.BuildingDTO;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.ListApartmentsByKeywordRestResponse;
import com.taltevo.rest.address.ListBuildingByKeywordCommand;
import com.taltevo.rest.address.ListBuildingsByKeywordRestResponse;
import com.taltevo.rest.address.ListPropApartmentsByKeywordCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址编辑，填地址、修改地址
 *
 */
public class AddressEditorActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback {
    private static final String TAG = AddressEditorActivity.class.getName();
    /**
     * Request ids given to setId and matched in onRestComplete; claim and modify share one
     * completion branch there.
     */
    private static final int REST_CLAIM_ADDRESS = 1;
    private static final int REST_MODIFIED_ADDRESS = 2;

    /**
     * Ids of the keyword searches; their replies only refill the suggestion lists.
     */
    private static final int REST_SEARCH_BUILDING = 3;
    private static final int REST_SEARCH_APARTMENT = 4;

    private static final String KEY_ACTION_TYPE = "key_action_type";
    /**
     * Selects what onEditDone does: ADD and any unknown value claim the address, MODIFIED sends a
     * replacement, GET returns the address to the caller without a request.
     */
    private static final int ACTION_ADD_ADDRESS = 1;
    private static final int ACTION_MODIFIED = 2;
    private static final int ACTION_GET_ADDRESS = 3;
    private int mActionType = ACTION_ADD_ADDRESS;

    /**
     * Intent and result keys; KEY_COMMUNITY_ID and KEY_COMMUNITY_NAME are also read back from the
     * community picker's result bundle, and returnAddress answers with these keys plus
     * KEY_ADDRESS.
     */
    public static final String KEY_CITY_ID = "key_city_id";
    public static final String KEY_CITY_NAME = "key_city_name";
    public static final String KEY_COMMUNITY_ID = "key_community_id";
    public static final String KEY_COMMUNITY_NAME = "key_community_name";
    public static final String KEY_BUILDING_NAME = "key_building_name";
    public static final String KEY_APT_NAME = "key_apt_name";
    public static final String KEY_ADDRESS = "key_address";

    /**
     * Current selection; an id of 0 means nothing chosen yet. The string fields become null when
     * parseArguments finds no matching extra, which update() and onClick test for.
     */
    private long mCityId = 0L;
    private String mCityName = "";
    private long mCommunityId = 0L;
    private String mCommunityName = "";
    private String mBuilding = "";
    private String mApt = "";

    private EditText mEtBuilding;
    private EditText mEtApartment;

    private View mRoot;
    private View mInputView;

    private LinearLayout mLayoutCity;
    private TextView mTvCity;
    private LinearLayout mLayoutCommunity;
    private TextView mTvCommunity;

    private LinearLayout mLayoutBuilding;
    private ListView mBuildingListView;
    private BuildingAdapter mBuildingAdapter;
    /**
     * Last search keyword, shared by both search methods and overwritten by whichever ran last.
     */
    private String mKeyWord;
    private LinearLayout mLayoutApt;
    private ListView mAptListView;
    private AptAdapter mAptAdapter;
    /**
     * Cached by getStatusBarHeight; 0 means not yet measured.
     */
    private int mStatusBarHeight;

    private static final String KEY_REPLACED_ADDRESS_ID = "key_replaced_address_id";
    /**
     * 0 means there is no address to replace; modifiedAddress then sends null instead.
     */
    private long mReplacedAddressId = 0l;
    /**
     * 修改时，原来的地址数据
     */
    private static final String KEY_ORIGINAL_FAMILY = "key_original_family";
    /**
     * Address being edited in modify mode; parseArguments overwrites it from the JSON extra, and
     * isModified and onRestComplete treat null as having no original address.
     */
    private FamilyDTO originalFamilyDTO = new FamilyDTO();
    /**
     * Request codes for the city and community pickers, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CITY = 1;
    private static final int REQUEST_CODE_COMMUNITY = 2;

    /**
     * Reads every launcher extra; string values come back null when the launcher did not set them,
     * so claim and get leave building and apartment null. Only add and modify set a title, so get
     * mode keeps the default title.
     */
    private void parseArguments() {
        mActionType = getIntent().getIntExtra(KEY_ACTION_TYPE, ACTION_ADD_ADDRESS);
        mCityId = getIntent().getLongExtra(KEY_CITY_ID, 0l);
        mCityName = getIntent().getStringExtra(KEY_CITY_NAME);
        mCommunityId = getIntent().getLongExtra(KEY_COMMUNITY_ID, 0l);
        mCommunityName = getIntent().getStringExtra(KEY_COMMUNITY_NAME);
        mBuilding = getIntent().getStringExtra(KEY_BUILDING_NAME);
        mApt = getIntent().getStringExtra(KEY_APT_NAME);
        mReplacedAddressId = getIntent().getLongExtra(KEY_REPLACED_ADDRESS_ID, 0l);
        originalFamilyDTO = GsonHelper.fromJson(getIntent().getStringExtra(KEY_ORIGINAL_FAMILY), FamilyDTO.class);


        if (mActionType == ACTION_ADD_ADDRESS) {
            setTitle(R.string.addr_fill_in);
        } else if (mActionType == ACTION_MODIFIED) {
            setTitle(R.string.addr_modified);
        }
    }

    /**
     * Prefills city and community from the cached user info and leaves building and apartment
     * empty; done then claims the address on the server.
     */
    public static void claim(Context context) {
        UserInfo userInfo = UserCacheSupport.get(context);
        Intent intent = new Intent(context, AddressEditorActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, ACTION_ADD_ADDRESS);
        intent.putExtra(KEY_CITY_ID, userInfo.getRegionId());
        intent.putExtra(KEY_CITY_NAME, userInfo.getRegionName());
        intent.putExtra(KEY_COMMUNITY_ID, userInfo.getCommunityId());
        intent.putExtra(KEY_COMMUNITY_NAME, userInfo.getCommunityName());
        context.startActivity(intent);
    }

    /**
     * Same prefill as claim, but in get mode, where done hands the address back through setResult
     * instead of sending a request.
     */
    public static void get(Context context) {
        UserInfo userInfo = UserCacheSupport.get(context);
        Intent intent = new Intent(context, AddressEditorActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, ACTION_GET_ADDRESS);
        intent.putExtra(KEY_CITY_ID, userInfo.getRegionId());
        intent.putExtra(KEY_CITY_NAME, userInfo.getRegionName());
        intent.putExtra(KEY_COMMUNITY_ID, userInfo.getCommunityId());
        intent.putExtra(KEY_COMMUNITY_NAME, userInfo.getCommunityName());
        context.startActivity(intent);
    }

    /**
     * Copies each field of the existing address and also the whole DTO as JSON, so isModified can
     * compare against it and modifiedAddress can read its id and membership status.
     */
    public static void modify(Context context, FamilyDTO familyDTO) {
        Intent intent = new Intent(context, AddressEditorActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, ACTION_MODIFIED);
        intent.putExtra(KEY_CITY_ID, familyDTO.getCityId());
        intent.putExtra(KEY_CITY_NAME, familyDTO.getCityName());
        intent.putExtra(KEY_COMMUNITY_ID, familyDTO.getCommunityId());
        intent.putExtra(KEY_COMMUNITY_NAME, familyDTO.getCommunityName());
        intent.putExtra(KEY_REPLACED_ADDRESS_ID,familyDTO.getAddressId());
        intent.putExtra(KEY_BUILDING_NAME, familyDTO.getBuildingName());
        intent.putExtra(KEY_APT_NAME, familyDTO.getApartmentName());

        if (familyDTO != null)
            intent.putExtra(KEY_ORIGINAL_FAMILY, GsonHelper.toJson(familyDTO));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_editor);

        // parseArguments must run first, because update() and autoRun() inside initViews read the
        // parsed fields.
        parseArguments();
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Window Y of the building and apartment rows, taken in onWindowFocusChanged; while 0 the
     * focus listeners do not shift the input view.
     */
    private int mBuildingLayoutPosition_Y = 0;
    private int mAptLayoutPosition_Y = 0;

    /**
     * Positions are read here because a view's location in the window is only valid after layout.
     * Each Y is captured only while still 0, and the same location array is reused for both rows.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getStatusBarHeight();

        int[] location = new int[2];
        if (mBuildingLayoutPosition_Y == 0) {
            mLayoutBuilding.getLocationInWindow(location);
            mBuildingLayoutPosition_Y = location[1];
        }

        if (mAptLayoutPosition_Y == 0) {
            mLayoutApt.getLocationInWindow(location);
            mAptLayoutPosition_Y = location[1];
        }
    }

    /**
     * The adapters wrap mBuildingDTOs and mAptList themselves, so later clear or addAll followed
     * by notifyDataSetChanged redraws the lists.
     */
    private void initViews() {
        mRoot = findViewById(R.id.root);
        mInputView = findViewById(R.id.input_view);
        mLayoutCity = (LinearLayout) findViewById(R.id.layout_city);
        mLayoutCommunity = (LinearLayout) findViewById(R.id.layout_community);
        mLayoutBuilding = (LinearLayout) findViewById(R.id.layout_building);
        mLayoutApt = (LinearLayout) findViewById(R.id.layout_apt);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvCommunity = (TextView) findViewById(R.id.tv_community);
        mEtBuilding = (EditText) findViewById(R.id.et_building);
        mEtApartment = (EditText) findViewById(R.id.et_apt);

        mBuildingListView = (ListView) findViewById(R.id.list_building);
        mBuildingAdapter = new BuildingAdapter(this, mBuildingDTOs);
        mBuildingListView.setAdapter(mBuildingAdapter);

        mAptListView = (ListView) findViewById(R.id.list_apartment);
        mAptAdapter = new AptAdapter(this, mAptList);
        mAptListView.setAdapter(mAptAdapter);

        initListener();

        // The watchers are already attached at this point, so writing prefilled building and
        // apartment text runs afterTextChanged and starts searches; their replies are dropped
        // unless the field has focus.
        update();

        autoRun();

    }

    private List<BuildingDTO> mBuildingDTOs = new ArrayList<>();
    private List<ApartmentDTO> mAptList = new ArrayList<>();
    private TextWatcher mBuildingTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // mBuilding follows every edit, so check() and the requests use the typed text even
            // when no suggestion is picked.
            mBuilding = s != null ? s.toString() : "";
            searchBuildingData(mBuilding);
        }
    };
    private TextWatcher mApartmentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Apartment input is refused while the building is empty. The setText("") re-enters
            // this watcher with empty text, which passes the guard, sets mApt to "" and clears the
            // apartment list.
            if (Utils.isNullString(mEtBuilding.getText().toString())) {
                if (!Utils.isNullString(mEtApartment.getText().toString())) {
                    ToastManager.showToastShort(AddressEditorActivity.this, R.string.toast_address_editor_building_num_empty);
                    mEtApartment.setText("");
                    return;
                }
            }
            mApt = s != null ? s.toString() : "";
            searchApartmentData(mApt);
        }
    };

    private void initListener() {
        mLayoutCity.setOnClickListener(this);
        mLayoutCommunity.setOnClickListener(this);


        mEtBuilding.addTextChangedListener(mBuildingTextWatcher);
        mEtApartment.addTextChangedListener(mApartmentTextWatcher);

        mBuildingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The watcher is removed around setText so the chosen name does not start a fresh
                // search. The apartment is cleared because it belonged to the previous building,
                // and that setText("") runs the apartment watcher, which empties the apartment
                // list.
                BuildingDTO buildingDTO = (BuildingDTO) mBuildingListView.getItemAtPosition(position);
                if (buildingDTO != null && !Utils.isNullString(buildingDTO.getBuildingName())) {
                    mBuilding = buildingDTO.getBuildingName();
                    mEtBuilding.removeTextChangedListener(mBuildingTextWatcher);
                    mEtBuilding.setText(buildingDTO.getBuildingName());
                    mEtBuilding.setSelection(mEtBuilding.getText().length());
                    mEtBuilding.addTextChangedListener(mBuildingTextWatcher);

                    mEtBuilding.clearFocus();
                    mApt = "";
                    mEtApartment.setText("");
                }
                // The list is cleared even when the tapped item has no name, so the suggestions
                // close either way.
                mBuildingDTOs.clear();
                mBuildingAdapter.notifyDataSetChanged();
            }
        });

        mAptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the building list: the watcher is detached while the chosen
                // apartment name is written, and focus is dropped so late search replies are
                // ignored.
                ApartmentDTO apartmentDTO = (ApartmentDTO) mAptListView.getItemAtPosition(position);
                if (apartmentDTO != null && !Utils.isNullString(apartmentDTO.getApartmentName())) {
                    mApt = apartmentDTO.getApartmentName();
                    mEtApartment.removeTextChangedListener(mApartmentTextWatcher);
                    mEtApartment.setText(apartmentDTO.getApartmentName());
                    mEtApartment.setSelection(mEtApartment.getText().length());
                    mEtApartment.addTextChangedListener(mApartmentTextWatcher);

                    mEtApartment.clearFocus();
                }
                mAptList.clear();
                mAptAdapter.notifyDataSetChanged();
            }
        });

        // Touching the background takes focus from both fields, which resets the input view's top
        // margin through the focus listeners, and hides the keyboard; returning true consumes the
        // touch.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtBuilding.clearFocus();
                mEtApartment.clearFocus();
                mRoot.requestFocus();
                SmileyUtils.hideSoftInput(AddressEditorActivity.this, mEtBuilding);
                return true;
            }
        });
        mEtBuilding.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, a negative top margin moves the building row to just below the status
                // bar and action bar. Example: row at Y 600, action bar 112, status bar 48 gives
                // topMargin -600 + 112 + 48 = -440, so the row lands at Y 160. Losing focus
                // restores 0.
                getStatusBarHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInputView.getLayoutParams();
                if (hasFocus) {
                    if (mBuildingLayoutPosition_Y != 0)
                        layoutParams.topMargin = (-mBuildingLayoutPosition_Y + getSupportActionBar().getHeight() + mStatusBarHeight);
                } else {
                    layoutParams.topMargin = 0;
                }
                mInputView.setLayoutParams(layoutParams);
            }
        });
        mEtApartment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same shift as the building field, computed from the apartment row's own Y.
                getStatusBarHeight();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInputView.getLayoutParams();
                if (hasFocus) {
                    if (mAptLayoutPosition_Y != 0)
                        layoutParams.topMargin = (-mAptLayoutPosition_Y + getSupportActionBar().getHeight() + mStatusBarHeight);

                } else {
                    layoutParams.topMargin = 0;
                }

                mInputView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The top of the window's visible display frame is taken as the status bar height; it is
     * measured again on each call until it is non-zero and cached after that.
     */
    private synchronized void getStatusBarHeight() {
        if (mStatusBarHeight == 0) {
            Rect frame = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            mStatusBarHeight = frame.top;
        }
    }

    /**
     * Null fields are skipped, leaving that view as it was; setError(null) clears the marks
     * check() may have set.
     */
    private void update() {
        if (mCityName != null) {
            mTvCity.setText(mCityName);
            mTvCity.setError(null);
        }
        if (mCommunityName != null) {
            mTvCommunity.setText(mCommunityName);
            mTvCommunity.setError(null);
        }

        if (mBuilding != null) {
            mEtBuilding.setText(mBuilding);
            mEtBuilding.setError(null);
        }
        if (mApt != null) {
            mEtApartment.setText(mApt);
            mEtApartment.setError(null);
        }
    }

    /**
     * Starts at most one picker: the city picker when there is no city, otherwise the community
     * picker when there is no community. After a city result, onActivityResult opens the community
     * picker itself.
     */
    private void autoRun() {
        if (TextUtils.isEmpty(mCityName)) {
            needCity();
        } else if (TextUtils.isEmpty(mCommunityName)) {
            needCommunity();
        }
    }

    private void needCity() {
        RegionActivity.request(this, REQUEST_CODE_CITY);
    }

    /**
     * Passes the current city under the same "city-communityId" and "city-communityName" keys that
     * onActivityResult reads back; adding a new community is turned off.
     */
    private void needCommunity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_support_community_add", false);
        bundle.putLong("city-communityId", mCityId);
        bundle.putString("city-communityName", mCityName);
        LocateActivity.actionActivityForResult(this, bundle, REQUEST_CODE_COMMUNITY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_city) {
            needCity();
        } else if (v.getId() == R.id.layout_community) {
            // Only null is tested here, so an empty city name still opens the community picker.
            if (null == mCityName) {
                ToastManager.showToastShort(this, getString(R.string.add_addr_hint_no_city));
                return;
            }
            needCommunity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, leaves the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CITY:
                    if (null == data)
                        return;
                    // A new city invalidates the community, building and apartment, so all three
                    // are reset and shown, and the community picker opens next.
                    mCityId = data.getExtras().getLong("region_id");
                    mCityName = data.getExtras().getString("region_name");
                    mCommunityId = 0;
                    mCommunityName = "";
                    mBuilding = "";
                    mApt = "";
                    this.update();
                    this.needCommunity();
                    break;
                case REQUEST_CODE_COMMUNITY:
                    if (null == data)
                        return;
                    Bundle bundle = data.getExtras();
                    // The community picker returns both city and community; missing keys default
                    // to 0 and "". Building and apartment are cleared because they depend on the
                    // community.
                    mCityId = bundle.getLong("city-communityId", 0);
                    mCityName = bundle.getString("city-communityName", "");
                    mCommunityId = bundle.getLong(KEY_COMMUNITY_ID, 0);
                    mCommunityName = bundle.getString(KEY_COMMUNITY_NAME, "");
                    mBuilding = "";
                    mApt = "";
                    this.update();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_done) {
            onEditDone();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // super is called after both items are handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With building and apartment both empty, or with nothing changed from the original, the
        // screen closes at once. Otherwise a dialog asks: cancel finishes with RESULT_CANCELED,
        // confirm runs onEditDone, which keeps the screen open if check() fails.
        if (!TextUtils.isEmpty(mBuilding) || !TextUtils.isEmpty(mApt)) {
            if (isModified() == false) {
                super.onBackPressed();
                return;
            }

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.prompt_dialog_title)
                    .setMessage(getString(R.string.addr_give_up, getAddress()))
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onEditDone();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true on the first difference in city id, community id, building or apartment. With
     * no original address, as in claim and get mode, the result is true, so any typed text brings
     * up the dialog.
     */
    private boolean isModified() {
        if (originalFamilyDTO != null) {
            if (originalFamilyDTO.getCityId().longValue() != mCityId) {
                return true;
            }

            if (originalFamilyDTO.getCommunityId().longValue() != mCommunityId) {
                return true;
            }

            if (!originalFamilyDTO.getBuildingName().equals(mBuilding)) {
                return true;
            }

            if (!originalFamilyDTO.getApartmentName().equals(mApt)) {
                return true;
            }
        }
        return originalFamilyDTO == null;
    }

    /**
     * Text for the discard dialog, separated by single spaces: community "Garden", building "3",
     * apartment "101" gives "Garden 3 101".
     */
    private String getAddress() {
        return mCommunityName + " " + mBuilding + " " + mApt;
    }

    private void onEditDone() {
        // check() marks the first missing field, and nothing is sent or returned while any field
        // is missing.
        if (check() == false) {
            return;
        }

        switch (mActionType) {
            case ACTION_ADD_ADDRESS:
                claimAddress();
                break;
            case ACTION_MODIFIED:
                modifiedAddress();
                break;
            case ACTION_GET_ADDRESS:
                returnAddress();
                break;
            default:
                claimAddress();
                break;
        }
    }

    /**
     * 检查是否合法，true：合法
     */
    private boolean check() {
        // Fields are tested in the order city, community, building, apartment; only the first
        // empty one gets an error mark. The result is true only when all four are non-empty.
        boolean ret = false;
        if (TextUtils.isEmpty(mCityName)) {
            mTvCity.setError(getString(R.string.add_addr_hint_no_city));
        } else if (TextUtils.isEmpty(mCommunityName)) {
            mTvCommunity.setError(getString(R.string.add_addr_hint_no_community));
        } else if (TextUtils.isEmpty(mBuilding)) {
            mEtBuilding.setError(getString(R.string.building_empty_hint));
        } else if (TextUtils.isEmpty(mApt)) {
            mEtApartment.setError(getString(R.string.apt_empty_hint));
        } else {
            ret = true;
        }
        return ret;
    }

    private void claimAddress() {
        // Sends the community id with the building and apartment names; the city is not part of
        // the command. The reply is handled under REST_CLAIM_ADDRESS in onRestComplete.
        ClaimAddressCommand cmd = new ClaimAddressCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(mBuilding);
        cmd.setApartmentName(mApt);
        ClaimAddressRequest request = new ClaimAddressRequest(this, cmd);
        request.setId(REST_CLAIM_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());

    }

    private void returnAddress() {
        // No request is made; KEY_ADDRESS joins the parts without separators, so city "A",
        // community "B", building "3" and apartment "101" give "AB3101".
        Intent intent = new Intent();
        intent.putExtra(AddressEditorActivity.KEY_CITY_ID, mCityId);
        intent.putExtra(AddressEditorActivity.KEY_CITY_NAME, mCityName);
        intent.putExtra(AddressEditorActivity.KEY_COMMUNITY_ID, mCommunityId);
        intent.putExtra(AddressEditorActivity.KEY_COMMUNITY_NAME, mCommunityName);
        intent.putExtra(AddressEditorActivity.KEY_ADDRESS, mCityName + mCommunityName + mBuilding + mApt);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void modifiedAddress() {
        // Same command as claimAddress plus the address it replaces; it reads originalFamilyDTO,
        // which modify() provides through the JSON extra.
        ClaimAddressCommand cmd = new ClaimAddressCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(mBuilding);
        cmd.setApartmentName(mApt);
        //传addressId的时候，切换小区
        cmd.setReplacedAddressId(mReplacedAddressId == 0l ? null : mReplacedAddressId);

        //如果是待审核的，传historyId
        if (GroupMemberStatus.INACTIVE == GroupMemberStatus.fromCode(originalFamilyDTO.getMembershipStatus())) {
            // Only an original whose membership status is INACTIVE sends its id as the history id.
            cmd.setHistoryId(originalFamilyDTO.getId());
        }

        ClaimAddressRequest request = new ClaimAddressRequest(this, cmd);
        request.setId(REST_MODIFIED_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Both claim and modify drop the original family entry from the entity cache, store the
        // returned entity when the reply is a ClaimAddressV2RestResponse, and finish with
        // RESULT_OK. Every path returns true.
        switch (request.getId()) {
            case REST_CLAIM_ADDRESS:
            case REST_MODIFIED_ADDRESS:

                if (originalFamilyDTO != null && originalFamilyDTO.getId() != null) {
                    EntityCache.delete(this, UserCurrentEntityType.FAMILY.getCode(), originalFamilyDTO.getId());
                }

                if (response != null && response instanceof ClaimAddressV2RestResponse) {
                    EntityCache.update(
                            this, Entity.toEntity(((ClaimAddressV2RestResponse) response).getResponse()));
                }
                setResult(RESULT_OK);
                finish();
                break;
            case REST_SEARCH_BUILDING:
                // A reply that arrives after the user picked a suggestion or left the field is
                // dropped, so a list cleared on selection is not refilled.
                if (!mEtBuilding.isFocused()) {
                    return true;
                }
                // Clearing first means a null or empty reply leaves an empty list.
                mBuildingDTOs.clear();

                ListBuildingsByKeywordRestResponse listBuildingsByKeywordRestResponse = (ListBuildingsByKeywordRestResponse) response;
                List<BuildingDTO> response1 = listBuildingsByKeywordRestResponse.getResponse();
                if (response1 == null) {
                    mBuildingAdapter.notifyDataSetChanged();
                    break;
                }
                if (response1.size() == 0) {
                    mBuildingAdapter.notifyDataSetChanged();
                    break;
                }
                mBuildingDTOs.addAll(response1);
                mBuildingAdapter.notifyDataSetChanged();
                break;
            case REST_SEARCH_APARTMENT:
                // Same handling as the building search, applied to the apartment list and field.
                if (!mEtApartment.isFocused()) {
                    return true;
                }
                mAptList.clear();
                ListApartmentsByKeywordRestResponse listPropApartmentsByKeywordRestResponse = (ListApartmentsByKeywordRestResponse) response;
                List<ApartmentDTO> response2 = listPropApartmentsByKeywordRestResponse.getResponse();
                if (response2 == null) {
                    mAptAdapter.notifyDataSetChanged();
                    break;
                }
                if (response2.size() == 0) {
                    mAptAdapter.notifyDataSetChanged();
                    break;
                }
                mAptList.addAll(response2);
                mAptAdapter.notifyDataSetChanged();
                break;
            default:
                // Any other request id starts a DataSync run and finishes with RESULT_OK; the four
                // ids set in this class are all handled above.
                DataSync.startService(this, 4);
                setResult(RESULT_OK);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {

        // Returns false for every error and does nothing else here.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        // A waiting dialog shows while any request runs, searches included, and is hidden on DONE
        // or QUIT.
        switch (state) {
            case RUNNING:
                this.showWaitingDialog();
                break;
            case DONE:
            case QUIT:
                this.hideProgress();
                break;
            default:
                break;
        }

    }


    private void searchBuildingData(String keyWord) {
        // An empty keyword clears the suggestions without a request; otherwise the search is
        // limited to the current community.
        mKeyWord = keyWord;
        if (TextUtils.isEmpty(mKeyWord)) {
            mBuildingDTOs.clear();
            mBuildingAdapter.notifyDataSetChanged();
            return;
        }
        ListBuildingByKeywordCommand cmd = new ListBuildingByKeywordCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setKeyword(mKeyWord);
        ListBuildingsByKeywordRequest request = new ListBuildingsByKeywordRequest(this, cmd);
        request.setId(REST_SEARCH_BUILDING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void searchApartmentData(String keyWord) {
        // The apartment search is limited to the current community and to the building name
        // currently in mBuilding; an empty keyword only clears the list.
        mKeyWord = keyWord;
        if (TextUtils.isEmpty(mKeyWord)) {
            mAptList.clear();
            mAptAdapter.notifyDataSetChanged();
            return;
        }
        ListPropApartmentsByKeywordCommand cmd = new ListPropApartmentsByKeywordCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(mBuilding);
        cmd.setKeyword(mKeyWord);
        ListApartmentsByKeywordRequest request = new ListApartmentsByKeywordRequest(this, cmd);
        request.setId(REST_SEARCH_APARTMENT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

}
