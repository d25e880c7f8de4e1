/*
 * Lets the user pick one of three genders, marking the one stored in the user cache. A pick that
 * differs from the cached value is returned as a byte extra with RESULT_OK and the screen closes.
 * Picking the cached value leaves the screen open. The home button cancels.
 */
package com.taltevo.android.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;

/**
 * 性别
 */

public class UserInfoSexActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Used as case labels for the cached gender byte in loadData.
     */
    public static final int KEY_SECRET = 0;
    public static final int KEY_MALE = 1;
    public static final int KEY_FEMALE = 2;
    public static final String KEY_SEX = "key-sex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        loadData();
        findViewById(R.id.sex_male).setOnClickListener(this);
        findViewById(R.id.sex_female).setOnClickListener(this);
        findViewById(R.id.sex_secret).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        byte sex;
        if (v.getId() == R.id.sex_male) {
            sex = Gender.MALE.getCode();
        } else if (v.getId() == R.id.sex_female) {
            sex = Gender.FEMALE.getCode();
        } else {
            sex = Gender.SECRET.getCode();
        }

        Byte originSex = UserCacheSupport.get(this).getGender();
        // Picking the value already cached returns without setting a result, so the activity stays
        // open.
        if (originSex != null && sex == originSex.byteValue()) {
            return;
        }

        Intent intent = new Intent();
        // Stored as a byte, so the caller must read it with getByteExtra.
        intent.putExtra(KEY_SEX, sex);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadData() {
        int resId = R.id.sex_secret_select;
        Byte gender = UserCacheSupport.get(this).getGender();
        // A null cached gender counts as KEY_SECRET. Any value other than 1 or 2 keeps the default
        // secret marker, while a cached 2, for example, shows sex_female_select instead.
        switch (gender == null ? KEY_SECRET : gender.byteValue()) {
            case KEY_MALE:
                resId = R.id.sex_male_select;
                break;
            case KEY_FEMALE:
                resId = R.id.sex_female_select;
                break;
        }
        findViewById(resId).setVisibility(View.VISIBLE);
    }
}
