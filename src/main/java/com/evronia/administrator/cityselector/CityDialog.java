/*
 * Shows a bottom-anchored dialog where the user picks a province, a city and a district from a
 * JSON region tree, then hands the chosen names and ids to a SureListener. The three index fields
 * hold the selection: setSellection and the wheel listeners write them, and refresh rebuilds each
 * wheel's names from the tree and writes back the clamped positions. refresh runs province first
 * because each lower list depends on the level above. A change on a wheel resets the indexes below
 * it to 0, and sure reads the same indexes the wheels were filled from.
 */
package com.evronia.administrator.cityselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bottom dialog with three wheels: province, city and district, over the region tree the callers
 * cache from CITY_LIST:
 * [{PRV_ID, PRV_DESC, citys: [{CTY_ID, CTY_DESC, regions: [{REG_ID, REG_DESC}]}]}].
 * "确定" reports the chosen names and ids; a level without entries (or the hidden district wheel)
 * reports "" and 0.
 */
public class CityDialog extends Dialog {

    /**
     * Receives empty names and id 0 for any level that has no entry at the chosen position,
     * including the district when its wheel is hidden.
     */
    public interface SureListener {
        void onSure(String province, String city, String area, int provinceId, int cityId, int areaId);
    }

    private SureListener listener;
    private JSONArray data;
    private NumberPicker provincePicker = null;
    private NumberPicker cityPicker = null;
    private NumberPicker areaPicker = null;
    /**
     * Positions into the data array and the nested citys and regions arrays; they may hold
     * out-of-range values until refresh clamps them.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;
    private boolean showArea = true;

    public CityDialog(Context context, SureListener listener, JSONArray data) {
        super(context);
        this.listener = listener;
        // A null tree becomes an empty array, so each wheel then shows one blank entry and sure
        // reports empty names and zeros.
        this.data = data == null ? new JSONArray() : data;
    }

    /**
     * Preselects list positions; a negative position means the first entry.
     */
    public void setSellection(int province, int city, int area) {
        provinceIndex = Math.max(province, 0);
        cityIndex = Math.max(city, 0);
        areaIndex = Math.max(area, 0);
        // Before onCreate the pickers do not exist, so the positions are only stored here and are
        // applied by the refresh call in onCreate.
        if (provincePicker != null) {
            refresh();
        }
    }

    /**
     * Shows or hides the district wheel.
     */
    public void setAreaView(boolean show) {
        // showArea is also read by sure, so hiding the wheel changes what is reported, not only
        // what is seen.
        showArea = show;
        if (areaPicker != null) {
            areaPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", Color.GRAY);
        TextView title = button(context, "选择地区", Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView sure = button(context, "确定", Color.parseColor("#E53935"));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = picker(context, wheels);
        cityPicker = picker(context, wheels);
        areaPicker = picker(context, wheels);
        areaPicker.setVisibility(showArea ? View.VISIBLE : View.GONE);
        root.addView(wheels);
        setContentView(root);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                provinceIndex = newVal;
                // A new province resets city and district to the first entry, because the old
                // positions index into another province's lists.
                cityIndex = 0;
                areaIndex = 0;
                refresh();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                areaIndex = 0;
                refresh();
            }
        });
        areaPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                areaIndex = newVal;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        // Fills all wheels after the listeners are attached, applying any positions given to
        // setSellection.
        refresh();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.white);
    }

    private void sure() {
        JSONObject province = data.optJSONObject(provinceIndex);
        JSONObject city = item(province, "citys", cityIndex);
        // With the district wheel hidden, area stays null, so the district reports "" and 0
        // whatever areaIndex holds.
        JSONObject area = showArea ? item(city, "regions", areaIndex) : null;
        if (listener != null) {
            listener.onSure(text(province, "PRV_DESC"), text(city, "CTY_DESC"), text(area, "REG_DESC"),
                    province == null ? 0 : province.optInt("PRV_ID"),
                    city == null ? 0 : city.optInt("CTY_ID"),
                    area == null ? 0 : area.optInt("REG_ID"));
        }
        dismiss();
    }

    /**
     * Fills the three wheels for the current positions, clamping positions beyond a list's end.
     */
    private void refresh() {
        // Each fill returns the position it actually shows; with 5 provinces and provinceIndex 7
        // it shows and returns 0, and that 0 then selects the city list.
        provinceIndex = fill(provincePicker, data, "PRV_DESC", provinceIndex);
        JSONArray citys = array(data.optJSONObject(provinceIndex), "citys");
        cityIndex = fill(cityPicker, citys, "CTY_DESC", cityIndex);
        JSONArray regions = array(citys.optJSONObject(cityIndex), "regions");
        areaIndex = fill(areaPicker, regions, "REG_DESC", areaIndex);
    }

    private int fill(NumberPicker picker, JSONArray list, String key, int index) {
        // An empty list still gets one slot, left as "", so the wheel always has a value; 3 names
        // give the range 0..2.
        String[] names = new String[Math.max(list.length(), 1)];
        names[0] = "";
        for (int i = 0; i < list.length(); i++) {
            names[i] = text(list.optJSONObject(i), key);
        }
        // Drops the previous names before the range changes, so the new range is never paired with
        // the old, possibly shorter, names array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // A position past the end falls back to the first entry, not the last.
        int value = index < names.length ? index : 0;
        picker.setValue(value);
        return value;
    }

    private static JSONArray array(JSONObject parent, String key) {
        // A missing parent or key yields an empty array, so lookups can be chained without null
        // checks; item then returns null for every index, which text turns into "".
        JSONArray array = parent == null ? null : parent.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static JSONObject item(JSONObject parent, String key, int index) {
        return array(parent, key).optJSONObject(index);
    }

    private static String text(JSONObject item, String key) {
        return item == null ? "" : item.optString(key);
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = dp(context, 14);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    private static NumberPicker picker(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    static int dp(Context context, int dp) {
        // Converts dp to pixels for the display density; the cast truncates, so 14 dp at density
        // 2.75 gives 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
