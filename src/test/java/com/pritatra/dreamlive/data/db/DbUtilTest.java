/*
 * Checks two database start-up paths inside Robolectric's application: filling the area table from
 * the area.json asset, and saving then reading back the signed-in user. The area test counts the
 * asset's entries itself, so the expected row count follows whatever the asset holds. The user
 * test saves the same user twice to find out when its place survives the round trip.
 */
package com.pritatra.dreamlive.data.db;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.data.entity.account.UserPlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import static com.pritatra.dreamlive.AppTestSupport.signIn;
import static org.junit.Assert.*;

/**
 * The database start-up: the area table from assets/area.json, and the stored user with its place.
 */
@RunWith(RobolectricTestRunner.class)
public class DbUtilTest {

    @Test
    public void areaTableIsFilledFromTheAssetOnce() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("area.json");
        // The \A delimiter makes the Scanner return the whole stream as one token, so parseArray
        // sees the full JSON array and its size is the row count the table must reach.
        int rows = JSON.parseArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).size();

        DbUtil.initAreaInfo(RuntimeEnvironment.getApplication());
        assertEquals(rows, AreaInfo.count(AreaInfo.class));
        AreaInfo beijing = AreaInfo.find(AreaInfo.class, "type = ? and name = ?", "2", "北京市").get(0);
        // Walks the tree by parent id: the type 2 row named 北京市, then its first type 3 child, then
        // that child's first type 4 child, which must be 东城区. Both the type and the parentid
        // columns must be stored for this walk to work.
        assertEquals("东城区", AreaInfo.find(AreaInfo.class, "type = ? and parentid = ?", "4",
                AreaInfo.find(AreaInfo.class, "type = ? and parentid = ?", "3", beijing.getArea_id()).get(0).getArea_id())
                .get(0).getName());

        // A second call must not add rows, so the count still equals the asset's size.
        DbUtil.initAreaInfo(RuntimeEnvironment.getApplication());
        assertEquals(rows, AreaInfo.count(AreaInfo.class));
    }

    @Test
    public void storedUserComesBackWithItsPlaceOnlyWhenItHasCodes() {
        UserInfo user = signIn("13800000004");
        UserPlace place = new UserPlace();
        place.setProvince("北京市");
        place.setProvinceCode("110000");
        place.setCity("北京市");
        place.setCityCode("110100");
        place.setCounty("东城区");
        place.setCountyCode("110101");
        user.setPlace(place);
        DbUtil.saveUserInfo(user);

        UserInfo read = DbUtil.readUserInfo();
        assertEquals(user.getUserId(), read.getUserId());
        assertEquals(user.getToken(), read.getToken());
        // The city code and the county come back from the stored place, so the place is saved
        // along with the user.
        assertEquals("110100", read.getPlace().getCityCode());
        assertEquals("东城区", read.getPlace().getCounty());

        // With the province and city codes cleared, readUserInfo still returns the user's other
        // fields but gives no place.
        place.setProvinceCode("");
        place.setCityCode("");
        DbUtil.saveUserInfo(user);
        read = DbUtil.readUserInfo();
        assertEquals(user.getNickName(), read.getNickName());
        assertNull(read.getPlace());
    }
}
