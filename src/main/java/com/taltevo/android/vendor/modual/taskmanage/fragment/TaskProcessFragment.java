/*
 * A screen for processing one organization task: it picks the person handling the task, the task's
 * status, its category and its private flag, then submits them in one request. actionActivity
 * packs the task id and the post (as JSON) into arguments. onViewCreated parses them, builds the
 * option maps and then fills the views, so initData must run before initViews. Each row's TextView
 * tag holds the current selection. The picker screens overwrite these tags through
 * onActivityResult, and complete reads them into a ProcessingTaskCommand. The REST callbacks show
 * progress, close the screen on success or show a dialog for some error codes.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.forum.Post;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.org.ProcessingTaskRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationTaskCategory;
import com.taltevo.rest.organization.OrganizationTaskDTO;
import com.taltevo.rest.organization.OrganizationTaskStatus;
import com.taltevo.rest.organization.PrivateFlag;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * <ul>
 * <li>用户处理任务页</li>
 * </ul>
 */

public class TaskProcessFragment extends BaseFragment implements View.OnClickListener, RestCallback {
    /**
     * Argument keys written by actionActivity and read back in parseArguments; the post travels as
     * a JSON string, not as a parcel.
     */
    private static final String KEY_TASK_ID = "key_task_id";
    private static final String KEY_POST = "key_post";
    private TextView mTvProcessPersonName;
    private TextView mTvProcessPersonPhone;
    private TextView mTvProcessStatus;
    private TextView mTvTaskCategory;
    private TextView mTvPrivateFlag;

    /**
     * Post decoded from the arguments; it stays null when no JSON was passed, and initViews then
     * shows only the default selections.
     */
    private Post mPost;

    /**
     * Request codes tell onActivityResult which picker returned; they must stay distinct from each
     * other or two rows would update the same view.
     */
    private static final int REQUEST_CODE_CHOOSE_PERSON = 1;
    private static final int REQUEST_CODE_STATUS_CHANGE = 2;
    private static final int REQUEST_CODE_TASK_CATEGORY = 3;
    private static final int REQUEST_CODE_PRIVATE_FLAG = 4;

    /**
     * Set on the request in processingTask and matched in each REST callback to route the result.
     */
    private static final int REST_ID_PROCESSING_TASK = 1;

    /**
     * Ids of the clickable row layouts, compared in onClick and used to attach listeners in
     * initListeners.
     */
    private static final int layoutPersonnelSelectionId = R.id.layout_personnel_selection;
    private static final int layoutStatusChangeId = R.id.layout_status_change;
    private static final int layoutTaskCategoryId = R.id.layout_task_category;
    private static final int layoutPrivateFlagId = R.id.layout_private_flag;

    private Long mTaskId;
    /**
     * Task decoded from the post's embedded JSON in initViews; it stays null when that JSON is
     * empty and is handed to ProcessingTaskRequest either way.
     */
    private OrganizationTaskDTO mOrganizationTaskDTO;

    /**
     * Option lists handed to the picker screens, copied from the map values in initData so their
     * order follows the TreeMap key order.
     */
    private ArrayList<TaskProcessValueChangeFragment.Item> mValuesProcessStatus;
    private ArrayList<TaskProcessValueChangeFragment.Item> mValuesTaskCategory;
    private ArrayList<TaskProcessValueChangeFragment.Item> mValuesPrivateFlag;
    /**
     * Server code to option maps used to turn stored codes back into display items; status and
     * private flag are keyed by Byte value, category by its String code, and the TreeMap keeps
     * keys sorted so the derived lists have a stable order.
     */
    private Map<Byte, TaskProcessValueChangeFragment.Item> mProcessStatusMap = new TreeMap<>();
    private Map<String, TaskProcessValueChangeFragment.Item> mTaskCategoryMap = new TreeMap<>();
    private Map<Byte, TaskProcessValueChangeFragment.Item> mPrivateFlagMap = new TreeMap<>();

	/**
	 * Refuses to open the screen with a toast when either the task id or the post is null, so the
	 * fragment can count on both arguments being present.
	 */
	public static void actionActivity(Context context, Long taskId, Post post) {
    	if (taskId == null || post == null) {
    		ToastManager.showToastShort(context, R.string.task_manage_invalid_task);
            return;
        }

        Bundle args = new Bundle();
        args.putLong(KEY_TASK_ID, taskId);
        args.putString(KEY_POST, GsonHelper.toJson(post));
		FragmentLaunch.launch(context, TaskProcessFragment.class.getName(), args);
	}
	
	public TaskProcessFragment() {
		// Required empty public constructor
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_process, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Arguments and option maps must be ready before initViews, which looks up mPost and all
		// three maps.
		parseArguments();
		initData();
        initViews();
	}

	/**
	 * Adds the done action, which onOptionsItemSelected routes to complete.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_action_done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the done item is consumed here; every other id is passed to the superclass for its
		// result.
		switch (item.getItemId()) {
			case R.id.menu_action_done:
				complete();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In every picker case a cancelled result or missing intent returns early, leaving the
		// row's text and tag as they were; unknown request codes go to the superclass.
		switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PERSON:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }

                // The contact chooser returns a JSON list under this key; in single-choose mode
                // only the first entry is used, and a null or empty list or a null first entry
                // keeps the current person.
                String extra = data.getStringExtra("key_contact_choose_list");
                ArrayList<Contact> contactList = GsonHelper.newGson().fromJson(extra, new TypeToken<ArrayList<Contact>>() {
                }.getType());
                if (contactList == null) {
                    return;
                }

                if (contactList.size() <= 0) {
                    return;
                }

                if (contactList.get(0) == null) {
                    return;
                }

                Contact contact = contactList.get(0);

                mTvProcessPersonName.setText(contact.getDisplayName());
                // The tag carries the contact id that complete later reads back as a Long user id.
                mTvProcessPersonName.setTag(contact.getId());
                mTvProcessPersonPhone.setText(contact.getPhone());
                // The phone line is hidden when the chosen contact has no phone text and shown
                // otherwise.
                mTvProcessPersonPhone.setVisibility(Utils.isNullString(mTvProcessPersonPhone.getText().toString()) ? View.GONE : View.VISIBLE);

                break;
            case REQUEST_CODE_STATUS_CHANGE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }

                // Storing the returned item as the tag lets the next opening of the picker
                // preselect it and lets complete read its id as the status code.
                TaskProcessValueChangeFragment.Item value = data.getParcelableExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE);

                mTvProcessStatus.setText(value.getName());
                mTvProcessStatus.setTag(value);
                break;
            case REQUEST_CODE_TASK_CATEGORY:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }

                // For categories complete reads the item's extra JSON field, which holds the
                // string category code, rather than its id.
                TaskProcessValueChangeFragment.Item taskCategoryItem = data.getParcelableExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE);

                mTvTaskCategory.setText(taskCategoryItem.getName());
                mTvTaskCategory.setTag(taskCategoryItem);
                break;
            case REQUEST_CODE_PRIVATE_FLAG:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }

                TaskProcessValueChangeFragment.Item privateFlagItem = data.getParcelableExtra(TaskProcessValueChangeFragment.KEY_RETURN_VALUE);

                mTvPrivateFlag.setText(privateFlagItem.getName());
                mTvPrivateFlag.setTag(privateFlagItem);
                break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

    @Override
    public void onClick(View v) {
        // Each picker opens with the tagged selection preselected, or the first option of its list
        // when no tag is set; for status with no tag that is the entry with the lowest code,
        // because the list follows the TreeMap order.
        int id = v.getId();
        if (id == layoutPersonnelSelectionId) {
            // Opens the contact chooser in single-choose mode; its reply arrives under
            // REQUEST_CODE_CHOOSE_PERSON.
            ContactsMultiChooseActivity.actionActivityForResult(
                    this,
                    getResources().getString(R.string.task_manage_personnel_selection),
                    REQUEST_CODE_CHOOSE_PERSON,
                    ContactsMultiChooseActivity.ChooseMode.SINGLE.getCode(),
                    true
            );
        } else if (id == layoutStatusChangeId) {
            Object objectItem = mTvProcessStatus.getTag();
            TaskProcessValueChangeFragment.Item item = objectItem == null ? mValuesProcessStatus.get(0) : (TaskProcessValueChangeFragment.Item) objectItem;
            TaskProcessValueChangeFragment.actionActivityForResult(
                    this,
                    getResources().getString(R.string.task_manage_status_change),
                    REQUEST_CODE_STATUS_CHANGE,
                    mValuesProcessStatus,
                    item
            );
        } else if (id == layoutTaskCategoryId) {
            Object objectItem = mTvTaskCategory.getTag();
            TaskProcessValueChangeFragment.Item item = objectItem == null ? mValuesTaskCategory.get(0) : (TaskProcessValueChangeFragment.Item) objectItem;
            TaskProcessValueChangeFragment.actionActivityForResult(
                    this,
                    getResources().getString(R.string.task_manage_category),
                    REQUEST_CODE_TASK_CATEGORY,
                    mValuesTaskCategory,
                    item
            );
        } else if (id == layoutPrivateFlagId) {
            Object objectItem = mTvPrivateFlag.getTag();
            TaskProcessValueChangeFragment.Item item = objectItem == null ? mValuesPrivateFlag.get(0) : (TaskProcessValueChangeFragment.Item) objectItem;
            TaskProcessValueChangeFragment.actionActivityForResult(
                    this,
                    getResources().getString(R.string.task_manage_private_flag),
                    REQUEST_CODE_PRIVATE_FLAG,
                    mValuesPrivateFlag,
                    item
            );
        }
    }

    /**
     * Bundle.getLong yields 0 when the key is absent, and a missing or empty post JSON leaves
     * mPost null.
     */
    private void parseArguments() {
        mTaskId = getArguments().getLong(KEY_TASK_ID);

        String postJson = getArguments().getString(KEY_POST);
        if (Utils.isNullString(postJson)) {
            return;
        }
        mPost = GsonHelper.fromJson(postJson, Post.class);
    }

	/**
	 * Binds the views, sets default tags for category (public area) and private flag (private),
	 * then overrides every row from the post and its embedded task when matching items exist.
	 * Default tags carry no text, so a row shows a label only after a value is loaded or picked.
	 */
	private void initViews() {
		setTitle(R.string.task_manage_action_process);

        mTvProcessPersonName = (TextView) findViewById(R.id.tv_process_person_name);
        mTvProcessPersonPhone = (TextView) findViewById(R.id.tv_process_person_phone);
        mTvProcessStatus = (TextView) findViewById(R.id.tv_process_status);
        mTvTaskCategory = (TextView) findViewById(R.id.tv_task_category);
        mTvPrivateFlag = (TextView) findViewById(R.id.tv_private_flag);

        // init default value
        mTvTaskCategory.setTag(
                mTaskCategoryMap.get(
                        OrganizationTaskCategory.PUBLIC_AREA.getCode()
                )
        );

        mTvPrivateFlag.setTag(
                mPrivateFlagMap.get(
                        PrivateFlag.PRIVATE.getCode()
                )
        );

        // init changed value
        if (mPost != null && mPost.getPostDTO() != null) {
            // The post's private flag replaces the default only when its code is one of the two
            // known items; an unknown code keeps the default tag.
            Byte newPrivateFlag = mPost.getPostDTO().getPrivateFlag();
            if (newPrivateFlag != null) {
                TaskProcessValueChangeFragment.Item newPrivateFlagItem = mPrivateFlagMap.get(newPrivateFlag);
                if (newPrivateFlagItem != null) {
                    mTvPrivateFlag.setTag(newPrivateFlagItem);
                    mTvPrivateFlag.setText(newPrivateFlagItem.getName());
                }
            }

            String embeddedJson = mPost.getPostDTO().getEmbeddedJson();
            if (!Utils.isNullString(embeddedJson)) {
                mOrganizationTaskDTO = GsonHelper.fromJson(embeddedJson, OrganizationTaskDTO.class);

                // The task's target name fills the person row and its target token fills the phone
                // line, both falling back to empty text.
                mTvProcessPersonName.setText(mOrganizationTaskDTO.getTargetName() == null ? "" : mOrganizationTaskDTO.getTargetName());
                // The target id becomes the person tag even when it is null; complete then blocks
                // submission until a person is picked.
                mTvProcessPersonName.setTag(mOrganizationTaskDTO.getTargetId());
                mTvProcessPersonPhone.setText(mOrganizationTaskDTO.getTargetToken() == null ? "" : mOrganizationTaskDTO.getTargetToken());
                mTvProcessPersonPhone.setVisibility(Utils.isNullString(mTvProcessPersonPhone.getText().toString()) ? View.GONE : View.VISIBLE);

                // The stored status updates the row only for a known code; otherwise the status
                // tag stays null and complete falls back to unprocessed.
                Byte newTaskStatus = mOrganizationTaskDTO.getTaskStatus();
                if (newTaskStatus != null) {
                    TaskProcessValueChangeFragment.Item newTaskStatusItem = mProcessStatusMap.get(newTaskStatus);
                    if (newTaskStatusItem != null) {
                        mTvProcessStatus.setTag(newTaskStatusItem);
                        mTvProcessStatus.setText(newTaskStatusItem.getName());
                    }
                }

                // A category code that is empty or not in the map keeps the public-area default
                // tag.
                String newTaskCategory = mOrganizationTaskDTO.getTaskCategory();
                if (!Utils.isNullString(newTaskCategory)) {
                    TaskProcessValueChangeFragment.Item newTaskCategoryItem = mTaskCategoryMap.get(newTaskCategory);
                    if (newTaskCategoryItem != null) {
                        mTvTaskCategory.setTag(newTaskCategoryItem);
                        mTvTaskCategory.setText(newTaskCategoryItem.getName());
                    }
                }
            }
        }

        // Listeners are attached last, after every row view has been bound and filled.
        initListeners();
	}

    private void initListeners() {
        findViewById(layoutPersonnelSelectionId).setOnClickListener(this);
        findViewById(layoutStatusChangeId).setOnClickListener(this);
        findViewById(layoutTaskCategoryId).setOnClickListener(this);
        findViewById(layoutPrivateFlagId).setOnClickListener(this);
    }

    /**
     * Builds the three code-to-item maps and their ordered lists. Status and private-flag items
     * use the byte code as their id, so complete can cast the id back to a byte unchanged. The two
     * category items carry ids 0 and 1 with the string code in the extra field, and their list is
     * ordered by that string code, not by the ids.
     */
    private void initData() {
        mProcessStatusMap.put(OrganizationTaskStatus.UNPROCESSED.getCode(), new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.UNPROCESSED.getCode(), getString(R.string.task_manage_status_pending)));
        mProcessStatusMap.put(OrganizationTaskStatus.PROCESSING.getCode(), new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.PROCESSING.getCode(), getString(R.string.task_manage_status_processing)));
        mProcessStatusMap.put(OrganizationTaskStatus.PROCESSED.getCode(), new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.PROCESSED.getCode(), getString(R.string.task_manage_status_complete)));
        mProcessStatusMap.put(OrganizationTaskStatus.OTHER.getCode(), new TaskProcessValueChangeFragment.Item(OrganizationTaskStatus.OTHER.getCode(), getString(R.string.task_manage_status_closed)));
        // A snapshot copy of the values; later changes to the map would not reach this list.
        mValuesProcessStatus = new ArrayList<>(mProcessStatusMap.values());

        mTaskCategoryMap.put(OrganizationTaskCategory.PUBLIC_AREA.getCode(), new TaskProcessValueChangeFragment.Item(0, getString(R.string.task_manage_category_public), OrganizationTaskCategory.PUBLIC_AREA.getCode()));
        mTaskCategoryMap.put(OrganizationTaskCategory.PRIVATE_OWNER.getCode(), new TaskProcessValueChangeFragment.Item(1, getString(R.string.task_manage_category_private), OrganizationTaskCategory.PRIVATE_OWNER.getCode()));

        mValuesTaskCategory = new ArrayList<>(mTaskCategoryMap.values());

        mPrivateFlagMap.put(PrivateFlag.PUBLIC.getCode(), new TaskProcessValueChangeFragment.Item(PrivateFlag.PUBLIC.getCode(), getString(R.string.task_manage_private_flag_public)));
        mPrivateFlagMap.put(PrivateFlag.PRIVATE.getCode(), new TaskProcessValueChangeFragment.Item(PrivateFlag.PRIVATE.getCode(), getString(R.string.task_manage_private_flag_private)));

        mValuesPrivateFlag = new ArrayList<>(mPrivateFlagMap.values());
    }

	/**
	 * Reads each row's tag and falls back to a default when it is null: no user, unprocessed
	 * status, public-area category, private flag. For example, with no person tag userId stays
	 * null, the toast is shown and no request is sent, even if the other rows were changed.
	 */
	private void complete() {
        Long userId = null;
        Object objProcessName = mTvProcessPersonName.getTag();
        if (objProcessName == null) {
        } else {
            userId = (Long) objProcessName;
        }

        byte taskStatus = OrganizationTaskStatus.UNPROCESSED.getCode();
        Object objProcessStatus = mTvProcessStatus.getTag();
        if (objProcessStatus == null) {
        } else {
            // The int id is narrowed back to a byte; this round-trips because status items were
            // built from byte codes.
            taskStatus = (byte) ((TaskProcessValueChangeFragment.Item) objProcessStatus).getId();
        }

        String taskCategory = OrganizationTaskCategory.PUBLIC_AREA.getCode();
        Object objTaskCategory = mTvTaskCategory.getTag();
        if (objTaskCategory == null) {
        } else {
            taskCategory = ((TaskProcessValueChangeFragment.Item) objTaskCategory).getExtraJson();
        }

        byte privateFlag = PrivateFlag.PRIVATE.getCode();
        Object objPrivateFlag = mTvPrivateFlag.getTag();
        if (objPrivateFlag == null) {
        } else {
            privateFlag = (byte) ((TaskProcessValueChangeFragment.Item) objPrivateFlag).getId();
        }

        // A zero id is also rejected, since a tag copied from the task's target id may be zero as
        // well as null.
        if (userId == null || userId == 0) {
            ToastManager.showToastShort(getActivity(), R.string.toast_no_personnel_selected);
            return;
        }

        ProcessingTaskCommand cmd = new ProcessingTaskCommand();
        cmd.setTaskId(mTaskId);
        cmd.setUserId(userId);
        cmd.setTaskStatus(taskStatus);
        cmd.setTaskCategory(taskCategory);
        cmd.setPrivateFlag(privateFlag);
        // The request also carries the current scene token from SceneHelper alongside the chosen
        // values.
        cmd.setSceneToken(SceneHelper.getToken());
        processingTask(cmd);
	}
	
	/**
	 * Tags the request with REST_ID_PROCESSING_TASK so the callbacks can recognise it, and passes
	 * the original task DTO along with the command.
	 */
	private void processingTask(ProcessingTaskCommand cmd) {
		ProcessingTaskRequest request = new ProcessingTaskRequest(getActivity(), cmd, mOrganizationTaskDTO);
		request.setId(REST_ID_PROCESSING_TASK);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
    	switch (request.getId()) {
			case REST_ID_PROCESSING_TASK:
				ToastManager.showToastShort(getActivity(), R.string.toast_do_success);
		        getActivity().finish();
		        return true;
    	}
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
    	switch (request.getId()) {
        case REST_ID_PROCESSING_TASK :
        	switch (errorCode) {
            case 100001:
          case 100201:
          case 100202:
          case 100203: {
              if (Utils.isNullString(errorDescription)) {
                  return false;
              }

          showConfirmDialog(errorDescription);
                return true;
          }}
          break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator is shown while the request runs and hidden once it is idle or
        // done; other states change nothing.
        switch (state) {
        case RUNNING:
            showProgress();
            break;
    	case IDEL:
    	case DONE:
    	    hideProgress();
    	    break;
        }
    }

    /**
     * Plain message dialog whose single confirm button has no listener, so pressing it only
     * dismisses the dialog.
     */
    private void showConfirmDialog(String message){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(R.string.button_confirm, null)
                .create();
        alertDialog.show();
    }

    // Gson type token for a list of contacts
    private static class ContactListType extends TypeToken<ArrayList<Contact>> {
        final TaskProcessFragment fragment;

        ContactListType(TaskProcessFragment taskProcessFragment){
            this.fragment = taskProcessFragment;
        }
    }
}
