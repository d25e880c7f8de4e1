/*
 * Shows a centered dialog with the current user's nickname, status line and avatar above a list of
 * the scenes held in SceneCache, with the currently selected scene ticked. Tapping a scene passes
 * it to SceneHelper.update and closes the dialog, and tapping the guidance row opens the
 * all-address screen. While the dialog is open, a ChangeNotifier on the scene cache URI calls
 * onContentDirty, which rebuilds the list through initData. The observer is unregistered in
 * dismiss.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDashBoardDialog extends Dialog implements ChangeNotifier.ContentListener{

    private Context mContext;
    private ListView mListView;
    private CircleImageView imgCurrentAvatar;
    private TextView tvPersonalData,tvCurrentName;
    private UserInfo userInfo;
    private LinearLayout layoutGuidance;

    /**
     * The same list object is handed to the adapter as its data set, so clearing or refilling it
     * here changes what the adapter reports.
     */
    private List<SceneDTO> mItems = new ArrayList<>();
    private DashAddressAdapter mAdapter;
    /**
     * Null once dismiss has unregistered it.
     */
    private ChangeNotifier mObserver;

    /**
     * Token of the currently selected scene, compared against each row's scene token to decide
     * which row shows the check mark.
     */
    private String mSceneToken;

    public AccountDashBoardDialog(Context context) {
        super(context);
        mContext = context;
        // The views must be looked up in initView before initData fills them and before
        // initListener attaches handlers.
        initView();
        initData();
        initListener();
        // Registered after the list is first built; from here until dismiss, scene cache changes
        // rebuild the list.
        mObserver = new ChangeNotifier(mContext, CacheProvider.CacheUri.SCENE, this).register();
        DataSync.startService(mContext, 3);
    }

    private void initView() {
        //设置Dialog从屏幕中间弹出
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        final Window window = getWindow();
        // requestFeature has to come before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Applies the centered gravity set on params above to the window.
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_dash_board, null);

        // Keeps the content at least as wide as the display, even though its layout width is
        // MATCH_PARENT inside the dialog window.
        view.setMinimumWidth(StaticUtils.getDisplayWidth());
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = (ListView) findViewById(R.id.list);
        imgCurrentAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvPersonalData = (TextView) findViewById(R.id.tv_personal_data);
        tvCurrentName = (TextView) findViewById(R.id.tv_name);
        layoutGuidance = (LinearLayout) findViewById(R.id.layout_guidance);
    }

    private void initData() {

        // Loads the items first so the adapter and the height check below see the current scenes.
        initialData();

        initialHeader();

        mAdapter = new DashAddressAdapter(mContext,mItems);
        mListView.setAdapter(mAdapter);

        //添加超过4个高度设置
        int total = mAdapter.getCount();
        // With four or fewer scenes the list keeps its layout height from the XML.
        if(total <= 4){
            return;
        }
        int preset = 4;
        // Measures one unconstrained row and sizes the list to four rows, so a 60 px row gives a
        // 240 px list that scrolls through the remaining scenes.
        View v = mAdapter.getView(0, null, mListView);
        v.measure(0, 0);
        int height = v.getMeasuredHeight() * preset;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        mListView.setLayoutParams(params);

    }

    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item back through the list view, so the position is resolved by the
                // adapter's getItem.
                SceneDTO dto = (SceneDTO)mListView.getItemAtPosition(position);
                //所选场景变更
                SceneHelper.update(dto);
                dismiss();
            }
        });

        //设置引导页面
        layoutGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllAddressFragment.actionActivity(mContext);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // The null check lets dismiss run more than once while unregistering only the first time.
        if(mObserver != null){
            mObserver.unregister();
            mObserver = null;
        }
        super.dismiss();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // The notifier may report other URIs; only the scene cache triggers a reload.
        if (!uri.equals(CacheProvider.CacheUri.SCENE)) {
            return;
        }
        initData();
    }

    /**
     * 获取缓存中的场景地址
     * */
    private void initialData(){
        List<SceneDTO> scenes = SceneCache.getAll(mContext);

        // A null result leaves the previous items and selection token untouched.
        if(scenes == null){
            return;
        }

        // An empty cache clears the rows but returns before mSceneToken is refreshed.
        if(scenes.size() == 0){
            mItems.clear();
            return;
        }

        mItems.clear();
        for (SceneDTO s : scenes) {
            mItems.add(s);
        }

        mSceneToken = SceneHelper.getToken();
    }

    private void initialHeader(){

        userInfo = UserCacheSupport.get(mContext);

        // Only overwrites the status text when one is present, so otherwise the layout's default
        // text stays.
        if(!Utils.isNullString(userInfo.getStatusLine())) {
            tvPersonalData.setText(userInfo.getStatusLine());
        }

        tvCurrentName.setText(userInfo.getNickName());

        RequestManager.applyPortrait(imgCurrentAvatar, R.drawable.default_avatar_person, userInfo.getAvatarUrl());

    }

    class DashAddressAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<SceneDTO> dataSet = new ArrayList<>();

        public DashAddressAdapter(Context context, List<SceneDTO> data) {
            mInflater = LayoutInflater.from(context);
            // Keeps the caller's list itself, not the empty list created at the field, so changes
            // to mItems show up here.
            dataSet = data;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return getSceneDTO(position);
        }

        public SceneDTO getSceneDTO(int position) {
            return dataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates a row only when the list has no recycled view to reuse.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_dashboard_addr,parent,false);
            }

            SceneDTO dto = getSceneDTO(position);

            Holder holder = getHolder(view);
            holder.bindView(dto);

            return view;
        }

        public Holder getHolder(View view) {
            // The holder is cached in the view's tag, so its child lookups happen once per
            // inflated row, not on every bind.
            Holder holder = (Holder)view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class Holder {
            public ImageView imgCheckable;
            public TextView tvAddr,tvAddrStatus;
            public SceneDTO sceneDTO;

            public Holder(View convertView) {
                imgCheckable = (ImageView) convertView.findViewById(com.taltevo.android.sdk.R.id.img_checkable);
                tvAddr = (TextView)convertView.findViewById(R.id.tv_addr);
                tvAddrStatus = (TextView)convertView.findViewById(R.id.tv_addr_status);
            }

            /**
             * Sets the scene name and shows the check mark only when this scene's token matches
             * mSceneToken; INVISIBLE keeps the mark's space so the row text does not shift.
             */
            public void bindView(SceneDTO dto) {
                sceneDTO = dto;

                //解析场景名
                tvAddr.setText(sceneDTO.getName());

                //设置是否被选择
                if(sceneDTO.getSceneToken().equals(mSceneToken)){
                    imgCheckable.setVisibility(View.VISIBLE);
                }else {
                    imgCheckable.setVisibility(View.INVISIBLE);
                }

            }

        }
    }

}
