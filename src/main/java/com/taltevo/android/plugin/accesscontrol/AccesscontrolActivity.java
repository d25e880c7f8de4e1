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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class AccesscontrolActivity extends BaseFragmentActivity implements View.OnClickListener {
   private static transient boolean[] $jacocoData = null;
   private final String TAG;
   public static final int TYPE_SMART = 1;
   public static final int TYPE_QR = 2;
   public static final int TYPE_ACTIVITY = 2;
   public static final int TYPE_NOTIFICATION = 1;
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
   private boolean mQrTabShown;
   private View tabLine;
   private int mCapapilitySmart;
   private int mCapapilityQr;
   private int curShowType;

   public AccesscontrolActivity() {
      super();
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      this.TAG = AccesscontrolActivity.class.getSimpleName();
      probes[1] = true;
   }

   public static void actionActivity(Context context, int sourceType, int curShowType) {
      boolean[] probes = $jacocoInit();
      Intent intent = new Intent(context, AccesscontrolActivity.class);
      probes[2] = true;
      intent.putExtra("intent_source", sourceType);
      probes[3] = true;
      intent.putExtra("cur_show_type", curShowType);
      probes[4] = true;
      context.startActivity(intent);
      probes[5] = true;
      ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
      probes[6] = true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      boolean[] probes = $jacocoInit();
      super.onCreate(savedInstanceState);
      probes[7] = true;
      this.setContentView(R.layout.activity_accesscontrol_main);
      probes[8] = true;
      this.parseArguments();
      probes[9] = true;
      this.initView();
      probes[10] = true;
   }

   private void initView() {
      boolean[] probes = $jacocoInit();
      this.layoutTab = (LinearLayout)this.findViewById(R.id.layout_tab);
      probes[11] = true;
      this.tabLine = this.findViewById(R.id.view_tab_line);
      probes[12] = true;
      this.firstTabTv = (TextView)this.findViewById(R.id.first_tab_textview);
      probes[13] = true;
      this.firstTabBottom = this.findViewById(R.id.first_tab_bottom);
      probes[14] = true;
      this.secondTabTv = (TextView)this.findViewById(R.id.second_tab_textview);
      probes[15] = true;
      this.secondBottom = this.findViewById(R.id.second_tab_bottom);
      probes[16] = true;
      this.qrAccessFragment = new QrAccessFragment();
      probes[17] = true;
      this.intelligenceAccessFragment = new IntelligenceAccessFragment();
      probes[18] = true;
      this.intelligenceAccessFragment.setSourceType(this.sourceType);
      probes[19] = true;
      this.findViewById(R.id.first_tab).setOnClickListener(this);
      probes[20] = true;
      this.findViewById(R.id.second_tab).setOnClickListener(this);
      if(this.curShowType == 2) {
         probes[21] = true;
         this.switchTab(0);
         probes[22] = true;
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.qrAccessFragment).commit();
         if(this.mCapapilitySmart == 1) {
            probes[23] = true;
            this.showTab();
            probes[24] = true;
         } else {
            this.hideTab(false);
            probes[25] = true;
         }
      } else if(this.curShowType == 1) {
         probes[26] = true;
         this.switchTab(1);
         probes[27] = true;
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.intelligenceAccessFragment).commit();
         if(this.mCapapilityQr == 1) {
            probes[28] = true;
            this.showTab();
            probes[29] = true;
         } else {
            this.hideTab(true);
            probes[30] = true;
         }
      } else if(this.mCapapilityQr == 0) {
         probes[31] = true;
         this.switchTab(1);
         probes[32] = true;
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.intelligenceAccessFragment).commit();
         probes[33] = true;
         this.hideTab(true);
         probes[34] = true;
      } else if(this.mCapapilityQr != 1) {
         probes[35] = true;
      } else {
         probes[36] = true;
         this.switchTab(0);
         probes[37] = true;
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, this.qrAccessFragment).commit();
         if(this.mCapapilitySmart == 0) {
            probes[38] = true;
            this.hideTab(false);
            probes[39] = true;
         } else if(this.mCapapilitySmart != 1) {
            probes[40] = true;
         } else {
            probes[41] = true;
            this.showTab();
            probes[42] = true;
         }
      }

      probes[43] = true;
   }

   private void parseArguments() {
      boolean[] probes = $jacocoInit();
      Bundle extras = this.getIntent().getExtras();
      if(extras == null) {
         probes[44] = true;
      } else {
         probes[45] = true;
         this.sourceType = extras.getInt("intent_source", 0);
         probes[46] = true;
         this.curShowType = extras.getInt("cur_show_type", 0);
         probes[47] = true;
      }

      AccessCapapility capapility = CacheDoorKey.loadAccessCapapility(this);
      if(capapility == null) {
         probes[48] = true;
      } else {
         probes[49] = true;
         this.mCapapilitySmart = capapility.getIsSupportSmart();
         probes[50] = true;
         this.mCapapilityQr = capapility.getIsSupportQR();
         probes[51] = true;
      }

      probes[52] = true;
   }

   public IntelligenceAccessFragment getIntelligenceAccessFragment() {
      boolean[] probes = $jacocoInit();
      IntelligenceAccessFragment fragment = this.intelligenceAccessFragment;
      probes[53] = true;
      return fragment;
   }

   private void switchTab(int index) {
      boolean[] probes = $jacocoInit();
      if(index == 0) {
         probes[54] = true;
         this.firstTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         probes[55] = true;
         this.firstTabBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         probes[56] = true;
         this.secondTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_gray_light));
         probes[57] = true;
         this.secondBottom.setBackgroundColor(0);
         probes[58] = true;
         this.showOrHiddenMenu(this.mMenu, false);
         this.mQrTabShown = true;
         probes[59] = true;
      } else if(1 != index) {
         probes[60] = true;
      } else {
         probes[61] = true;
         this.firstTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_gray_light));
         probes[62] = true;
         this.firstTabBottom.setBackgroundColor(0);
         probes[63] = true;
         this.secondTabTv.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         probes[64] = true;
         this.secondBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
         probes[65] = true;
         this.showOrHiddenMenu(this.mMenu, true);
         this.mQrTabShown = false;
         probes[66] = true;
      }

      probes[67] = true;
   }

   private void showTab() {
      boolean[] probes = $jacocoInit();
      this.layoutTab.setVisibility(View.VISIBLE);
      probes[68] = true;
      this.tabLine.setVisibility(View.VISIBLE);
      probes[69] = true;
   }

   public void hideTab(boolean gone) {
      boolean[] probes = $jacocoInit();
      if(gone) {
         probes[70] = true;
         if(this.layoutTab.getVisibility() == View.GONE) {
            probes[71] = true;
         } else {
            probes[72] = true;
            this.layoutTab.setVisibility(View.GONE);
            probes[73] = true;
            this.tabLine.setVisibility(View.GONE);
            probes[74] = true;
         }
      } else if(this.layoutTab.getVisibility() == View.INVISIBLE) {
         probes[75] = true;
      } else {
         probes[76] = true;
         this.layoutTab.setVisibility(View.INVISIBLE);
         probes[77] = true;
         this.tabLine.setVisibility(View.INVISIBLE);
         probes[78] = true;
      }

      probes[79] = true;
   }

   public void switchContent(Fragment from, Fragment to) {
      boolean[] probes = $jacocoInit();
      if(to == null) {
         probes[80] = true;
      } else if(from == null) {
         probes[81] = true;
      } else {
         probes[82] = true;
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         probes[83] = true;
         if(!to.isAdded()) {
            probes[84] = true;
            transaction.hide(from).add(R.id.contentLayout, to).commit();
            probes[85] = true;
         } else {
            transaction.hide(from).show(to).commit();
            probes[86] = true;
         }
      }

      probes[87] = true;
   }

   public void showOrHiddenMenu(Menu menu, boolean visible) {
      boolean[] probes = $jacocoInit();
      if(menu == null) {
         probes[88] = true;
      } else {
         menu.setGroupVisible(R.id.main_menu_group, visible);
         probes[89] = true;
      }
   }

   @Override
   public void onNewIntent(Intent intent) {
      boolean[] probes = $jacocoInit();
      super.onNewIntent(intent);
      probes[90] = true;
      this.finish();
      probes[91] = true;
      this.startActivity(intent);
      probes[92] = true;
   }

   @Override
   public void onBackPressed() {
      boolean[] probes = $jacocoInit();
      Intent intent = new Intent(this, MainActivity.class);
      probes[93] = true;
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      probes[94] = true;
      this.startActivity(intent);
      probes[95] = true;
      super.onBackPressed();
      probes[96] = true;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      boolean[] probes = $jacocoInit();
      if(this.mCapapilitySmart != 1) {
         probes[97] = true;
      } else {
         this.mMenu = menu;
         probes[98] = true;
         this.getMenuInflater().inflate(R.menu.menu_accesscontrol_main, menu);
         this.showOrHiddenMenu(menu, !this.mQrTabShown);
         probes[99] = true;
      }

      probes[100] = true;
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean[] probes = $jacocoInit();
      boolean handled;
      if(item.getItemId() == R.id.menu_action_mykey) {
         probes[101] = true;
         MykeyActivity.actionActivity(this);
         probes[102] = true;
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
         probes[103] = true;
      }

      return handled;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      boolean[] probes = $jacocoInit();
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode != IntelligenceAccessFragment.INTENT_REQUEST_CODE) {
         probes[104] = true;
      } else if(resultCode != RESULT_OK) {
         probes[105] = true;
      } else if(this.intelligenceAccessFragment == null) {
         probes[106] = true;
      } else {
         probes[107] = true;
         this.intelligenceAccessFragment.checkScan(false);
         probes[108] = true;
      }

      probes[109] = true;
   }

   @Override
   public void onClick(View view) {
      boolean[] probes = $jacocoInit();
      switch(view.getId()) {
      case R.id.first_tab:
         this.switchContent(this.intelligenceAccessFragment, this.qrAccessFragment);
         probes[111] = true;
         this.switchTab(0);
         probes[112] = true;
         break;
      case R.id.second_tab:
         this.switchTab(1);
         probes[113] = true;
         this.switchContent(this.qrAccessFragment, this.intelligenceAccessFragment);
         probes[114] = true;
         break;
      default:
         probes[110] = true;
      }

      probes[115] = true;
   }

   private static boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if(probes == null) {
         probes = Offline.getProbes(6969309970669653899L, "com/taltevo/android/plugin/accesscontrol/AccesscontrolActivity", 116);
         $jacocoData = probes;
      }
      return probes;
   }
}
