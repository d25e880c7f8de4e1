/*
 * Presents a developer settings screen built on the platform preference framework. The activity
 * loads its headers from a resource and opens the first one at once, and the nested fragment
 * inflates the general developer preferences and wires them to two shared listeners. Change events
 * on the loggable switch, the server address and the internal browser field go through onChange,
 * which toggles ELog, switches servers and sends the user to logon, or opens a URL. Click events
 * go through onClick, which exports the database or shared preferences via Controller, opens a
 * bundled HTML page, or shows a per-channel logging dialog.
 */
package com.taltevo.android.developer;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;

import java.util.List;

/**
 * A {@link PreferenceActivity} 开发者设置.
 */
public class DeveloperOptionsActivity extends PreferenceActivity {

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener;

    static {
        sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {

            // For list preferences the summary shows the readable entry that matches the stored
            // value, not the raw value, and an unknown value clears the summary; returning true
            // lets the framework store the change.
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue must not be null here; bindPreferenceSummaryToValue passes an empty
                // string when nothing is stored, so its first call never reaches this with null.
                String stringValue = newValue.toString();
                if (!(preference instanceof ListPreference)) {
                    preference.setSummary(stringValue);
                } else {
                    ListPreference listPreference = (ListPreference) preference;
                    // findIndexOfValue gives -1 when the value is not among the entry values, for
                    // example the empty string of a fresh install, which leads to a null summary
                    // below.
                    int index = listPreference.findIndexOfValue(stringValue);
                    CharSequence charSequence;
                    if (index >= 0) {
                        charSequence = listPreference.getEntries()[index];
                    } else {
                        charSequence = null;
                    }
                    preference.setSummary(charSequence);
                }
                return true;
            }
        };
    }

    public DeveloperOptionsActivity() {
    }

    public static void action(Context context) {
        // Explicit intent with no extras, so the screen always opens on its default headers.
        Intent intent = new Intent(context, DeveloperOptionsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        boolean xLarge;
        // Masking keeps only the size bits of screenLayout, so other layout flags cannot affect
        // the comparison; the result is true only for the extra-large size or above.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            xLarge = true;
        } else {
            xLarge = false;
        }
        return xLarge;
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // The listener is attached first and then called once by hand with the stored string, so
        // the summary is right before any edit happens.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        // Only string-valued preferences fit this helper, because getString on a key that holds
        // another type throws ClassCastException.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        String key = preference.getKey();
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, sharedPreferences.getString(key, ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the up arrow; its press is handled by the fragment's onOptionsItemSelected, not by
        // this activity.
        setupActionBar();
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // The header list and its content share one screen only on extra-large displays.
        return isXLargeTablet(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        // After the headers load, the activity finishes itself and passes the first header to
        // onHeaderClick, so its fragment is shown in place of the header list; an empty list skips
        // this and leaves the activity open.
        loadHeadersFromResource(R.xml.pref_developer_headers, target);
        if (target != null && target.size() > 0) {
            finish();
            onHeaderClick(target.get(0), 0);
        }
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    protected boolean isValidFragment(String fragmentName) {
        // Only the base PreferenceFragment and GeneralPreferenceFragment names pass; any other
        // name returns false, and the framework then refuses to create that fragment.
        if (!PreferenceFragment.class.getName().equals(fragmentName)) {
            if (!GeneralPreferenceFragment.class.getName().equals(fragmentName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        /**
         * Properties.
         */
        private Controller controller;
        /**
         * Filled by findViews from the inflated XML; a key missing from the XML leaves its field
         * null, and initializeConfigs would then fail on it.
         */
        private Preference prefConsole;
        private Preference prefLoggable;
        private Preference prefServerConfig;
        private Preference prefVersion;
        private Preference prefInternalBrowser;

        public GeneralPreferenceFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Order matters: the XML must be inflated before findPreference can find anything, and
            // findViews must run before initializeConfigs, which dereferences every field it sets.
            // The summary binding runs first, so initializeConfigs later replaces it on the server
            // preference with onChange.
            addPreferencesFromResource(R.xml.pref_developer_general);
            setHasOptionsMenu(true);
            bindPreferenceSummaryToValue(findPreference("developer_options_server_config"));
            findViews();
            initializeConfigs();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The up arrow closes the hosting activity instead of going back to a parent screen.
            if (item.getItemId() == android.R.id.home) {
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        private void findViews() {
            prefConsole = findPreference("developer_options_console");
            prefLoggable = findPreference("developer_options_loggable");
            prefServerConfig = findPreference("developer_options_server_config");
            prefVersion = findPreference("developer_options_version_info");
            prefInternalBrowser = findPreference("developer_options_internal_browser");
        }

        private void initializeConfigs() {
            this.controller = Controller.getInstance(getActivity());
            // The version entry is display-only; its summary is a format string filled with
            // channel, track id, version name and code, package name and two literal arguments.
            prefVersion.setEnabled(false);
            prefVersion.setSummary(getString(R.string.developer_option_version_info, StaticUtils.getChannel(), String.valueOf(StaticUtils.getTrackPid()), StaticUtils.getVersion(), String.valueOf(StaticUtils.getVersionCode()), StaticUtils.getPackageName(), 999985, "release"));
            // Default value, summary and current text all take the current server base, so the
            // edit dialog opens with the address already filled in.
            prefServerConfig.setDefaultValue(StaticUtils.getServerBase());
            prefServerConfig.setSummary(StaticUtils.getServerBase());
            ((EditTextPreference) prefServerConfig).setText(StaticUtils.getServerBase());
            prefServerConfig.setOnPreferenceChangeListener(this.onChange);
            prefInternalBrowser.setOnPreferenceChangeListener(this.onChange);
            ((EditTextPreference) prefInternalBrowser).setText("http://");
            // The default value mirrors the current ELog master flag.
            if (ELog.isLoggable()) {
                prefLoggable.setDefaultValue(true);
            } else {
                prefLoggable.setDefaultValue(false);
            }
            // This preference has both listeners. A toggle calls the change listener before the
            // click listener, so when onClick checks ELog.isLoggable the new state is already set.
            prefLoggable.setOnPreferenceChangeListener(this.onChange);
            prefLoggable.setOnPreferenceClickListener(this.onClick);
            findPreference("developer_options_check_out_db").setOnPreferenceClickListener(this.onClick);
            findPreference("developer_options_check_out_preference").setOnPreferenceClickListener(this.onClick);
            findPreference("developer_options_js_sdk").setOnPreferenceClickListener(this.onClick);
            // On builds that are not debuggable, the console switch defaults to off and is greyed
            // out.
            if (!StaticUtils.isDebuggable()) {
                prefConsole.setDefaultValue(false);
                prefConsole.setEnabled(false);
            }
        }

        /**
         * Returns true to let the framework store the new value and false to reject it; a rejected
         * server address leaves the old one stored.
         */
        Preference.OnPreferenceChangeListener onChange = new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean accepted;
                String key = preference.getKey();
                int option = -1;
                // Maps the key to an option number. Each hash case is confirmed with equals, so a
                // key that only shares a hash stays at -1 and its change is rejected by the
                // default branch.
                switch (key.hashCode()) {
                    case 701553148:
                        if (!key.equals("developer_options_internal_browser")) {
                            break;
                        } else {
                            option = 2;
                            break;
                        }
                    case 1301796307:
                        if (!key.equals("developer_options_loggable")) {
                            break;
                        } else {
                            option = 0;
                            break;
                        }
                    case -1976340184:
                        if (!key.equals("developer_options_server_config")) {
                            break;
                        } else {
                            option = 1;
                            break;
                        }
                    default:
                            break;
                }
                switch (option) {
                    case 0:
                        // The cast requires a Boolean value; any other type would throw
                        // ClassCastException.
                        if (((Boolean) newValue).booleanValue()) {
                            ELog.setLoggable(true);
                        } else {
                            ELog.setLoggable(false);
                        }
                        accepted = true;
                        break;
                    case 1:
                        // Null values, and strings that Utils.isNullString flags, fall through to
                        // the rejection below.
                        if (newValue != null) {
                            if (!Utils.isNullString((String) newValue)) {
                                // Switching servers stores the new base first, so the offline
                                // step, the logon screen and the Volley reinitialisation all see
                                // the new address. This screen is closed last.
                                StaticUtils.setServerBase((String) newValue);
                                LocalPreferences.offLine(GeneralPreferenceFragment.this.getActivity());
                                LogonActivity.actionActivity(GeneralPreferenceFragment.this.getActivity());
                                TaltevoApp.initializeVolley();
                                GeneralPreferenceFragment.this.getActivity().finish();
                                accepted = true;
                                break;
                            }
                        }
                        accepted = false;
                        break;
                    case 2:
                        if (newValue != null) {
                            if (!Utils.isNullString((String) newValue)) {
                                // An accepted URL is also stored, but initializeConfigs resets the
                                // field to the scheme prefix the next time the fragment is
                                // created.
                                UrlHandler.redirect(GeneralPreferenceFragment.this.getActivity(), (String) newValue);
                                accepted = true;
                                break;
                            }
                        }
                        accepted = false;
                        break;
                    default:
                        accepted = false;
                            break;
                }
                return accepted;
            }
        };

        /**
         * Returns true only for keys it recognises; a null preference or an unknown key returns
         * false, and the framework's default click handling still runs.
         */
        Preference.OnPreferenceClickListener onClick = new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean handled = false;
                if (preference != null) {
                    String key = preference.getKey();
                    int option = -1;
                    // Same hash-then-equals mapping as onChange, with four recognised keys.
                    switch (key.hashCode()) {
                        case -1299362278:
                            if (!key.equals("developer_options_js_sdk")) {
                                break;
                            } else {
                                option = 3;
                                break;
                            }
                        case 1301796307:
                            if (!key.equals("developer_options_loggable")) {
                                break;
                            } else {
                                option = 0;
                                break;
                            }
                        case 1416470396:
                            if (!key.equals("developer_options_check_out_db")) {
                                break;
                            } else {
                                option = 1;
                                break;
                            }
                        case 1671328217:
                            if (!key.equals("developer_options_check_out_preference")) {
                                break;
                            } else {
                                option = 2;
                                break;
                            }
                        default:
                                break;
                    }
                    switch (option) {
                        case 0:
                            // The channel dialog appears only when logging is now on, that is,
                            // right after the switch was turned on; turning it off just counts as
                            // handled.
                            if (ELog.isLoggable()) {
                                GeneralPreferenceFragment.this.showLoggableDialog();
                            }
                            handled = true;
                            break;
                        case 1:
                            // Exports first, then shows the output path, so the summary names the
                            // file that was written.
                            controller.writeOutDB();
                            preference.setSummary(Controller.getOutPathDb());
                            handled = true;
                            break;
                        case 2:
                            // Here the summary is set before the export runs, so the path shows
                            // even if writing fails.
                            preference.setSummary(Controller.getOutPathSharedPrefs());
                            controller.writeOutSharedPrefs();
                            handled = true;
                            break;
                        case 3:
                            // Opens a page bundled in the app's assets through the same handler
                            // used for typed URLs.
                            UrlHandler.redirect(GeneralPreferenceFragment.this.getActivity(), "file:///android_asset/www/html/api.html");
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
                return handled;
            }
        };

        /**
         * Ticks change only the local array; ELog is updated only when OK is pressed, so Cancel
         * leaves every channel as it was.
         */
        private void showLoggableDialog() {
            final String[] channels = {"Network", "DebugInfo", "Pushserver", "WebSocket"};
            final boolean[] defaultSelectedStatus = {false, false, false, false};
            // Index order must match channels: 0 Network, 1 DebugInfo, 2 Pushserver, 3 WebSocket.
            defaultSelectedStatus[0] = ELog.isNetworkLoggable();
            defaultSelectedStatus[1] = ELog.isDebugInfoLoggable();
            defaultSelectedStatus[2] = ELog.isPushServerLoggable();
            defaultSelectedStatus[3] = ELog.isWebSocketLoggable();
            new AlertDialog.Builder(getActivity()).setTitle("Extra Channel").setMultiChoiceItems(channels, defaultSelectedStatus, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // which is the tapped row, 0 to 3, in the same order as channels.
                    defaultSelectedStatus[which] = isChecked;
                }

            }).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every channel is written back, ticked or not, so unticking a row turns that
                    // channel off.
                    if (defaultSelectedStatus[0]) {
                        ELog.setNetworkLoggable(true);
                    } else {
                        ELog.setNetworkLoggable(false);
                    }
                    if (defaultSelectedStatus[1]) {
                        ELog.setDebugInfoLoggable(true);
                    } else {
                        ELog.setDebugInfoLoggable(false);
                    }
                    if (defaultSelectedStatus[2]) {
                        ELog.setPushServerLoggable(true);
                    } else {
                        ELog.setPushServerLoggable(false);
                    }
                    if (defaultSelectedStatus[3]) {
                        ELog.setWebSocketLoggable(true);
                    } else {
                        ELog.setWebSocketLoggable(false);
                    }
                }

            }).setNegativeButton("Cancel", null).show();
        }
    }

}
