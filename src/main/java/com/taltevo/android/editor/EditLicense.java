/*
 * Builds a form field with licenseNumber rows for entering vehicle plates, each row holding a
 * prefix picker, an area-code picker and a number input. Tapping a picker opens a grid dialog at
 * the bottom of the screen, listing strings from a resource array, and writes the chosen item back
 * into that picker. checkValid and getLicenses later walk the same rows, so getView must have run
 * first.
 */
package com.taltevo.android.editor;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

public class EditLicense extends EditView{
    private Context context;

    /**
     * Sets how many plate rows getView creates; zero gives an empty container.
     */
    private int licenseNumber;

    private LinearLayout licenseContainer;
    private LinearLayout carNoInputContainer;

    public EditLicense(Context context, String key, int licenseNumber) {
        super(key);
        this.context = context;
        this.licenseNumber = licenseNumber;
    }


    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Returns the cached container on later calls so that rows are not added twice.
        if(licenseContainer != null) {
            return licenseContainer;
        }

        //初始化车牌布局
        licenseContainer = (LinearLayout)inflater.inflate(R.layout.layout_container_license, parent, false);
        carNoInputContainer = (LinearLayout)licenseContainer.findViewById(R.id.car_no_input_container);

        //添加车牌输入部分
        for(int i = 0; i < licenseNumber; i++){
            View item = inflater.inflate(R.layout.view_car_license_no_input, carNoInputContainer, false);
            final TextView tvCarAreaPrefix = (TextView)item.findViewById(R.id.tv_car_area_prefix);
            final TextView tvCarAreaCode = (TextView)item.findViewById(R.id.tv_car_area_code);
            // Each listener captures its own row's TextView, so a choice is written only to the
            // row that was tapped.
            tvCarAreaPrefix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] carPrefixes = context.getResources().getStringArray(R.array.car_prefix_items);
                    showDialog(tvCarAreaPrefix, carPrefixes);
                }
            });
            tvCarAreaCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] carCodes = context.getResources().getStringArray(R.array.alphabet_items);
                    showDialog(tvCarAreaCode, carCodes);
                }
            });
            carNoInputContainer.addView(item);
        }

        return licenseContainer;
    }

    private void showDialog(final TextView textView, final String[] items){
        final Dialog dlg = new Dialog(context, R.style.DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_car_prefix, null);
        GridView gv = (GridView) layout.findViewById(R.id.grid_card_prefix);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sets each column to one eighth of the screen width in pixels, e.g. 1080 px gives 135 px
        // columns.
        gv.setColumnWidth(dm.widthPixels / 8);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into items because the adapter below is built from the
                // same array.
                textView.setText(items[position]);
                dlg.dismiss();
            }
        });
        gv.setAdapter(new ArrayAdapter<String>(context, R.layout.grid_item_car_prefix, items));
        gv.setMinimumWidth(10000);

        Window wm = dlg.getWindow();
        WindowManager.LayoutParams lp = wm.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Gravity BOTTOM anchors the dialog to the bottom of its window, and a touch outside the
        // dialog cancels it.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    @Override
    public boolean checkValid() {
        // A row fails when its number field's text is empty according to Utils.isNullString. Rows
        // without that view are skipped, and prefix and area code are not checked.
        for (int i = 0; i < carNoInputContainer.getChildCount(); i++) {
            TextView et_car_no = ((TextView)carNoInputContainer.getChildAt(i).findViewById(R.id.et_car_no));
            if(et_car_no == null){
                continue;
            }
            if(Utils.isNullString(et_car_no.getText().toString())){
                return false;
            }
        }
        return true;
    }

    @Override
    public void useDraft(String authKey, SparseArray<String> draftArray) {

    }

    @Override
    public void saveDraft(String authKey, SparseArray<String> draftArray) {

    }

    public ArrayList<String> getLicenses(){
        ArrayList<String > licenses = new ArrayList<>();
        for (int i = 0; i < carNoInputContainer.getChildCount(); i++) {
            TextView tv_car_area_prefix = ((TextView)carNoInputContainer.getChildAt(i).findViewById(R.id.tv_car_area_prefix));
            TextView tv_car_area_code = ((TextView)carNoInputContainer.getChildAt(i).findViewById(R.id.tv_car_area_code));
            TextView tv_car_no = ((TextView)carNoInputContainer.getChildAt(i).findViewById(R.id.et_car_no));

            // Rows whose number is blank after trimming are left out. Other rows join the trimmed
            // prefix, area code and number, e.g. "A", "B" and "12345" become "AB12345".
            if(TextUtils.isEmpty(tv_car_no.getText().toString().trim())){
                continue;
            }
            licenses.add(tv_car_area_prefix.getText().toString().trim()
                    + tv_car_area_code.getText().toString().trim()
                    + tv_car_no.getText().toString().trim());
        }
        return licenses;
    }
}
