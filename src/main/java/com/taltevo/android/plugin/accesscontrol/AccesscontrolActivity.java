/*
 * Hosts the door-access screen, which shows either a QR fragment or an intelligence (smart)
 * fragment in one content area under a two-tab header. onCreate reads the launch extras and the
 * cached capability flags first; initView then picks the starting fragment and decides whether the
 * tab bar is shown, invisible or gone. Tab clicks hide the current fragment and add or show the
 * other. switchTab recolours the tabs, records mQrTabShown and toggles the options menu group,
 * which is inflated only when smart access is supported. A successful result for the intelligence
 * fragment's request code is passed back to that fragment, and Back returns to MainActivity.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.fragment.IntelligenceAccessFragment;
import com.taltevo.android.plugin.accesscontrol.fragment.QrAccessFragment;
import com.taltevo.android.plugin.accesscontrol.model.AccessCapapility;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.vendor.main.MainActivity;

public class AccesscontrolActivity extends BaseFragmentActivity implements View.OnClickListener {
   private final String TAG;
   public static final int TYPE_SMART = 1;
   public static final int TYPE_QR = 2;
   /**
    * Shares the value 2 with TYPE_QR, but it is a source type handed to the intelligence fragment,
    * not a tab selector.
    */
   public static final int TYPE_ACTIVITY = 2;
   public static final int TYPE_NOTIFICATION = 1;
   /**
    * Read from the intent_source extra; it stays 0 when the intent has no extras.
    */
   private int sourceType;
   public static final String INTENT_TYPE_SMART = "type_smart";
   public static final String INTENT_TYPE_QR = "type_qr";
   public static final String INTENT_CUR_SHOW_TYPE = "cur_show_type";
   public static final String INTENT_SOURCE = "intent_source";
   private LinearLayout layoutTab;
   private TextView firstTabTv;
   private TextView secondTabTv;
   private View firstTabBottom;
   private View secondBottom;
   private IntelligenceAccessFragment intelligenceAccessFragment;
   private QrAccessFragment qrAccessFragment;
   private Menu mMenu;
   /**
    * True while the first (QR) tab is selected. onCreateOptionsMenu relies on it because the menu
    * does not exist yet when initView selects a tab.
    */
   private boolean mQrTabShown;
   private View tabLine;
   /**
    * Capability flags, where 1 means supported; both stay 0 when no capability is cached.
    */
   private int mCapapilitySmart;
   private int mCapapilityQr;
   /**
    * 1 starts on the smart fragment and 2 on the QR fragment; 0, the default, leaves the choice to
    * the cached capabilities.
    */
   private int curShowType;

   public AccesscontrolActivity() {
      super();
      this.TAG = AccesscontrolActivity.class.getSimpleName();
   }

   /**
    * The context must be an Activity, since it is cast to set the transition; otherwise a
    * ClassCastException is thrown after the start call. The literal extra keys match INTENT_SOURCE
    * and INTENT_CUR_SHOW_TYPE.
    */
   public static void actionActivity(Context context, int sourceType, int curShowType) {
      Intent intent = new Intent(context, AccesscontrolActivity.class);
      intent.putExtra("intent_source", sourceType);
      intent.putExtra("cur_show_type", curShowType);
      context.startActivity(intent);
      ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_accesscontrol_main);
      // Must run before initView, which branches on the curShowType and capability values that
      // parseArguments sets.
      this.parseArguments();
      this.initView();
   }

   private void initView() {
      this.layoutTab = (LinearLayout)this.findViewById(R.id.layout_tab);
      this.tabLine = this.findViewById(R.id.view_tab_line);
      this.firstTabTv = (TextView)this.findViewById(R.id.first_tab_textview);
      this.firstTabBottom = this.findViewById(R.id.first_tab_bottom);
      this.secondTabTv = (TextView)this.findViewById(R.id.second_tab_textview);
      this.secondBottom = this.findViewById(R.id.second_tab_bottom);
      this.qrAccessFragment = new QrAccessFragment();
      this.intelligenceAccessFragment = new IntelligenceAccessFragment();
      this.intelligenceAccessFragment.setSourceType(this.sourceType);
      this.findViewById(R.id.first_tab).setOnClickListener(this);
      this.findViewById(R.id.second_tab).setOnClickListener(this);
      // Example: curShowType 0 with QR 1 and smart 0 reaches the last branch, shows the QR
      // fragment and makes the bar invisible while keeping its space. With QR 0, the smart
      // fragment is shown and the bar is removed entirely.
      if(this.curShowType == 2) {
         this.switchTab(0);
         // replace places the first fragment; later switches go through switchContent, which hides
         // rather than removes.
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.qrAccessFragment).commit();
         if(this.mCapapilitySmart == 1) {
            this.showTab();
         } else {
            this.hideTab(false);
         }
      } else if(this.curShowType == 1) {
         this.switchTab(1);
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.intelligenceAccessFragment).commit();
         if(this.mCapapilityQr == 1) {
            this.showTab();
         } else {
            this.hideTab(true);
         }
      } else if(this.mCapapilityQr == 0) {
         this.switchTab(1);
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.intelligenceAccessFragment).commit();
         this.hideTab(true);
      } else if(this.mCapapilityQr == 1) {
         this.switchTab(0);
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.qrAccessFragment).commit();
         if(this.mCapapilitySmart == 0) {
            this.hideTab(false);
         } else if(this.mCapapilitySmart == 1) {
            this.showTab();
         }
      }
   }

   private void parseArguments() {
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         this.sourceType = extras.getInt("intent_source", 0);
         this.curShowType = extras.getInt("cur_show_type", 0);
      }

      // When nothing is cached, both flags stay 0, so a launch with curShowType 0 takes the QR-0
      // branch and shows only the smart fragment.
      AccessCapapility capapility = CacheDoorKey.loadAccessCapapility(this);
      if(capapility != null) {
         this.mCapapilitySmart = capapility.getIsSupportSmart();
         this.mCapapilityQr = capapility.getIsSupportQR();
      }
   }

   public IntelligenceAccessFragment getIntelligenceAccessFragment() {
      return this.intelligenceAccessFragment;
   }

   /**
    * Index 0 selects the QR tab and 1 the smart tab; any other index changes nothing. The menu
    * call does nothing until onCreateOptionsMenu has stored mMenu.
    */
   private void switchTab(int index) {
      if(index == 0) {
         this.firstTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         this.firstTabBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         this.secondTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_gray_light));
         this.secondBottom.setBackgroundColor(0);
         this.showOrHiddenMenu(this.mMenu, false);
         this.mQrTabShown = true;
      } else if(1 == index) {
         this.firstTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_gray_light));
         this.firstTabBottom.setBackgroundColor(0);
         this.secondTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         this.secondBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         this.showOrHiddenMenu(this.mMenu, true);
         this.mQrTabShown = false;
      }
   }

   private void showTab() {
      this.layoutTab.setVisibility(View.VISIBLE);
      this.tabLine.setVisibility(View.VISIBLE);
   }

   /**
    * true collapses the bar and its line (GONE), false keeps their space (INVISIBLE). The
    * visibility check skips the calls when the bar is already in that state.
    */
   public void hideTab(boolean gone) {
      if(gone) {
         if(this.layoutTab.getVisibility() != View.GONE) {
            this.layoutTab.setVisibility(View.GONE);
            this.tabLine.setVisibility(View.GONE);
         }
      } else if(this.layoutTab.getVisibility() != View.INVISIBLE) {
         this.layoutTab.setVisibility(View.INVISIBLE);
         this.tabLine.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Does nothing if either fragment is null. to is added on first use and only shown afterwards,
    * so from is hidden, never removed.
    */
   public void switchContent(Fragment from, Fragment to) {
      if(to != null && from != null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         if(!to.isAdded()) {
            transaction.hide(from).add(R.id.contentLayout, to).commit();
         } else {
            transaction.hide(from).show(to).commit();
         }
      }
   }

   public void showOrHiddenMenu(Menu menu, boolean visible) {
      if(menu != null) {
         menu.setGroupVisible(R.id.main_menu_group, visible);
      }
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.finish();
      this.startActivity(intent);
   }

   @Override
   public void onBackPressed() {
      // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes activities
      // above it; super then finishes this one.
      Intent intent = new Intent(this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.startActivity(intent);
      super.onBackPressed();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Without smart support no menu is inflated and mMenu stays null, so later showOrHiddenMenu
      // calls do nothing.
      if(this.mCapapilitySmart == 1) {
         this.mMenu = menu;
         this.getMenuInflater().inflate(R.menu.menu_accesscontrol_main, menu);
         // The menu group is visible only while the smart tab is selected.
         this.showOrHiddenMenu(menu, !this.mQrTabShown);
      }

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      if(item.getItemId() == R.id.menu_action_mykey) {
         MykeyActivity.actionActivity(this);
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a RESULT_OK for the intelligence fragment's request code is forwarded, and only if
      // that fragment exists.
      if(requestCode == IntelligenceAccessFragment.INTENT_REQUEST_CODE && resultCode == RESULT_OK && this.intelligenceAccessFragment != null) {
         this.intelligenceAccessFragment.checkScan(false);
      }
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      // The first tab holds the QR fragment and the second the smart fragment, matching
      // switchTab's indexes 0 and 1.
      case R.id.first_tab:
         this.switchContent(this.intelligenceAccessFragment, this.qrAccessFragment);
         this.switchTab(0);
         break;
      case R.id.second_tab:
         this.switchTab(1);
         this.switchContent(this.qrAccessFragment, this.intelligenceAccessFragment);
         break;
      }
   }
}
