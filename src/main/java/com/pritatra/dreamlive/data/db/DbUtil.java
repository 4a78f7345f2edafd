/*
 * Static helpers for the local Sugar ORM database: they store and reload the cached user profile
 * and seed the area table from a bundled JSON asset. saveUserInfo and readUserInfo work as a pair,
 * because the nested place object is not a column and has to be flattened into six string columns
 * on save and rebuilt from them on load.
 */
package com.pritatra.dreamlive.data.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.data.entity.account.UserPlace;
import com.pritatra.dreamlive.util.Logger;
import com.orm.SugarRecord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DbUtil {

    /**
     * Copies the place's province, city and county names and codes into the column fields before
     * saving; with a null place those columns keep whatever values they already held. Returns the
     * row id from save().
     */
    public static long saveUserInfo(UserInfo info) {
        UserPlace place = info.getPlace();
        if (place != null) {
            info.setProvinceName(place.getProvince());
            info.setProviceCode(place.getProvinceCode());

            info.setCityName(place.getCity());
            info.setCityCode(place.getCityCode());

            info.setCountyName(place.getCounty());
            info.setCountyCode(place.getCountyCode());
        }
        return info.save();
    }

    /**
     * Removes every UserInfo row and returns how many were deleted, also logged under the DB tag.
     */
    public static int deleteAllUserInfo() {
        int r = SugarRecord.deleteAll(UserInfo.class);
        Logger.d("DB", "r = " + r);
        return r;
    }

    /**
     * Returns the first stored UserInfo row with its place rebuilt, or null when the table is
     * empty.
     */
    public static UserInfo readUserInfo() {
        UserInfo info = null;
        List<UserInfo> infoList = SugarRecord.listAll(UserInfo.class);
        if (infoList != null && !infoList.isEmpty()) {
            info = infoList.get(0);

            String provinceName = info.getProvinceName();
            String proviceCode = info.getProviceCode();

            String cityName = info.getCityName();
            String cityCode = info.getCityCode();

            String countyName = info.getCountyName();
            String countyCode = info.getCountyCode();

            // A place is rebuilt only when both province and city codes are non-empty; the county
            // code is not checked, so a row with province and city but no county still gets a
            // place carrying whatever county values were stored.
            if (!TextUtils.isEmpty(proviceCode)&&!TextUtils.isEmpty(cityCode)) {
                UserPlace place = new UserPlace();
                place.setProvince(provinceName);
                place.setProvinceCode(proviceCode);
                place.setCity(cityName);
                place.setCityCode(cityCode);
                place.setCounty(countyName);
                place.setCountyCode(countyCode);
                info.setPlace(place);
            }
        }
        return info;

    }
    /**
     * Seeds the area table from assets/area.json when it holds fewer than 100 rows. The JSON lines
     * are joined with no separator, parsed into AreaInfo objects and saved in one transaction; any
     * read or parse error is printed and swallowed, so a missing or malformed asset leaves the
     * table unseeded.
     */
    public static void initAreaInfo(Context context) {
        long areaCount = SugarRecord.count(AreaInfo.class);
        Logger.d("DbUtil", "total area count = " + areaCount);
        if (areaCount < 100) {
            Logger.d("DbUtil", "init area db data");
            AssetManager assetManager = context.getAssets();
            try {
                InputStream is = assetManager.open("area.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer jsonSb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    jsonSb.append(line);
                }
                is.close();
                reader.close();
                List<AreaInfo> areaInfoList = JSON.parseArray(jsonSb.toString(), AreaInfo.class);
                Logger.d("DbUtil", "save area info size : " + (areaInfoList == null ? 0 : areaInfoList.size()));

                SugarRecord.saveInTx(areaInfoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
