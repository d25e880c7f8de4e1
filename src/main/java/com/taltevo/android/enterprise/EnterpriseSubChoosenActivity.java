/*
 * An empty activity that inherits all of its behaviour from BaseFragmentActivity.
 */
package com.taltevo.android.enterprise;

import com.taltevo.android.base.BaseFragmentActivity;

public class EnterpriseSubChoosenActivity extends BaseFragmentActivity {
}
