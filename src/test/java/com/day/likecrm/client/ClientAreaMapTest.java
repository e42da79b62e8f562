/*
 * Robolectric tests for customers by area, on the map and nearby, run against the test server.
 * Customers are inserted with a province code, a city code and coordinates, and screens are driven
 * by building each activity from the intent the previous one started and passing results back with
 * receiveResult. The map tests pass a made-up AMapLocation straight to onLocationChanged instead
 * of using a location service. openMap grants location permissions and waits until the city menu
 * can open before a test uses it.
 */
package com.day.likecrm.client;

import static com.day.likecrm.client.Customers.names;
import static com.day.likecrm.client.Customers.popupList;
import static com.day.likecrm.client.Customers.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.activity.ClientAreaActivity;
import com.day.likecrm.client.activity.ClientFilterActivity;
import com.day.likecrm.client.activity.ClientMainActivity;
import com.day.likecrm.client.activity.CustomerMapActivity;
import com.day.likecrm.client.activity.NearbyCustomerActivity;
import com.day.likecrm.client.bean.City;
import com.day.likecrm.common.entity.SaleClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Customers by area (ClientAreaActivity in the list's filter), on the map (CustomerMapActivity) and nearby (NearbyCustomerActivity). */
@RunWith(RobolectricTestRunner.class)
public class ClientAreaMapTest {

    @Before
    public void setUp() {
        // Each test starts logged in, since every screen here asks the server for data.
        TestServer.login();
    }

    private static Map<String, Object> inCity(String shortName, String provinceId, String cityId, String lng, String lat) {
        // The fields are given as pairs of column name and value after the short name. The
        // returned map carries the stored customer's id, which the map tests compare with.
        return Customers.add(shortName, "provinceId", provinceId, "cityId", cityId, "longitude", lng, "latitude", lat,
                "updateDate", "2097-01-01 00:00:00");
    }

    @Test
    public void areaPickedInTheFilterNarrowsTheListToThatCity() {
        // Both customers are in province 440000, but one is in city 440300 and the other in city
        // 440100. So the filter must keep one and drop the other.
        inCity("地域深圳客户", "440000", "440300", "114.05", "22.54");
        inCity("地域广州客户", "440000", "440100", "113.26", "23.12");
        ClientMainActivity list = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        // top_btn2 opens the filter screen for a result.
        list.findViewById(R.id.top_btn2).performClick();
        Intent filterIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ClientFilterActivity filter = Robolectric.buildActivity(ClientFilterActivity.class, filterIntent).setup().get();
        // client_layout6 on the filter opens the area picker for a result.
        filter.findViewById(R.id.client_layout6).performClick();
        Intent areaIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
        ClientAreaActivity area = Robolectric.buildActivity(ClientAreaActivity.class, areaIntent).setup().get();

        ExpandableListView areas = area.findViewById(R.id.expandlist);
        ExpandableListAdapter groups = areas.getExpandableListAdapter();
        // The groups of areas arrive from the server, so the search waits until at least one is
        // loaded.
        TestServer.waitFor(() -> groups.getGroupCount() > 0);
        int group = -1;
        int child = -1;
        // Searches every group's children for the city by name, keeping its group and child index.
        // If the name repeats, the last match is kept.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                if ("深圳市".equals(((City) groups.getChild(g, c)).getName())) {
                    group = g;
                    child = c;
                }
            }
        }
        areas.expandGroup(group);
        // performItemClick takes a flattened position among the visible rows, so the group must be
        // expanded before its child's packed position is converted.
        int flat = areas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        areas.performItemClick(null, flat, 0);
        // Confirming puts the city's code and name into the result.
        area.findViewById(R.id.top_ref).performClick();
        Intent picked = shadowOf(area).getResultIntent();
        assertEquals("440300", picked.getStringExtra("city"));
        assertEquals("深圳市", picked.getStringExtra("cityNames"));

        // Passing the picked area back to the filter shows the city's name on it.
        shadowOf(filter).receiveResult(areaIntent, Activity.RESULT_OK, picked);
        assertEquals("深圳市", ((TextView) filter.findViewById(R.id.tv_terrain)).getText().toString());
        filter.findViewById(R.id.top_ref).performClick();
        shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Both conditions are awaited, because an unfiltered list that already holds the 440300
        // customer would pass a check for presence alone.
        TestServer.waitFor(() -> names(list.adapter.getSalelist()).contains("地域深圳客户")
                && !names(list.adapter.getSalelist()).contains("地域广州客户"));
        assertTrue(names(list.adapter.getSalelist()).contains("地域深圳客户"));
    }

    private static AMapLocation position(double lat, double lng) {
        // Error code 0 marks the made-up fix as successful, so the map uses it.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setErrorCode(0);
        return here;
    }

    /**
     * Each row of the map's list is a HashMap, and its customer id sits under "cusId".
     */
    private static List<Object> ids(ListAdapter rows) {
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((HashMap<?, ?>) rows.getItem(i)).get("cusId"));
        }
        return ids;
    }

    /** The map opened for the customer (of 深圳市), once its city menu has come back. */
    private static CustomerMapActivity openMap(Map<String, Object> customer) {
        // Location permissions are granted up front so the map does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The map opens for this customer's id with the city already set, so its first list is of
        // that city.
        SaleClient sale = new SaleClient();
        sale.setClientId((Long) customer.get("id"));
        sale.setCity("深圳市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMapActivity.class);
        intent.putExtra("sale", sale);
        CustomerMapActivity map = Robolectric.buildActivity(CustomerMapActivity.class, intent).setup().get();
        // the city menu has come back once it opens
        TestServer.waitFor(() -> {
            // The click is repeated on every retry, because the menu opens only after the server
            // has answered.
            map.findViewById(R.id.top_cus_city).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        return map;
    }

    @Test
    public void mapListsTheCustomersOfTheCustomersCityAndOfTheCityPicked() {
        Map<String, Object> mine = inCity("地图深圳客户", "440000", "440300", "113.93", "22.53");
        Map<String, Object> other = inCity("地图广州客户", "440000", "440100", "113.26", "23.12");
        CustomerMapActivity map = openMap(mine);

        // The device position lies in city 440300, the same city as the test's customer.
        map.onLocationChanged(position(22.54, 114.05));
        ListView customers = map.findViewById(R.id.cusListView);
        TestServer.waitFor(() -> customers.getAdapter() != null);
        ListAdapter rows = customers.getAdapter();
        List<Object> ids = ids(rows);
        assertTrue(ids.contains(mine.get("id")));
        assertFalse(ids.contains(other.get("id")));
        // The count label joins the city name with the number of rows in the list.
        assertEquals("(深圳市)客户共" + rows.getCount() + "位", ((TextView) map.findViewById(R.id.cusCount)).getText().toString());

        // the city menu queries the city picked
        ListView cities = popupList();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Matched by prefix, because an item's text can carry more after the city name.
            if (String.valueOf(cities.getAdapter().getItem(i)).startsWith("广州市")) {
                cities.performItemClick(null, i, i);
            }
        }
        // The map puts in a new adapter for the other city, so the wait compares the adapter
        // object with the one read earlier.
        TestServer.waitFor(() -> customers.getAdapter() != rows);
        assertTrue(ids(customers.getAdapter()).contains(other.get("id")));
        assertFalse(ids(customers.getAdapter()).contains(mine.get("id")));
    }

    @Test
    public void mapListsTheChosenCustomerFirstAndTheRestByDistance() {
        // The chosen customer lies well away from the device position. The second customer sits
        // exactly on it, so a list sorted only by distance would put the chosen one after it.
        Map<String, Object> chosen = inCity("地图选中远处客户", "440000", "440300", "113.80", "22.70");
        inCity("地图身边客户", "440000", "440300", "114.0550", "22.5215");
        CustomerMapActivity map = openMap(chosen);

        map.onLocationChanged(position(22.5215, 114.0550));
        ListView customers = map.findViewById(R.id.cusListView);
        TestServer.waitFor(() -> customers.getAdapter() != null);
        ListAdapter rows = customers.getAdapter();
        assertEquals(chosen.get("id"), ids(rows).get(0));
        // Row 0 is the chosen customer whatever its distance, so the check runs from the pair of
        // rows 1 and 2 onward. It requires cusJl, parsed from text, never to decrease.
        for (int i = 2; i < rows.getCount(); i++) {
            double before = Double.parseDouble(((HashMap<?, ?>) rows.getItem(i - 1)).get("cusJl").toString());
            assertTrue(before <= Double.parseDouble(((HashMap<?, ?>) rows.getItem(i)).get("cusJl").toString()));
        }
    }

    @Test
    public void nearbyListsCustomersWithin5KmAndReturnsThePickedOne() {
        // This customer lies 0.0001 degrees from the position in each direction, which is only a
        // few metres. The other lies in city 440100, far beyond 5 km.
        inCity("附近近处客户", "440000", "440300", "114.0551", "22.5216");
        inCity("附近远处客户", "440000", "440100", "113.26", "23.12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyCustomerActivity.class);
        // The activity takes its position as string extras.
        intent.putExtra("latitude", "22.5215");
        intent.putExtra("longitude", "114.0550");
        NearbyCustomerActivity nearby = Robolectric.buildActivity(NearbyCustomerActivity.class, intent).setup().get();
        RecyclerView near = nearby.findViewById(R.id.recycler_view_nearby);
        RecyclerView all = nearby.findViewById(R.id.recycler_view_all);
        // The all list holds more than one row once the server's answer has arrived, and only then
        // is the nearby list checked.
        TestServer.waitFor(() -> all.getAdapter().getItemCount() > 1);

        TextView first = row(near, 0).findViewById(R.id.tv_name);
        assertEquals("附近近处客户", first.getText().toString());
        for (int i = 0; i < near.getAdapter().getItemCount(); i++) {
            TextView name = row(near, i).findViewById(R.id.tv_name);
            assertFalse("附近远处客户".equals(name.getText().toString()));
        }
        // Tapping a row's layout_item puts that customer into the result as the "sale" extra.
        row(near, 0).findViewById(R.id.layout_item).performClick();
        SaleClient picked = (SaleClient) shadowOf(nearby).getResultIntent().getSerializableExtra("sale");
        assertEquals("附近近处客户", picked.getClientName());
    }
}
