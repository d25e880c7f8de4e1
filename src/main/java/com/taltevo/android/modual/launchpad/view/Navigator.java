/*
 * Renders one launchpad layout group as a grid of shortcut items. The grid layout comes from the
 * group's style. The grid is filled first from the local cache and then from a scene-scoped server
 * request. A long press either enters delete mode or starts drag-and-drop. Dropping an item
 * renumbers every item, saves the list to the cache and sends a reorder request. Deleting goes
 * through a confirm dialog and an explosion animation, then removes the item locally before the
 * server call. When that call succeeds, a background task drops the item from the cached DTO list.
 * All three REST calls report back through the same callbacks, told apart by request id.
 */
package com.taltevo.android.modual.launchpad.view;

import android.app.Service;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.R;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.launchpad.navigator.NavAdapter;
import com.taltevo.android.modual.launchpad.navigator.NavSupportType;
import com.taltevo.android.rest.launchpad.DeleteLaunchPadItemBySceneRequest;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.rest.launchpad.ReorderLaunchPadItemBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLaunchPadItemsBySceneRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.launchpad.Style;
import com.taltevo.rest.ui.launchpad.DeleteLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;
import com.taltevo.rest.ui.launchpad.ReorderLaunchPadItemBySceneCommand;
import com.taltevo.rest.ui.user.LaunchPadItemSort;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Iterator;

public class Navigator extends LaunchPadBaseView implements DragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, View.OnClickListener, RestCallback {
	private static final String TAG = Navigator.class.getName();
	/**
	 * These ids are set on each request and switched on in onRestComplete and onRestError, so the
	 * one callback can tell which of the three calls answered.
	 */
	private final static int REST_GET_LAUNCHPAD_ITEMS = 1;
	private final static int REST_DELETE_LAUNCHPAD_ITEM = 2;
	private static final int REST_ID_REORDER_LANCHPAD_ITEM_BY_SCENE = 3;

	/**
	 * Latest DTO list, taken from the cache or the server; updateListViewData rebuilds items from
	 * it, and RemoveDeletedItemTask removes entries from it off the main thread.
	 */
	List<LaunchPadItemDTO> itemDTOs = new ArrayList<>();

	private FragmentActivity context;
	private FrameLayout view;
	private DragAndDropGridView gridView;
	private NavAdapter adapter;

	private NavSupportType type;
	private ExplosionField explosionField;

	private Vibrator vibrator;

	/**
	 * The same list instance is handed to NavAdapter, so reorders and removals made here appear
	 * once notifyDataSetChanged is called.
	 */
	private List<LaunchpadItem> items = new LinkedList<>();

	/**
	 * Holds the string form of the most recent get command; any get response whose command string
	 * differs is treated as stale and dropped.
	 */
	private String restTag = "";

	/**
	 * Never changed in this class, so delete mode is always available here; deletable() does
	 * nothing when this is false.
	 */
	private boolean mDeletableSupport = true;
	private boolean mDeletableActive = false;
	/**
	 * Only caches the result of the last hasDeletableItems scan.
	 */
	private boolean mHasDeletableItem = false;

	//这里指是否允许排序，主要是画廊只允许删除，不允许修改排序。
	private boolean mDragAndDropEnable = true;

	/**
	 * The vibrator gives long-press feedback, and the explosion overlay is attached to the
	 * activity window for the delete animation.
	 */
	public Navigator(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
		super(context, handler, requestHandler);
		this.context = context;

		vibrator = (Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
		explosionField = ExplosionField.attach2Window(context);
	}

	@Override
	public View newView() {
		view = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.navigator_view, null);
		return view;
	}

	/**
	 * Needs newView to have run first, since every branch adds its child to the inflated frame.
	 */
	@Override
	public void bindView() {
		if (view == null) {
			hide();
			return;
		}

		Style style = Style.fromCode(mLayoutGroup.getStyle());
		// An unknown style code yields null and falls back to the unsupported notice.
		if (null == style) {
			type = NavSupportType.UNSUPPORT;
		} else {
			switch (style) {
				case DEFAULT:
					type = NavSupportType.DEFAULT;
					break;
				case METRO:
					type = NavSupportType.METRO;
					break;
				case LIGHT:
					type = NavSupportType.LIGHT;
					break;
				case GALLERY:
					type = NavSupportType.GALLERY;
					break;
				default:
					type = NavSupportType.UNSUPPORT;
					break;
			}
		}

		// All branches share these params: full width, height wrapping the content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (type) {
			case DEFAULT:
				mView.setBackgroundResource(R.color.bg_white);

				gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_default, null);
				gridView.setItemMargin(0);
				view.addView(gridView, params);

				break;

			case METRO:
				mView.setBackgroundResource(R.color.bg_white);

				gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_metro, null);
				gridView.setItemMargin(context.getResources().getDimensionPixelSize(R.dimen.navigator_metro_item_margin));
				view.addView(gridView, params);

				break;
			case LIGHT:
				gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_light, null);
				gridView.setItemMargin(context.getResources().getDimensionPixelSize(R.dimen.navigator_light_item_margin));
				view.addView(gridView, params);

				break;
			// Returns before any adapter, listener or load is set up, so gridView and adapter stay
			// null for this style.
			case UNSUPPORT:
				TextView tv = new TextView(context);
				tv.setBackgroundResource(R.color.bg_grey_light);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(20, 20, 20, 20);
				tv.setText(context.getString(R.string.notice_media_no_support));
				tv.setMinHeight(context.getResources().getDimensionPixelOffset(R.dimen.default_textview_height));
				view.addView(tv, params);
				return;
			// Gallery keeps deletion but turns reordering off.
			case GALLERY:
				mDragAndDropEnable = false;
				gridView = (DragAndDropGridView) View.inflate(context, R.layout.navigator_grid_gallery, null);
				view.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_white));
				// Padding scales as 12 per 640 pixels of screen width, e.g. a 1080 px screen gives
				// 1080 / 640 * 12 = 20.25, truncated to 20 px.
				int padding = (int) (DensityUtils.getScreenWidth(context) / 640.0 * 12.0);
				view.setPadding(padding, padding, padding, padding);
				view.addView(gridView, params);
				break;
			default:
				return;
		}

		onNavItemDelete = new NavAdapter.OnNavItemDelete() {
			@Override
			public void onItemClicked(int position) {

				// While delete mode is on, a tap only leaves delete mode instead of opening the
				// item.
				if (mDeletableActive) {
					deletable(false);
				} else {

					LaunchpadItem item = items.get(position);
					LaunchPadItemDTO itemDTO = item.launchPadItemDTO;

					if (itemDTO != null) {
						DispatchingController.forward(context, itemDTO.getActionType(), itemDTO.getItemLabel(), itemDTO.getActionData());
					}
				}
			}

			@Override
			public void onAddItem(LaunchpadItem item, View view) {
			}

			@Override
			public void onDeleteItem(LaunchpadItem item, View view) {
				comfirmToDeleteItem(view,item);
			}

		};

		// The adapter shares the items list and gets the delete callbacks built above.
		adapter = new NavAdapter(context, gridView, items, type,onNavItemDelete);
		adapter.setDeleteSupport(mDeletableSupport);
		gridView.setAdapter(adapter);


		gridView.setDragAndDropListener(this);
		gridView.setOnItemLongClickListener(this);

		//强行修改一下列数
		if(mLayoutGroup != null && mLayoutGroup.getColumnCount() != null && mLayoutGroup.getColumnCount() > 0){
			gridView.setColCount(mLayoutGroup.getColumnCount());
		}


		/** 优先使用缓存渲染 */
		updateStatus(Status.LOADING);
		loadCache();
		/** 加载数据 */
		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void updateData() {
		super.updateData();
		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds a get command from the target group, location and scene token. Its string is recorded
	 * as restTag before the request is sent, and any earlier get request is cancelled, so only the
	 * newest answer refreshes the grid.
	 */
	public void loadItems(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation){

		GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
		cmd.setItemGroup(parseTargetGroup(layoutGroup));
		cmd.setItemLocation(itemLocation);
		cmd.setSceneToken(SceneHelper.getToken());

		synchronized (restTag) {
			restTag = cmd.toString();

			cancelUpdateData();

			mRequest = new GetLaunchPadItemsRequest(context, cmd,LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
			mRequest.setId(REST_GET_LAUNCHPAD_ITEMS);
			mRequest.setRestCallback(this);
			mRequestHandler.call(mRequest.call());
		}

	}

	private GetLaunchPadItemsRequest mRequest;
	/**
	 * The callback is detached before cancelling, so a response that arrives late cannot reach
	 * this view.
	 */
	public void cancelUpdateData(){

		if (mRequest != null) {
			mRequest.setRestCallback(null);
			mRequest.cancel();
			mRequest = null;
		}
		super.cancelUpdateData();
	}

	/** 从缓存加载数据*/
	private void loadCache(){

		if(mLayoutGroup == null){
			return;
		}
		itemDTOs = LaunchPadItemsCache.get(context, SceneHelper.getToken(),mItemLocation,LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
		updateListViewData();

	}



	/**
	 * Rebuilds items from itemDTOs. LOAD_FINISHED is set only when there is at least one item; an
	 * empty result leaves the status for the caller, and onRestComplete sets EMPTY.
	 */
	private void updateListViewData() {

		synchronized (items) {
			items.clear();
			if (itemDTOs != null && itemDTOs.size() > 0) {
				items.addAll(LaunchpadItem.wrap(itemDTOs));
				updateStatus(Status.LOAD_FINISHED);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onDestroy(){
		view = null;
		super.onDestroy();
	}



	private NavAdapter.OnNavItemDelete onNavItemDelete;
	/**
	 * Vibrates for 5 ms. When deletable items exist, the first long press turns delete mode on and
	 * a long press while it is active starts dragging. Without deletable items, dragging starts
	 * directly. Returns false, so the long click is not reported as consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if(vibrator != null){
			vibrator.vibrate(5);
		}

		if (!mDeletableSupport) {
			startDragAndDrop();
		} else if (hasDeletableItems()) {

			if (!mDeletableActive) {
				this.deletable(true);
			} else {
				if (adapter != null) {
					startDragAndDrop();
				} else {
					this.deletable(true);
				}
			}
		} else {
			startDragAndDrop();
		}

		return false;
	}

	private void startDragAndDrop(){

		if(mDragAndDropEnable){
			gridView.startDragAndDrop();
		}

	}

	@Override
	public void onDragItem(int position) {
	}

	@Override
	public void onDraggingItem(int from, int to) {

	}

	/**
	 * Example: items [A, B, C, More], dropped from 0 to 2. Removing A gives [B, C, More], and
	 * inserting at 2 gives [B, C, A, More]. Orders become B 0, C 1, A 2, More 3. All four go to
	 * the cache, but only B, C and A are sent to the server.
	 */
	@Override
	public void onDropItem(int from, int to) {

		if (from == to) {
			return;
		}

		items.add(to, items.remove(from));


		// The delete mode is recomputed after the move, which turns it off when no deletable item
		// remains.
		deletable(hasDeletableItems());

		List<LaunchPadItemDTO> tempDTOs = new ArrayList<>();

		int index = 0;
		List<LaunchPadItemSort> sorts = new ArrayList<>();
		for (LaunchpadItem item : items) {

			if(item.launchPadItemDTO == null){
				continue;
			}{
				item.launchPadItemDTO.setDefaultOrder(index);
				tempDTOs.add(item.launchPadItemDTO);
			}

			// the "more" button is not sent to the server for reordering
			if(null == item.launchPadItemDTO.getActionType() || item.launchPadItemDTO.getActionType() != ActionType.MORE_BUTTON.getCode()) {
				LaunchPadItemSort sort = new LaunchPadItemSort();
				sort.setId(item.launchPadItemDTO.getId());
				sort.setDefaultOrder(index);
				sorts.add(sort);
			}

			index++;

		}

		// The cache is updated before the server call, so the new order survives a reload even if
		// the reorder request fails.
		LaunchPadItemsCache.update(context,SceneHelper.getToken(),mItemLocation,LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup),tempDTOs);

		reorderLaunchPadItemByScene(sorts);
	}

	/**
	 * Only the "more" button is pinned; an item with a null wrapper, DTO or action type can still
	 * be dragged.
	 */
	@Override
	public boolean isDragAndDropEnabled(int position) {

		LaunchpadItem item = items.get(position);

		if(item == null){
			return true;
		}

		if(item.launchPadItemDTO == null){
			return true;
		}

		Byte actionType = item.launchPadItemDTO.getActionType();
		if(actionType == null){
			return true;
		}

		if(actionType == ActionType.MORE_BUTTON.getCode()){
			return false;
		}


		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onRestComplete(RestRequestBase request,
			RestResponseBase response) {

		switch (request.getId()) {
			case REST_GET_LAUNCHPAD_ITEMS:
				//若如果请求开始时的restTag不等于当前的restTag，说明这是一个已经废弃的请求，不应该刷新界面，应该直接return。
				if(request.getCommand() != null && restTag != null
						&& !request.getCommand().toString().equals(restTag)){
					return true;
				}

				if (response != null) {
					// This local shadows the items field; it holds the response payload, not the
					// displayed list.
					GetLaunchPadItemsCommandResponse items = ((LaunchpadGetLaunchPadItemsBySceneRestResponse) response).getResponse();
					if (items == null) {
						return true;
					}

					itemDTOs = items.getLaunchPadItems();
					updateListViewData();

					// updateListViewData has already cleared the grid and set no status for a null
					// or empty list, so EMPTY is set here.
					if (itemDTOs == null) {
						updateStatus(Status.EMPTY);
					} else if (itemDTOs.size() == 0) {
						updateStatus(Status.EMPTY);
					}
				}

				return true;

			case REST_DELETE_LAUNCHPAD_ITEM:

				DeleteLaunchPadItemBySceneRequest deleteLaunchPadItemRequest =
						(DeleteLaunchPadItemBySceneRequest) request;

				// The request carries the deleted item; the grid already dropped it in the
				// explosion callback, so only itemDTOs and the cache remain to update.
				final LaunchpadItem item = deleteLaunchPadItemRequest.getLaunchpadItem();

				if(item == null || item.launchPadItemDTO == null || item.launchPadItemDTO.getId() == null
						|| this.itemDTOs == null){
					return true;
				}

				final LaunchPadItemDTO itemDTO = item.launchPadItemDTO;

				// The DTO id is known to be non-null here, which the task relies on when comparing
				// ids.
				ThreadUtil.executeAsyncTask(new RemoveDeletedItemTask(this, mContext, itemDTO));

				return true;

			case REST_ID_REORDER_LANCHPAD_ITEM_BY_SCENE:
				return true;

			default:
				return false;
		}
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode,
			String errorDescription) {

		switch (request.getId()) {
			// The failure state is shown only when nothing is on screen, so cached items stay
			// visible after a network error.
			case REST_GET_LAUNCHPAD_ITEMS:
				if (adapter == null) {
					updateStatus(Status.LOAD_FAILED);
				} else if (adapter.getCount() == 0) {
					updateStatus(Status.LOAD_FAILED);
				}
				break;

			case REST_DELETE_LAUNCHPAD_ITEM:
				//TODO 先手动刷新下。
				loadCache();
				break;

			default:
				break;
		}

		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
			case DONE:
				break;
			// Uses the same rule as a failed load: the failure state appears only when the grid is
			// empty.
			case QUIT:
				if (adapter == null) {
					updateStatus(Status.LOAD_FAILED);
				} else if (adapter.getCount() == 0) {
					updateStatus(Status.LOAD_FAILED);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Stores the mode and makes the adapter redraw its delete badges.
	 */
	private void deletable(boolean active) {

		if (!mDeletableSupport) {
			return;
		}

		mDeletableActive = active;
		if (adapter != null) {
			adapter.setDeleteActive(active);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops at the first item whose navItem is marked deletable; null items and null navItems are
	 * skipped.
	 */
	private boolean hasDeletableItems() {

		mHasDeletableItem = false;
		if (items != null) {
			for (LaunchpadItem item : items) {
				if (item == null) {
					continue;
				}

				if (item.navItem == null) {
					continue;
				}

				if (item.navItem.deletable) {
					mHasDeletableItem = true;
					break;
				}
			}
		}

		return mHasDeletableItem;
	}

	/**
	 * The dialog names the item by its label, or by a default string when isNullString reports the
	 * label. Cancel only closes the dialog.
	 */
	private void comfirmToDeleteItem(final View view, final LaunchpadItem item) {

		if (item == null || item.launchPadItemDTO == null) {
			return;
		}
		final LaunchPadItemDTO itemDTO = item.launchPadItemDTO;


		// The name is used in both the title and the message.
		final String name = Utils.isNullString(itemDTO.getItemLabel()) ?
				mContext.getString(R.string.launchpad_default_item_name) : itemDTO.getItemLabel();

		final String title = mContext.getString(R.string.launchpad_dialog_title_delete_item, name);
		final String contentText = mContext.getString(R.string.launchpad_dialog_content_delete_item, name);
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(contentText)
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						explosionField.explode(view, new ExplosionCallback() {
							@Override
							public void onExplosionEnd() {

								adapter.removeItem(item);
								items.remove(item);
								if (!hasDeletableItems()) {
									mDeletableActive = false;
								}
								adapter.setDeleteActive(mDeletableActive);
								adapter.notifyDataSetChanged();

								deleteItem(item);
							}
						});

					}
				})
				.create();

		dialog.show();
	}

	/**
	 * The id is null when the item or its DTO is null. The item itself goes into the request so
	 * onRestComplete can find it later.
	 */
	private void deleteItem(LaunchpadItem item) {
		DeleteLaunchPadItemBySceneCommand command = new DeleteLaunchPadItemBySceneCommand();
		command.setSceneToken(SceneHelper.getToken());
		command.setId(item == null ? null : item.launchPadItemDTO != null ? item.launchPadItemDTO.getId() : null);

		DeleteLaunchPadItemBySceneRequest request = new DeleteLaunchPadItemBySceneRequest(mContext, command, item);
		request.setRestCallback(this);
		request.setId(REST_DELETE_LAUNCHPAD_ITEM);
		mRequestHandler.call(request.call());
	}

	private void reorderLaunchPadItemByScene(List<LaunchPadItemSort> sorts) {
		// No request is sent when there is nothing to sort.
		if(null != sorts && 0 != sorts.size()){
			ReorderLaunchPadItemBySceneCommand command = new ReorderLaunchPadItemBySceneCommand();
			command.setSceneToken(SceneHelper.getToken());
			command.setSorts(sorts);
			ReorderLaunchPadItemBySceneRequest request = new ReorderLaunchPadItemBySceneRequest(mContext, command);
			request.setRestCallback(this);
			request.setId(REST_ID_REORDER_LANCHPAD_ITEM_BY_SCENE);
			mRequestHandler.call(request.call());
		}
	}

	/**
	 * Receives mContext as its weak reference. It removes the first DTO whose id matches the
	 * deleted one, writes the shortened list to the cache and stops; if no DTO matches, nothing
	 * changes.
	 */
	private static class RemoveDeletedItemTask extends WeakAsyncTask<Object, Object, Object, Object> {

		final Navigator navigator;
		final LaunchPadItemDTO deletingDTO;

		RemoveDeletedItemTask(Navigator navigator, Object object, LaunchPadItemDTO deletingDTO) {
			super(object);
			this.navigator = navigator;
			this.deletingDTO = deletingDTO;
		}

		@Override
		protected Object doInBackground(Object object, Object ... objectArray) {
			Iterator iterator = this.navigator.itemDTOs.iterator();
			while (iterator.hasNext()) {
				LaunchPadItemDTO launchPadItemDTO = (LaunchPadItemDTO)iterator.next();
				if (launchPadItemDTO != null && launchPadItemDTO.getId() != null) {
					if (launchPadItemDTO.getId().longValue() == this.deletingDTO.getId().longValue()) {
						this.navigator.itemDTOs.remove(launchPadItemDTO);
						LaunchPadItemsCache.update(this.navigator.mContext, SceneHelper.getToken(), this.navigator.mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(this.navigator.mLayoutGroup), this.navigator.itemDTOs);
						return null;
					}
				}
			}
			return null;
		}
	}
}
