/*
 * Settings screen that inflates its layout, routes every row's click to one handler and shows
 * stored voice, vibration and shake preferences as switches next to the app version. Each toggle
 * row flips its switch and saves the new state. Clearing the cache runs as a thread-pool job, with
 * progress shown until the job's future completes. Exit is only offered when logged in: a bottom
 * dialog, built on first use, queues a log-off request and then clears the local session and
 * returns to the logon screen.
 */
package com.taltevo.android.vendor.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.version.VersionChecker;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonOffRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.AboutUsActivity;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
	
	private SwitchCompat mVoice;
	private SwitchCompat mVibration;
	private SwitchCompat mShake;
	private TextView mVersion;
	
	/**
	 * Created lazily by handleExit on the first exit tap and reused on later taps.
	 */
	private BottomDialog mBottomDialog;

	public SettingsFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.left_setting);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		// Must run before any click arrives, because onClick reads the switch fields assigned
		// here.
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		view.findViewById(R.id.layout_voice).setOnClickListener(this);
        view.findViewById(R.id.layout_vibration).setOnClickListener(this);
        view.findViewById(R.id.layout_accesscontrol).setOnClickListener(this);
        view.findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.layout_check_update).setOnClickListener(this);
        view.findViewById(R.id.layout_feedback).setOnClickListener(this);
        view.findViewById(R.id.layout_about_us).setOnClickListener(this);
        view.findViewById(R.id.tv_exit).setOnClickListener(this);

        mVoice = (SwitchCompat) view.findViewById(R.id.switch_voice);
        mVibration = (SwitchCompat) view.findViewById(R.id.switch_vibration);
        mShake = (SwitchCompat) view.findViewById(R.id.switch_accesscontrol_shake);
        mVersion = (TextView) view.findViewById(R.id.text_version);

        // Switches start from the stored values, so the inversion in onClick always saves the
        // opposite of what was last persisted.
        mVoice.setChecked(SharedPreferenceManager.getNotificationVoice(getActivity()));
        mVibration.setChecked(SharedPreferenceManager.getNotificationVibraton(getActivity()));
        mShake.setChecked(SharedPreferenceManager.getShakeConfig(getActivity()));
        mVersion.setText(getString(R.string.app_version, StaticUtils.getVersionName()));
	}
	
	private void handleExit() {
        // An existing dialog is simply shown again, keeping its items and listener.
        if (mBottomDialog != null) {

        } else {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            // The item ids are what the listener switches on. Id 1 has no case, so choosing cancel
            // triggers no action from this listener.
            items.add(new BottomDialogItem(0, R.string.others_main_exit, BottomDialogItem.ItemStyle.STYLE_RED));
            items.add(new BottomDialogItem(1, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));

            mBottomDialog = new BottomDialog(getActivity(), items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    switch (item.id) {
                        case 0:
                        	logonOffRequest();
                            break;
                    }
                }
            });
            mBottomDialog.setMessage(R.string.others_activity_exit_msg);
        }
        mBottomDialog.show();
	}

	/**
	 * logoutrequest
	 */
	private void logonOffRequest() {
		LogonOffRequest request = new LogonOffRequest(getActivity());
		// not tagged with this fragment: finishing it must not cancel the log-off
		RestRequestManager.addRequest(request.call(), null);
		
		// Local exit follows immediately after queuing, with no callback on the request's outcome.
		// The session therefore ends on the device whether or not the server call succeeds.
		doExit();
	}
	
	/**
	 * version
	 */
	private void requestVersionCode() {
        VersionChecker.checkUp(getActivity(), false);
	}	
	
	private void doExit() {
		
		// Clears the notification with id 1, marks the user offline and blanks the session id
		// before navigating away.
		NotificationUtils.cancelNotification(getActivity(), 1);
		LocalPreferences.offLine(getActivity());
		StaticUtils.setSessionId("");
		
		LogonActivity.actionActivity(getActivity());
		// Finishing comes last because the steps above all need the host activity.
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.layout_voice: {
             // The whole row acts as the toggle. The switch is flipped first and then its new
             // checked state is saved, keeping view and preference in step.
             mVoice.setChecked(!mVoice.isChecked());
             SharedPreferenceManager.saveNotificationVoice(getActivity(), mVoice.isChecked());
         }
         break;
         case R.id.layout_vibration: {
             mVibration.setChecked(!mVibration.isChecked());
             SharedPreferenceManager.saveNotificationVibration(getActivity(), mVibration.isChecked());
         }
         break;
         case R.id.layout_accesscontrol: {
             mShake.setChecked(!mShake.isChecked());
             SharedPreferenceManager.saveShakeConfig(getActivity(), mShake.isChecked());
         }
         break;
         case R.id.layout_clear_cache: {
 			showProgress();
 			// Creating the job is enough to start it, because its constructor submits itself. The
 			// progress shown above is hidden in onFutureDone.
 			new ClearCacheJob();
         }
         break;
         case R.id.layout_check_update: {
        	 requestVersionCode();

         }
         break;
         case R.id.layout_feedback: {
        	 
 			ForumActivity.actionActivity(getActivity(), ForumHelper.getFeedbackForumId(), ForumActivity.DefinedForumCase.FEEDBACK);
         }
         break;
         case R.id.layout_about_us: {
             AboutUsActivity.action(getActivity());
         }
         break;
         case R.id.tv_exit: {
             // When not logged in, tapping exit does nothing.
             if (!LocalPreferences.isLoggedIn(getActivity())) {
            
             } else {
            	 
            	 handleExit();
             }
         }
         break;
         default:
             break;
   }
	}

//*****************************************  thread start
	private class ClearCacheJob implements ThreadPool.Job, FutureListener<Boolean>{

		public ClearCacheJob(){
			// Passes this object both as the job to run and as the listener notified when its
			// future is done.
			TaltevoApp.getThreadPool().submit(this, this, true);
		}
		
		@Override
		public Object run(ThreadPool.JobContext jc) {
			// The value returned here is what future.get() yields in onFutureDone.
			return FileManager.ClearCache(getActivity());
		}

		@Override
		public void onFutureDone(Future<Boolean> future) {
			hideProgress();
			// Only a true result shows the success toast. Otherwise the progress indicator is
			// hidden with no message.
			if(future.get()){
				ToastManager.showToastShort(getActivity(), R.string.toast_clear_catch_success);
			}else{
				
			}
		}
		
	}

}
