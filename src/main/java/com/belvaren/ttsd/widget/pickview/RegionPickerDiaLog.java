package com.belvaren.ttsd.widget.pickview;

import android.content.Context;

import com.belvaren.ttsd.R;
import com.bigkoo.pickerview.OptionsPickerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A province / city / district picker over the regions of China (res/raw/region_picker_dialog.json),
 * shown through an OptionsPickerView with linked columns.
 */
public class RegionPickerDiaLog {

    public static class RegionPickerBuilder {

        private final OptionsPickerView<String> pickerView;
        private final ArrayList<String> province = new ArrayList<>();
        private final ArrayList<ArrayList<String>> city = new ArrayList<>();
        private final ArrayList<ArrayList<ArrayList<String>>> region = new ArrayList<>();

        public RegionPickerBuilder(Context context) {
            readRegions(context);
            pickerView = new OptionsPickerView<>(context);
            pickerView.setPicker(province, city, region, true);
        }

        /**
         * The file holds [province, [[city, [district, ...]], ...]] for each province; a city
         * without districts has one empty district, so each column always has a pick.
         */
        private void readRegions(Context context) {
            try {
                InputStream in = context.getResources().openRawResource(R.raw.region_picker_dialog);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                JSONArray provinces = new JSONObject(bytes.toString("UTF-8")).getJSONArray("province");
                for (int p = 0; p < provinces.length(); p++) {
                    JSONArray provinceEntry = provinces.getJSONArray(p);
                    province.add(provinceEntry.getString(0));
                    JSONArray cities = provinceEntry.getJSONArray(1);
                    ArrayList<String> cityNames = new ArrayList<>();
                    ArrayList<ArrayList<String>> cityRegions = new ArrayList<>();
                    for (int c = 0; c < cities.length(); c++) {
                        JSONArray cityEntry = cities.getJSONArray(c);
                        cityNames.add(cityEntry.getString(0));
                        JSONArray districts = cityEntry.getJSONArray(1);
                        ArrayList<String> districtNames = new ArrayList<>();
                        for (int d = 0; d < districts.length(); d++) {
                            districtNames.add(districts.getString(d));
                        }
                        cityRegions.add(districtNames);
                    }
                    city.add(cityNames);
                    region.add(cityRegions);
                }
            } catch (IOException | JSONException e) {
                // The file ships with the app, so this only happens if it was packaged broken.
                throw new IllegalStateException("region_picker_dialog.json unreadable", e);
            }
        }

        public void show() {
            pickerView.show();
        }

        /**
         * Gets the indices picked in the three columns when the user confirms.
         */
        public void setOnSelectOptionListener(OptionsPickerView.OnOptionsSelectListener listener) {
            pickerView.setOnoptionsSelectListener(listener);
        }

        /**
         * The lists behind the columns: "province" (ArrayList of names), "city" (per province)
         * and "region" (per province, per city).
         */
        public Map<String, Object> getCityList() {
            Map<String, Object> data = new HashMap<>();
            data.put("province", province);
            data.put("city", city);
            data.put("region", region);
            return data;
        }
    }
}
