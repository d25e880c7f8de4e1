package com.taltevo.android.developer;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * A {@link PreferenceActivity} 开发者设置.
 */
public class DeveloperOptionsActivity extends PreferenceActivity {
    private static transient boolean[] $jacocoData = null;

    /**
     * Returns the coverage probes of this class, fetching them on first use.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(7590161059282451738L, "com/taltevo/android/developer/DeveloperOptionsActivity", 29);
            $jacocoData = probes;
        }
        return probes;
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener;

    static {
        boolean[] $jacocoData = $jacocoInit();
        sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
            private static transient boolean[] $jacocoData = null;

            {
                boolean[] $jacocoData = $jacocoInit();
                $jacocoData[0] = true;
            }

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean[] $jacocoData = $jacocoInit();
                String stringValue = newValue.toString();
                if (!(preference instanceof ListPreference)) {
                    preference.setSummary(stringValue);
                    $jacocoData[6] = true;
                } else {
                    ListPreference listPreference = (ListPreference) preference;
                    $jacocoData[1] = true;
                    int index = listPreference.findIndexOfValue(stringValue);
                    $jacocoData[2] = true;
                    CharSequence charSequence;
                    if (index >= 0) {
                        charSequence = listPreference.getEntries()[index];
                        $jacocoData[3] = true;
                    } else {
                        charSequence = null;
                        $jacocoData[4] = true;
                    }
                    preference.setSummary(charSequence);
                    $jacocoData[5] = true;
                }
                $jacocoData[7] = true;
                return true;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes == null) {
                    probes = Offline.getProbes(8839606093338555884L,
                            "com/taltevo/android/developer/DeveloperOptionsActivity$1", 8);
                    $jacocoData = probes;
                }
                return probes;
            }
        };
        $jacocoData[28] = true;
    }

    public DeveloperOptionsActivity() {
        $jacocoInit()[0] = true;
    }

    public static void action(Context context) {
        Intent intent = new Intent(context, DeveloperOptionsActivity.class);
        $jacocoInit()[1] = true;
        context.startActivity(intent);
        $jacocoInit()[2] = true;
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        boolean[] $jacocoData = $jacocoInit();
        boolean xLarge;
        if ((context.getResources().getConfiguration().screenLayout & 15) >= 4) {
            $jacocoData[3] = true;
            xLarge = true;
        } else {
            xLarge = false;
            $jacocoData[4] = true;
        }
        $jacocoData[5] = true;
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
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        $jacocoInit()[6] = true;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        String key = preference.getKey();
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, sharedPreferences.getString(key, ""));
        $jacocoInit()[7] = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $jacocoInit()[8] = true;
        setupActionBar();
        $jacocoInit()[9] = true;
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        boolean[] $jacocoData = $jacocoInit();
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            $jacocoData[10] = true;
        } else {
            $jacocoData[11] = true;
            actionBar.setDisplayHomeAsUpEnabled(true);
            $jacocoData[12] = true;
        }
        $jacocoData[13] = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        boolean[] $jacocoData = $jacocoInit();
        boolean isXLargeTablet = isXLargeTablet(this);
        $jacocoData[14] = true;
        return isXLargeTablet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        boolean[] $jacocoData = $jacocoInit();
        loadHeadersFromResource(R.xml.pref_developer_headers, target);
        $jacocoData[15] = true;
        if (target == null) {
            $jacocoData[16] = true;
        } else if (target.size() <= 0) {
            $jacocoData[17] = true;
        } else {
            $jacocoData[18] = true;
            finish();
            $jacocoData[19] = true;
            onHeaderClick(target.get(0), 0);
            $jacocoData[20] = true;
        }
        $jacocoData[21] = true;
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    protected boolean isValidFragment(String fragmentName) {
        boolean valid;
        boolean[] $jacocoData = $jacocoInit();
        if (PreferenceFragment.class.getName().equals(fragmentName)) {
            $jacocoData[22] = true;
        } else {
            if (!GeneralPreferenceFragment.class.getName().equals(fragmentName)) {
                valid = false;
                $jacocoData[25] = true;
                $jacocoData[26] = true;
                return valid;
            }
            $jacocoData[23] = true;
        }
        valid = true;
        $jacocoData[24] = true;
        $jacocoData[26] = true;
        return valid;
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        private static transient boolean[] $jacocoData = null;

        /**
         * Properties.
         */
        private Controller controller;
        private Preference prefConsole;
        private Preference prefLoggable;
        private Preference prefServerConfig;
        private Preference prefVersion;
        private Preference prefInternalBrowser;

        public GeneralPreferenceFragment() {
            boolean[] $jacocoData = $jacocoInit();
            $jacocoData[0] = true;
            $jacocoData[1] = true;
            $jacocoData[2] = true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            boolean[] $jacocoData = $jacocoInit();
            super.onCreate(savedInstanceState);
            $jacocoData[3] = true;
            addPreferencesFromResource(R.xml.pref_developer_general);
            $jacocoData[4] = true;
            setHasOptionsMenu(true);
            $jacocoData[5] = true;
            bindPreferenceSummaryToValue(findPreference("developer_options_server_config"));
            $jacocoData[6] = true;
            findViews();
            $jacocoData[7] = true;
            initializeConfigs();
            $jacocoData[8] = true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean[] $jacocoData = $jacocoInit();
            if (item.getItemId() == android.R.id.home) {
                $jacocoData[9] = true;
                getActivity().finish();
                $jacocoData[10] = true;
                return true;
            }
            boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
            $jacocoData[11] = true;
            return onOptionsItemSelected;
        }

        private void findViews() {
            boolean[] $jacocoData = $jacocoInit();
            prefConsole = findPreference("developer_options_console");
            $jacocoData[12] = true;
            prefLoggable = findPreference("developer_options_loggable");
            $jacocoData[13] = true;
            prefServerConfig = findPreference("developer_options_server_config");
            $jacocoData[14] = true;
            prefVersion = findPreference("developer_options_version_info");
            $jacocoData[15] = true;
            prefInternalBrowser = findPreference("developer_options_internal_browser");
            $jacocoData[16] = true;
        }

        private void initializeConfigs() {
            boolean[] $jacocoData = $jacocoInit();
            this.controller = Controller.getInstance(getActivity());
            $jacocoData[17] = true;
            prefVersion.setEnabled(false);
            $jacocoData[18] = true;
            prefVersion.setSummary(getString(R.string.developer_option_version_info, new Object[]{StaticUtils.getChannel(), String.valueOf(StaticUtils.getTrackPid()), StaticUtils.getVersion(), String.valueOf(StaticUtils.getVersionCode()), StaticUtils.getPackageName(), Integer.valueOf(999985), "release"}));
            $jacocoData[19] = true;
            prefServerConfig.setDefaultValue(StaticUtils.getServerBase());
            $jacocoData[20] = true;
            prefServerConfig.setSummary(StaticUtils.getServerBase());
            $jacocoData[21] = true;
            ((EditTextPreference) prefServerConfig).setText(StaticUtils.getServerBase());
            $jacocoData[22] = true;
            prefServerConfig.setOnPreferenceChangeListener(this.onChange);
            $jacocoData[23] = true;
            prefInternalBrowser.setOnPreferenceChangeListener(this.onChange);
            $jacocoData[24] = true;
            ((EditTextPreference) prefInternalBrowser).setText("http://");
            $jacocoData[25] = true;
            if (ELog.isLoggable()) {
                $jacocoData[26] = true;
                prefLoggable.setDefaultValue(true);
                $jacocoData[27] = true;
            } else {
                prefLoggable.setDefaultValue(false);
                $jacocoData[28] = true;
            }
            prefLoggable.setOnPreferenceChangeListener(this.onChange);
            $jacocoData[29] = true;
            prefLoggable.setOnPreferenceClickListener(this.onClick);
            $jacocoData[30] = true;
            findPreference("developer_options_check_out_db").setOnPreferenceClickListener(this.onClick);
            $jacocoData[31] = true;
            findPreference("developer_options_check_out_preference").setOnPreferenceClickListener(this.onClick);
            $jacocoData[32] = true;
            findPreference("developer_options_js_sdk").setOnPreferenceClickListener(this.onClick);
            $jacocoData[33] = true;
            if (!StaticUtils.isDebuggable()) {
                $jacocoData[35] = true;
                prefConsole.setDefaultValue(false);
                $jacocoData[36] = true;
                prefConsole.setEnabled(false);
                $jacocoData[37] = true;
            } else {
                $jacocoData[34] = true;
            }
            $jacocoData[38] = true;
        }

        Preference.OnPreferenceChangeListener onChange = new Preference.OnPreferenceChangeListener() {
            private static transient boolean[] $jacocoData = null;

            {
                boolean[] $jacocoData = $jacocoInit();
                $jacocoData[0] = true;
            }

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean accepted;
                boolean[] $jacocoData = $jacocoInit();
                String key = preference.getKey();
                int option = -1;
                switch (key.hashCode()) {
                    case 701553148:
                        if (!key.equals("developer_options_internal_browser")) {
                            $jacocoData[6] = true;
                            break;
                        } else {
                            $jacocoData[7] = true;
                            option = 2;
                            break;
                        }
                    case 1301796307:
                        if (!key.equals("developer_options_loggable")) {
                            $jacocoData[2] = true;
                            break;
                        } else {
                            $jacocoData[3] = true;
                            option = 0;
                            break;
                        }
                    case -1976340184:
                        if (!key.equals("developer_options_server_config")) {
                            $jacocoData[4] = true;
                            break;
                        } else {
                            $jacocoData[5] = true;
                            option = 1;
                            break;
                        }
                    default:
                        $jacocoData[1] = true;
                            break;
                }
                switch (option) {
                    case 0:
                        if (((Boolean) newValue).booleanValue()) {
                            $jacocoData[8] = true;
                            ELog.setLoggable(true);
                            $jacocoData[9] = true;
                        } else {
                            ELog.setLoggable(false);
                            $jacocoData[10] = true;
                        }
                        accepted = true;
                        $jacocoData[11] = true;
                        break;
                    case 1:
                        if (newValue == null) {
                            $jacocoData[12] = true;
                        } else {
                            if (!Utils.isNullString((String) newValue)) {
                                StaticUtils.setServerBase((String) newValue);
                                $jacocoData[15] = true;
                                LocalPreferences.offLine(GeneralPreferenceFragment.this.getActivity());
                                $jacocoData[16] = true;
                                LogonActivity.actionActivity(GeneralPreferenceFragment.this.getActivity());
                                $jacocoData[17] = true;
                                TaltevoApp.initializeVolley();
                                $jacocoData[18] = true;
                                GeneralPreferenceFragment.this.getActivity().finish();
                                $jacocoData[19] = true;
                                accepted = true;
                                break;
                            } else {
                                $jacocoData[13] = true;
                            }
                        }
                        accepted = false;
                        $jacocoData[14] = true;
                        break;
                    case 2:
                        if (newValue == null) {
                            $jacocoData[20] = true;
                        } else {
                            if (!Utils.isNullString((String) newValue)) {
                                UrlHandler.redirect(GeneralPreferenceFragment.this.getActivity(), (String) newValue);
                                $jacocoData[23] = true;
                                accepted = true;
                                break;
                            } else {
                                $jacocoData[21] = true;
                            }
                        }
                        accepted = false;
                        $jacocoData[22] = true;
                        break;
                    default:
                        $jacocoData[24] = true;
                        accepted = false;
                            break;
                }
                return accepted;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes == null) {
                    probes = Offline.getProbes(-6454623716979647039L,
                            "com/taltevo/android/developer/DeveloperOptionsActivity$GeneralPreferenceFragment$4",
                            25);
                    $jacocoData = probes;
                }
                return probes;
            }
        };

        Preference.OnPreferenceClickListener onClick = new Preference.OnPreferenceClickListener() {
            private static transient boolean[] $jacocoData = null;

            {
                boolean[] $jacocoData = $jacocoInit();
                $jacocoData[0] = true;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean handled = false;
                boolean[] $jacocoData = $jacocoInit();
                if (preference == null) {
                    $jacocoData[1] = true;
                } else {
                    String key = preference.getKey();
                    int option = -1;
                    switch (key.hashCode()) {
                        case -1299362278:
                            if (!key.equals("developer_options_js_sdk")) {
                                $jacocoData[9] = true;
                                break;
                            } else {
                                $jacocoData[10] = true;
                                option = 3;
                                break;
                            }
                        case 1301796307:
                            if (!key.equals("developer_options_loggable")) {
                                $jacocoData[3] = true;
                                break;
                            } else {
                                $jacocoData[4] = true;
                                option = 0;
                                break;
                            }
                        case 1416470396:
                            if (!key.equals("developer_options_check_out_db")) {
                                $jacocoData[5] = true;
                                break;
                            } else {
                                $jacocoData[6] = true;
                                option = 1;
                                break;
                            }
                        case 1671328217:
                            if (!key.equals("developer_options_check_out_preference")) {
                                $jacocoData[7] = true;
                                break;
                            } else {
                                $jacocoData[8] = true;
                                option = 2;
                                break;
                            }
                        default:
                            $jacocoData[2] = true;
                                break;
                    }
                    switch (option) {
                        case 0:
                            if (!ELog.isLoggable()) {
                                $jacocoData[11] = true;
                            } else {
                                $jacocoData[12] = true;
                                GeneralPreferenceFragment.this.showLoggableDialog();
                                $jacocoData[13] = true;
                            }
                            handled = true;
                            $jacocoData[14] = true;
                            break;
                        case 1:
                            controller.writeOutDB();
                            $jacocoData[15] = true;
                            preference.setSummary(Controller.getOutPathDb());
                            $jacocoData[16] = true;
                            handled = true;
                            break;
                        case 2:
                            preference.setSummary(Controller.getOutPathSharedPrefs());
                            $jacocoData[17] = true;
                            controller.writeOutSharedPrefs();
                            $jacocoData[18] = true;
                            handled = true;
                            break;
                        case 3:
                            UrlHandler.redirect(GeneralPreferenceFragment.this.getActivity(), "file:///android_asset/www/html/api.html");
                            $jacocoData[19] = true;
                            handled = true;
                            break;
                        default:
                            $jacocoData[20] = true;
                            break;
                    }
                }
                return handled;
            }

            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes == null) {
                    probes = Offline.getProbes(2447379238182122655L,
                            "com/taltevo/android/developer/DeveloperOptionsActivity$GeneralPreferenceFragment$3",
                            21);
                    $jacocoData = probes;
                }
                return probes;
            }
        };

        private void showLoggableDialog() {
            boolean[] $jacocoData = $jacocoInit();
            final String[] channels = {"Network", "DebugInfo", "Pushserver", "WebSocket"};
            final boolean[] defaultSelectedStatus = {false, false, false, false};
            $jacocoData[39] = true;
            defaultSelectedStatus[0] = ELog.isNetworkLoggable();
            $jacocoData[40] = true;
            defaultSelectedStatus[1] = ELog.isDebugInfoLoggable();
            $jacocoData[41] = true;
            defaultSelectedStatus[2] = ELog.isPushServerLoggable();
            $jacocoData[42] = true;
            defaultSelectedStatus[3] = ELog.isWebSocketLoggable();
            $jacocoData[43] = true;
            new AlertDialog.Builder(getActivity()).setTitle("Extra Channel").setMultiChoiceItems(channels, defaultSelectedStatus, new DialogInterface.OnMultiChoiceClickListener() {
                private static transient boolean[] $jacocoData = null;

                {
                    boolean[] $jacocoData = $jacocoInit();
                    $jacocoData[0] = true;
                }

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    boolean[] $jacocoData = $jacocoInit();
                    defaultSelectedStatus[which] = isChecked;
                    $jacocoData[1] = true;
                }

                private static boolean[] $jacocoInit() {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(-6562459135772692546L,
                                "com/taltevo/android/developer/DeveloperOptionsActivity$GeneralPreferenceFragment$2",
                                2);
                        $jacocoData = probes;
                    }
                    return probes;
                }
            }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                private static transient boolean[] $jacocoData = null;

                {
                    boolean[] $jacocoData = $jacocoInit();
                    $jacocoData[0] = true;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean[] $jacocoData = $jacocoInit();
                    if (defaultSelectedStatus[0]) {
                        $jacocoData[1] = true;
                        ELog.setNetworkLoggable(true);
                        $jacocoData[2] = true;
                    } else {
                        ELog.setNetworkLoggable(false);
                        $jacocoData[3] = true;
                    }
                    if (defaultSelectedStatus[1]) {
                        $jacocoData[4] = true;
                        ELog.setDebugInfoLoggable(true);
                        $jacocoData[5] = true;
                    } else {
                        ELog.setDebugInfoLoggable(false);
                        $jacocoData[6] = true;
                    }
                    if (defaultSelectedStatus[2]) {
                        $jacocoData[7] = true;
                        ELog.setPushServerLoggable(true);
                        $jacocoData[8] = true;
                    } else {
                        ELog.setPushServerLoggable(false);
                        $jacocoData[9] = true;
                    }
                    if (defaultSelectedStatus[3]) {
                        $jacocoData[10] = true;
                        ELog.setWebSocketLoggable(true);
                        $jacocoData[11] = true;
                    } else {
                        ELog.setWebSocketLoggable(false);
                        $jacocoData[12] = true;
                    }
                    $jacocoData[13] = true;
                }

                private static boolean[] $jacocoInit() {
                    boolean[] probes = $jacocoData;
                    if (probes == null) {
                        probes = Offline.getProbes(-5077074614513649978L,
                                "com/taltevo/android/developer/DeveloperOptionsActivity$GeneralPreferenceFragment$1",
                                14);
                        $jacocoData = probes;
                    }
                    return probes;
                }
            }).setNegativeButton("Cancel", null).show();
            $jacocoData[44] = true;
        }

        /**
         * Returns the coverage probes of this class, fetching them on first use.
         */
        private static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = Offline.getProbes(-5344122810473574363L, "com/taltevo/android/developer/DeveloperOptionsActivity$GeneralPreferenceFragment", 47);
                $jacocoData = probes;
            }
            return probes;
        }
    }

}
