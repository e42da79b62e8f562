/*
 * Drives the send-material screen against the in-process test server. Product lines with
 * attachments are seeded straight into the store, the screen's popups and the results of picked
 * screens are worked through Robolectric shadows, and the test ends by reading the rows the server
 * wrote. The popup helper reads the most recently shown popup window, so each click on an add or
 * send button must come before the popup lookup. Robolectric does not run a started activity by
 * itself, so each child screen's answer is handed back by hand with receiveResult.
 */
package com.day.likecrm.sendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.clue.ClueMainActivity;
import com.day.likecrm.clue.ClueListTest;
import com.day.likecrm.sendData.activity.SelectDataActivity;
import com.day.likecrm.sendData.activity.SendDataActivity;
import com.day.likecrm.sendData.adapter.SelectDataAdatper;
import com.day.likecrm.sendData.bean.AttachCateBean;
import com.day.likecrm.sendData.bean.FileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import crmserver.Store;

/** SendDataActivity with SelectDataActivity: choosing the receiver and a library file, and sending it. */
@RunWith(RobolectricTestRunner.class)
public class SendDataTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen opens as a logged-in user.
        TestServer.login();
    }

    /** A product line holding two library files; returns the line's name. */
    static String library(String line, String... files) {
        // Rows go into the store directly rather than through the endpoints, so they exist before
        // any screen loads.
        Store store = TestServer.start().store;
        Map<String, Object> base = new HashMap<>();
        // Every row seeded here uses corpId 1, the same company as the rows the other tests seed.
        base.put("corpId", 1);
        base.put("label", "product_line");
        base.put("name", line);
        base.put("isDefault", "0");
        Map<String, Object> product = new HashMap<>();
        product.put("corpId", 1);
        product.put("name", line + "产品");
        // The product refers to its line by the generated id of the basedata row, stored as a
        // string.
        product.put("productLine", String.valueOf(store.insert("basedata", base).get("id")));
        Object productId = store.insert("product", product).get("id");
        for (String file : files) {
            Map<String, Object> a = new HashMap<>();
            a.put("corpId", 1);
            // billType and billId bind each attachment to the product inserted just above.
            a.put("billType", "PRODUCT");
            a.put("billId", productId);
            a.put("fileName", file);
            // The file body is a short text that begins with %PDF, saved through the store; the
            // attachment row keeps the path that saveFile returns.
            a.put("path", store.saveFile(file, ("%PDF " + file).getBytes(StandardCharsets.UTF_8)));
            a.put("createDate", "2024-05-03 10:00:00");
            store.insert("attachment", a);
        }
        // The name comes back unchanged so the caller can find the picker group whose product line
        // has that name.
        return line;
    }

    /**
     * Opens the send screen with its receiver already filled in from the clientId, clientName and
     * toOrgType extras. The lead id is turned into a string, so a Long or an Integer id gives the
     * same extra. setup() takes the activity through create, start and resume.
     */
    static SendDataActivity openForLead(Object leadId, String company) {
        Intent intent = new Intent().putExtra("clientId", String.valueOf(leadId))
                .putExtra("clientName", company).putExtra("toOrgType", 1);
        return Robolectric.buildActivity(SendDataActivity.class, intent).setup().get();
    }

    /**
     * Returns the content of the newest popup window the application has shown, which is the one
     * the previous click opened; it throws if no popup has been shown yet.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Returns the bp_doc rows sent to the lead, with the ids compared through Store.same rather
     * than equals.
     */
    private static List<Map<String, Object>> docs(Object leadId) {
        return TestServer.start().store.find("bp_doc", d -> Store.same(d.get("toOrgId"), leadId));
    }

    @Test
    public void libraryFileIsChosenAndSentBySms() {
        // The line has two files; the assertions below expect child index 1 to be 报价.doc and that
        // file to be the one sent.
        String line = library("发送产品线", "手册.pdf", "报价.doc");
        Object lead = ClueListTest.lead("发资料人", "发资料公司", 1, "1");
        SendDataActivity a = openForLead(lead, "发资料公司");

        a.findViewById(R.id.layout_add_flie).performClick();
        popup().findViewById(R.id.tv_online_data).performClick();
        // The same pick intent is used both to build the picker and to route its result back at
        // the receiveResult step.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectDataActivity select = Robolectric.buildActivity(SelectDataActivity.class, pick).setup().get();
        ExpandableListView groups = select.findViewById(R.id.recycler_view);
        SelectDataAdatper adapter = (SelectDataAdatper) groups.getExpandableListAdapter();
        // The groups arrive asynchronously, so the adapter's list stays null until the reply is
        // handled.
        TestServer.waitFor(() -> adapter.getList() != null);
        // Rows from other tests may already be in the store, so the group is found by its name and
        // not by a fixed position; if no group has the name, get throws IndexOutOfBoundsException.
        int g = 0;
        while (!line.equals(adapter.getList().get(g).getProductLineStr())) {
            g++;
        }
        assertEquals(2, adapter.getList().get(g).getFileCount());
        // Clicking the group is what loads its files, which is why the next step waits for
        // getAttachList.
        groups.performItemClick(null, g, 0);
        AttachCateBean.ReturnDataBean group = adapter.getList().get(g);
        TestServer.waitFor(() -> group.getAttachList() != null);
        // The child view is built straight from the adapter, and its layout_item is clicked, so
        // the file is chosen without the list having to be laid out.
        adapter.getChildView(g, 1, true, null, groups).findViewById(R.id.layout_item).performClick();
        // The picker's title counts the chosen files against the allowed maximum, so 1/1 is one
        // file chosen out of one allowed.
        assertEquals("产品资料(1/1)", ((TextView) select.findViewById(R.id.top_title)).getText().toString());
        // top_ref confirms the choice; the result intent it sets is then passed back to the send
        // screen.
        select.findViewById(R.id.top_ref).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("添加文件 (1/1)", ((TextView) a.findViewById(R.id.tv_file_num)).getText().toString());

        a.findViewById(R.id.top_btn).performClick();
        // tv_share_message sends by SMS; the screen closes once the send has gone through.
        popup().findViewById(R.id.tv_share_message).performClick();
        TestServer.waitFor(a::isFinishing);

        // One bp_doc row for the lead, titled with the chosen file, shows that only the selected
        // child was sent.
        assertEquals(1, docs(lead).size());
        assertEquals("报价.doc", docs(lead).get(0).get("title"));
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body holds the article link the server built for the new document.
        assertTrue(sms.getStringExtra("sms_body").contains("bpsend/article.do?id="));
    }

    @Test
    public void failedWechatShareWithdrawsTheSend() {
        library("微信产品线", "微信手册.pdf");
        Object lead = ClueListTest.lead("微信发资料人", "微信发资料公司", 1, "1");
        // The screen opens without extras, so no receiver is set until one is picked.
        SendDataActivity a = Robolectric.buildActivity(SendDataActivity.class).setup().get();

        // The receiver: a lead picked from the lead list in picking mode.
        a.findViewById(R.id.layout_select_client).performClick();
        // tv_select_clue chooses a lead as the receiver, as the assertion on the started screen's
        // class shows.
        popup().findViewById(R.id.tv_select_clue).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ClueMainActivity.class.getName(), pick.getComponent().getClassName());
        // The reply mimics what the lead list returns in picking mode: the lead's id as a string,
        // plus the company name that the screen then displays.
        Intent chosen = new Intent().putExtra("id", String.valueOf(lead)).putExtra("companyName", "微信发资料公司");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("微信发资料公司", ((TextView) a.findViewById(R.id.tv_client_name)).getText().toString());

        // The picker screen is skipped here. A FileBean is built from the stored attachment row
        // and handed back as the data extra.
        Map<String, Object> attachment = TestServer.start().store.find("attachment",
                r -> "微信手册.pdf".equals(r.get("fileName"))).get(0);
        FileBean file = new FileBean();
        file.setType(1);
        file.setId(String.valueOf(attachment.get("id")));
        file.setName("微信手册.pdf");
        a.findViewById(R.id.layout_add_flie).performClick();
        popup().findViewById(R.id.tv_online_data).performClick();
        Intent online = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(online, Activity.RESULT_OK, new Intent().putExtra("data", file));
        a.findViewById(R.id.top_btn).performClick();
        // The tv_share_wechat option is chosen; the test environment has no app to take the share.
        popup().findViewById(R.id.tv_share_wechat).performClick();
        TestServer.waitFor(a::isFinishing);

        // The failed share shows a toast, and no bp_doc or bp_card row is left for the lead, so
        // the send was withdrawn.
        assertTrue(ShadowToast.showedToast("请安装微信"));
        assertTrue(docs(lead).isEmpty());
        assertTrue(TestServer.start().store.find("bp_card", c -> Store.same(c.get("toOrgId"), lead)).isEmpty());
    }

    @Test
    public void sendingWithoutReceiverIsRefused() {
        SendDataActivity a = Robolectric.buildActivity(SendDataActivity.class).setup().get();
        a.findViewById(R.id.top_btn).performClick();
        // With no receiver, the send button is refused with a toast before any popup opens.
        assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the screen a file from the device's picker, as the system's file chooser answers. */
    private static void pickLocalFile(SendDataActivity a, java.io.File file) {
        // This helper works the tv_native_data option of the add-file popup; the screen answers it
        // by starting a system chooser.
        a.findViewById(R.id.layout_add_flie).performClick();
        popup().findViewById(R.id.tv_native_data).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The reply carries the file as a file Uri in the intent's data.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    @Test
    public void localFileIsUploadedWithTheSend() throws Exception {
        java.io.File pdf = new java.io.File(java.nio.file.Files.createTempDirectory("send").toFile(), "本地方案.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF local".getBytes(StandardCharsets.UTF_8));
        Object lead = ClueListTest.lead("本地文件人", "本地文件公司", 1, "1");
        SendDataActivity a = openForLead(lead, "本地文件公司");
        pickLocalFile(a, pdf);
        // The success toast comes when the file is picked, before anything is sent.
        assertEquals("添加文件成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.top_btn).performClick();
        popup().findViewById(R.id.tv_share_message).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> doc = docs(lead).get(0);
        assertEquals("本地方案.pdf", doc.get("title"));
        // The stored file holds exactly the bytes written above, which shows the local file was
        // uploaded along with the send.
        assertEquals("%PDF local", new String(TestServer.start().store.file((String) doc.get("path")), StandardCharsets.UTF_8));
    }

    @Test
    public void localFileOfOtherTypeIsRefused() throws Exception {
        // createTempFile gives a .txt file.
        java.io.File txt = java.io.File.createTempFile("note", ".txt");
        SendDataActivity a = openForLead(ClueListTest.lead("文本文件人", "文本文件公司", 1, "1"), "文本文件公司");
        pickLocalFile(a, txt);
        assertEquals("不支持该文件类型", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.top_btn).performClick();
        // The refused file was never added, so the send fails on the check for at least one file.
        assertEquals("至少添加1份文件", ShadowToast.getTextOfLatestToast());
    }
}
