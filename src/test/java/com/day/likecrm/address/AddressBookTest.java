/*
 * Exercises the address book screens against the server replacement. Each test seeds departments
 * and employees straight into the server's Store and opens a screen with the extras it expects. It
 * then waits for the asynchronous list or form to fill, drives clicks, and checks the views, the
 * started intents, the toasts or the stored rows. A fresh login runs before every test, and all
 * seeded rows use corpId 1.
 */
package com.day.likecrm.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.address.book.activity.AddDepartmentActivity;
import com.day.likecrm.address.book.activity.AddEmployeeActivity;
import com.day.likecrm.address.book.activity.ArsBookMainActivity;
import com.day.likecrm.address.book.activity.ArsBookSecondaryActivity;
import com.day.likecrm.address.book.activity.DepartmentDetailsActivity;
import com.day.likecrm.address.book.activity.EmpInfoActivity;
import com.day.likecrm.address.book.activity.EmployeeDetailsActivity;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The company address book: departments, the employees in them and an employee's card. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * The Store of the shared server. Rows inserted here are what the app's requests read back,
     * and they stay in place across tests.
     */
    private final Store store = TestServer.start().store;

    @Before
    public void setUp() {
        TestServer.login();
    }

    /**
     * Inserts a dept row for corpId 1 and returns its generated id. A parentId of 0 makes a top
     * department, while another department's id nests the new one under it. Map.of rejects null,
     * so parentId must not be null.
     */
    private long dept(String name, Object parentId) {
        return ((Number) store.insert("dept", Map.of("corpId", 1, "deptName", name, "parentId", parentId)).get("id")).longValue();
    }

    private long employee(long deptId, String name, String phone, String position) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", 1);
        row.put("deptId", deptId);
        row.put("empName", name);
        row.put("phone", phone);
        row.put("position", position);
        row.put("email", phone + "@crm.cn");
        row.put("roleUuid", "r3");
        row.put("reportpersonId", 1);
        return ((Number) store.insert("employee", row).get("id")).longValue();
    }

    /**
     * A RecyclerView creates holders only after layout, so this runs the looper until the row at
     * that adapter position is bound. It fails after 10 s if the position never gets a holder.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the text of the view with that id inside the bound row, waiting for the row first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    /** A department's level as the main screen opens it (isManage 1) from the company's root. */
    private static Activity level(long orgId, String name) {
        // The main screen is built first and its instance is discarded. The level is then opened
        // with the extras used in manage mode 1, with titleList starting with the root's title.
        Robolectric.buildActivity(ArsBookMainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArsBookSecondaryActivity.class)
                .putExtra("isManage", 1).putExtra("orgId", "" + orgId).putExtra("orgShortName", name)
                .putExtra("uuid", "" + orgId).putStringArrayListExtra("titleList", new ArrayList<>(List.of("企业通讯录")));
        return Robolectric.buildActivity(ArsBookSecondaryActivity.class, intent).setup().get();
    }

    @Test
    public void rootListsTheTopDepartmentsAndOpensOne() {
        long id = dept("通讯录甲部", 0);
        employee(id, "钟甲", "13700000001", "专员");
        Activity main = Robolectric.buildActivity(ArsBookMainActivity.class).setup().get();
        RecyclerView depts = main.findViewById(R.id.recyclerview_department);
        // Waits until the asynchronous list holds more than one row. The scan below then looks for
        // the seeded department by name, because departments seeded by earlier tests stay in the
        // shared Store and share the list.
        TestServer.waitFor(() -> depts.getAdapter().getItemCount() > 1);
        int position = -1;
        for (int i = 0; i < depts.getAdapter().getItemCount(); i++) {
            if ("通讯录甲部".equals(text(depts, i, R.id.tv_company_name))) {
                position = i;
            }
        }
        assertTrue(position >= 0);

        // The click starts the level screen, and its intent carries the department id as a string
        // together with the short name.
        row(depts, position).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArsBookSecondaryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("" + id, opened.getStringExtra("orgId"));
        assertEquals("通讯录甲部", opened.getStringExtra("orgShortName"));
    }

    @Test
    public void aLevelListsItsDepartmentsAndEmployeesAndSearches() {
        long id = dept("通讯录乙部", 0);
        dept("乙部一组", id);
        employee(id, "龙乙", "13700000011", "经理");
        employee(id, "白乙", "13700000012", "助理");
        Activity level = level(id, "通讯录乙部");
        RecyclerView depts = level.findViewById(R.id.recyclerview_department);
        RecyclerView people = level.findViewById(R.id.recyclerview_contact);
        RecyclerView titles = level.findViewById(R.id.recyclerview_title);
        // Only the employee count is awaited. The department and title lists are asserted right
        // after, so they must already be filled by then.
        TestServer.waitFor(() -> people.getAdapter().getItemCount() == 2);
        assertEquals(1, depts.getAdapter().getItemCount());
        assertEquals("乙部一组", text(depts, 0, R.id.tv_name));
        // 白乙 comes before 龙乙 although it was inserted later, so the list order is not insertion
        // order.
        assertEquals("白乙", text(people, 0, R.id.tv_contact_name));
        assertEquals("龙乙", text(people, 1, R.id.tv_contact_name));
        // Two titles: the root title passed in titleList, plus one more shown by the level.
        assertEquals(2, titles.getAdapter().getItemCount());

        row(people, 1).itemView.performClick();
        Intent card = shadowOf(level).getNextStartedActivity();
        assertEquals(EmpInfoActivity.class.getName(), card.getComponent().getClassName());

        // The search runs when the focused edit text fires IME_ACTION_SEND. The query 经理 matches
        // only 龙乙's position, so one row remains.
        EditText search = level.findViewById(R.id.et_search_et);
        search.setText("经理");
        shadowOf(level).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> people.getAdapter().getItemCount() == 1);
        assertEquals("龙乙", text(people, 0, R.id.tv_contact_name));
    }

    /**
     * Opens a department's details with both uuid and orgId set to its id, and waits until the
     * name field is filled from the reply.
     */
    private Activity departmentDetails(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentDetailsActivity.class)
                .putExtra("uuid", "" + id).putExtra("orgId", "" + id);
        Activity activity = Robolectric.buildActivity(DepartmentDetailsActivity.class, intent).setup().get();
        TestServer.waitFor(() -> ((TextView) activity.findViewById(R.id.et_add_name)).length() > 0);
        return activity;
    }

    @Test
    public void departmentIsRenamedAndDeleted() {
        long parent = dept("通讯录丙部", 0);
        long id = dept("丙部旧名", parent);
        Activity activity = departmentDetails(id);
        assertEquals("丙部旧名", ((TextView) activity.findViewById(R.id.et_add_name)).getText().toString());
        assertEquals("通讯录丙部", ((TextView) activity.findViewById(R.id.tv_superior)).getText().toString());

        ((TextView) activity.findViewById(R.id.et_add_name)).setText("丙部新名");
        // top_ref saves. The screen finishes once the server has answered, after which the stored
        // row carries the new name and still keeps its parent.
        activity.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("丙部新名", store.get("dept", id).get("deptName"));
        assertEquals(parent, ((Number) store.get("dept", id).get("parentId")).longValue());

        Activity again = departmentDetails(id);
        // A department without employees is deleted, and its row disappears from the Store.
        again.findViewById(R.id.btn_delete).performClick();
        TestServer.waitFor(again::isFinishing);
        assertNull(store.get("dept", id));
    }

    @Test
    public void departmentWithEmployeesOrWithoutNameIsKept() {
        long id = dept("通讯录丁部", 0);
        employee(id, "石丁", "13700000021", "专员");
        Activity activity = departmentDetails(id);
        activity.findViewById(R.id.btn_delete).performClick();
        // Deleting a department that still has an employee is refused with a toast, which is
        // awaited rather than read at once.
        TestServer.waitFor(() -> "该部门下还有员工，不能删除".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.et_add_name)).setText("");
        // An empty name is refused at once: the toast is checked without waiting, and the stored
        // name stays unchanged.
        activity.findViewById(R.id.top_ref).performClick();
        assertEquals("部门名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("通讯录丁部", store.get("dept", id).get("deptName"));
    }

    @Test
    public void employeeCardShowsTheEmployeeAndSavesHimToThePhone() {
        long id = employee(dept("通讯录戊部", 0), "任戊", "13700000031", "主管");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmpInfoActivity.class).putExtra("uuid", "" + id);
        Activity card = Robolectric.buildActivity(EmpInfoActivity.class, intent).setup().get();
        TextView name = card.findViewById(R.id.tv_user_name);
        TestServer.waitFor(() -> name.length() > 0);
        assertEquals("任戊", name.getText().toString());
        assertEquals("通讯录戊部", ((TextView) card.findViewById(R.id.tv_organization)).getText().toString());
        assertEquals("主管", ((TextView) card.findViewById(R.id.tv_position)).getText().toString());
        assertEquals("13700000031", ((TextView) card.findViewById(R.id.tv_phone)).getText().toString());
        // 张伟 is the name shown for reportpersonId 1, which the employee helper always sets.
        assertEquals("张伟", ((TextView) card.findViewById(R.id.tv_superior)).getText().toString());

        // Saving to the phone inserts through the content resolver. The shadow records each
        // insert, and the data1 values, in order, are the name, the phone and the email.
        card.findViewById(R.id.top_ref).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(card.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (values.containsKey("data1")) {
                saved.add(values.getAsString("data1"));
            }
        }
        assertEquals(Arrays.asList("任戊", "13700000031", "13700000031@crm.cn"), saved);
    }

    @Test
    public void aLevelAddsAnEmployeeToItsDepartment() {
        long id = dept("通讯录己部", 0);
        // add_emp on the level starts the add form, and that intent is fed to the form. The stored
        // employee's deptId then shows that the form knew the department.
        Activity level = level(id, "通讯录己部");
        level.findViewById(R.id.add_emp).performClick();
        Intent add = shadowOf(level).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(AddEmployeeActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.et_person_name)).setText("姚己");
        ((TextView) form.findViewById(R.id.et_cellphone)).setText("13700000041");
        ((TextView) form.findViewById(R.id.et_position)).setText("会计");
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        // The row is found by name, since its id is generated by the server.
        Map<String, Object> stored = store.first("employee", "empName", "姚己");
        assertEquals(id, ((Number) stored.get("deptId")).longValue());
        assertEquals("13700000041", stored.get("phone"));
        assertEquals("会计", stored.get("position"));
    }

    @Test
    public void theManageViewEditsAnEmployee() {
        long id = dept("通讯录庚部", 0);
        long emp = employee(id, "汤庚", "13700000051", "专员");
        // isManage 0 with isMain 1 opens the level in manage mode. Its contact rows carry a
        // tv_manage control that leads to EmployeeDetailsActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArsBookSecondaryActivity.class)
                .putExtra("isManage", 0).putExtra("orgId", "" + id).putExtra("orgShortName", "通讯录庚部")
                .putExtra("uuid", "" + id).putExtra("isMain", 1);
        Activity manage = Robolectric.buildActivity(ArsBookSecondaryActivity.class, intent).setup().get();
        RecyclerView people = manage.findViewById(R.id.recyclerview_contact);
        TestServer.waitFor(() -> people.getAdapter().getItemCount() == 1);
        row(people, 0).itemView.findViewById(R.id.tv_manage).performClick();
        Activity details = Robolectric.buildActivity(EmployeeDetailsActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        TextView position = details.findViewById(R.id.et_position);
        // The form fills asynchronously, so the old position is awaited before it is changed.
        // Saving then leaves the name untouched.
        TestServer.waitFor(() -> "专员".equals(position.getText().toString()));

        position.setText("组长");
        details.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(details::isFinishing);
        assertEquals("组长", store.get("employee", emp).get("position"));
        assertEquals("汤庚", store.get("employee", emp).get("empName"));
    }

    @Test
    public void aDepartmentIsAddedUnderTheChosenParent() {
        long parent = dept("通讯录辛部", 0);
        Activity form = Robolectric.buildActivity(AddDepartmentActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.et_add_name)).setText("辛部新组");
        form.findViewById(R.id.top_ref).performClick();
        // Saving without a parent is refused at once with a toast.
        assertEquals("请选择上级部门", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.view_superior).performClick();
        // view_superior shows the departments in an alert dialog, and the item whose text equals
        // the seeded parent is clicked.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView parents = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < parents.getAdapter().getCount(); i++) {
            if ("通讯录辛部".equals(parents.getAdapter().getItem(i))) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            }
        }
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals(parent, ((Number) store.first("dept", "deptName", "辛部新组").get("parentId")).longValue());
    }
}
