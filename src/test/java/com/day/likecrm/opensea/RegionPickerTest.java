/*
 * Follows the region pickers as the new-customer form uses them. Each screen starts the next one
 * for a result: form, then province, then city, then area. The test builds each picker from the
 * intent its parent started, then passes the results back up by hand, because Robolectric does not
 * deliver them. pick() finds a row by its text1 label and clicks it. The second test shows that
 * the Hong Kong entry returns at once, with no city step.
 */
package com.day.likecrm.opensea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.Customers;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.opensea.activity.AreaActivity;
import com.day.likecrm.opensea.activity.CityActivity;
import com.day.likecrm.opensea.activity.ProvinceActivity;
import com.day.likecrm.opensea.entity.SelectEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The province, city and area pickers over the app's area data (ProvinceActivity, CityActivity, AreaActivity) as the new-customer form uses them. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {

    @Before
    public void setUp() {
        Customers.login();
    }

    /** Clicks the row of the picker's list whose text is name. */
    private static void pick(Activity picker, String name) {
        // Each row is built through the adapter and read from android.R.id.text1, so this matches
        // the shown label rather than a position.
        ListView rows = picker.findViewById(R.id.id_listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView row = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(android.R.id.text1);
            if (name.equals(row.getText().toString())) {
                // The position is passed as both position and id.
                rows.performItemClick(null, i, i);
                return;
            }
        }
        // Fails instead of returning quietly, so a label the data lacks stops the test at once.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void provinceCityAndAreaPickedGoWithTheNewCustomer() {
        NewCustomerActivity form = Robolectric.buildActivity(NewCustomerActivity.class).setup().get();
        // The areas row starts the province picker for a result.
        form.findViewById(R.id.view_areas).performClick();
        Intent toProvince = shadowOf(form).getNextStartedActivityForResult().intent;
        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class, toProvince).setup().get();
        pick(province, "广东省");
        Intent toCity = shadowOf(province).getNextStartedActivityForResult().intent;
        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        pick(city, "深圳市");
        Intent toArea = shadowOf(city).getNextStartedActivityForResult().intent;
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, toArea).setup().get();
        pick(area, "南山区");

        // Results go back innermost first. The city's result intent only holds the area after the
        // city has received it, and the same holds for the province, so reversing these lines
        // would lose the lower levels.
        shadowOf(city).receiveResult(toArea, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        shadowOf(form).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(province).getResultIntent());
        // The label joins the three picked names with no separator.
        assertEquals("广东省深圳市南山区", ((TextView) form.findViewById(R.id.tv_areas)).getText().toString());

        ((EditText) form.findViewById(R.id.add_customer_nick)).setText("地域南山客户");
        // The form finishes once the save succeeds, which marks the point where the row can be
        // read.
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);
        Map<String, Object> row = Customers.find("地域南山客户");
        // The region ids are stored as strings.
        assertEquals("440000", row.get("provinceId"));
        assertEquals("440300", row.get("cityId"));
        assertEquals("440305", row.get("areaId"));
    }

    @Test
    public void hongKongIsPickedWithoutCity() {
        // Built without an intent, as a picker opened on its own.
        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        pick(province, "香港特别行政区");
        // The picker sets its result in a serialized SelectEntity under "select".
        SelectEntity select = (SelectEntity) shadowOf(province).getResultIntent().getSerializableExtra("select");
        assertEquals("810000", select.getProvinceId());
        assertNull(select.getCityId());
        // No later activity was started, so no city picker followed this pick.
        assertNull(shadowOf(province).getNextStartedActivity());
    }
}
