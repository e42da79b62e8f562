package crmserver;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * user/*.do: login (account and password RSA-encrypted with the public key in
 * data/public_key.txt, decrypted with data/private_key.txt) and its session, SMS codes (kept in
 * the table "sms_code", as no SMS is sent), registration, password reset and change, and the
 * company invitations a user is asked to accept at login.
 * Tables: user (userAccount, password, name, corpId, empId, isAdmin, allow, isEdit, isAddCustom,
 * allowCompanyNotice, picUrl), employee, corp, invitation (uuid, corpId, userAccount, state:
 * 0 waiting, 1 accepted, 2 refused).
 */
public class UserModule implements Module {

    private static PrivateKey privateKey;
    private final Random random = new Random();

    @Override
    public void register(CrmServer server) {
        server.open("user/login.do", this::login);
        server.open("user/smsCode.do", this::smsCode);
        server.open("user/register.do", this::register);
        server.open("user/resetPassword.do", this::resetPassword);
        server.open("user/getInvitationList.do", this::invitationList);
        server.open("user/acceptInvitation.do", this::acceptInvitation);
        server.add("user/modifyPassword.do", this::modifyPassword);
    }

    /** Decrypts a base64 RSA (PKCS#1) text sent by the app; null when it isn't one. */
    static String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            synchronized (UserModule.class) {
                if (privateKey == null) {
                    byte[] der = Base64.getMimeDecoder().decode(Store.dataText("private_key.txt"));
                    privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
                }
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The user whose account (or, as the start screen's auto login sends, whose id) this is. */
    static Map<String, Object> findUser(Store store, String account) {
        Map<String, Object> user = store.first("user", "userAccount", account);
        return user != null ? user : store.get("user", account);
    }

    private Reply login(Request req) {
        String account = decrypt(req.param("userphone"));
        String password = decrypt(req.param("password"));
        Map<String, Object> user = account == null ? null : findUser(req.store, account);
        if (user == null || password == null || !password.equals(user.get("password"))) {
            return Reply.fail("账号或密码错误");
        }
        if (!waiting(req.store, user).isEmpty()) {
            String dd = UUID.randomUUID().toString();
            req.store.update("user", user.get("id"), Map.of("dd", dd));
            return Reply.of(10020, "您有企业邀请", dd);
        }
        req.login(user.get("id"));
        Map<String, Object> emp = req.store.get("employee", user.get("empId"));
        Map<String, Object> corp = req.store.get("corp", user.get("corpId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.get("id"));
        data.put("name", emp != null ? emp.get("empName") : user.get("name"));
        data.put("empId", text(user.get("empId")));
        data.put("corpId", text(user.get("corpId")));
        data.put("allow", text(user.get("allow")));
        data.put("isAdmin", "true".equals(text(user.get("isAdmin"))) ? "1" : "0"); // the app reads "1"/"0"
        data.put("isEdit", text(user.get("isEdit")));
        data.put("isAddCustom", Boolean.TRUE.equals(user.get("isAddCustom")));
        data.put("allowCompanyNotice", user.get("allowCompanyNotice"));
        data.put("picUrl", text(user.get("picUrl")));
        data.put("logoPath", corp != null ? text(corp.get("logoPath")) : "");
        data.put("corpNameShort", corp != null ? text(corp.get("corpNameShort")) : "");
        data.put("baseUrl", req.base());
        return Reply.ok("登录成功", data).put("basePath", req.base());
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static List<Map<String, Object>> waiting(Store store, Map<String, Object> user) {
        return store.list("invitation", Map.of("userAccount", user.get("userAccount"), "state", 0));
    }

    /**
     * Issues a code for the phone: "account" with action 1 (register) or 2 (reset password), or
     * "userphone" (register). Answers in both envelopes, as both kinds of screens ask for one.
     */
    private Reply smsCode(Request req) {
        String phone = req.param("account", req.param("userphone", ""));
        boolean reset = "2".equals(req.param("action"));
        Reply refused = null;
        if (phone.isEmpty()) {
            refused = Reply.ret(1, "请输入手机号", null);
        } else if (reset && req.store.first("user", "userAccount", phone) == null) {
            refused = Reply.ret(1, "该手机号未注册", null);
        } else if (!reset && req.store.first("user", "userAccount", phone) != null) {
            refused = Reply.ret(1, "该手机号已注册", null);
        }
        if (refused != null) {
            return refused.put("returnCode", 1).put("returnMessage", refused.body.get("message"));
        }
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("phone", phone);
        code.put("code", String.format("%06d", random.nextInt(1000000)));
        code.put("codeId", UUID.randomUUID().toString());
        code.put("action", reset ? "2" : "1");
        req.store.insert("sms_code", code);
        return Reply.ret(0, "验证码已发送", code.get("codeId"))
                .put("returnCode", 0).put("returnMessage", "验证码已发送").put("returnData", code.get("codeId"));
    }

    /** True when the code is the last one issued to the phone for that action. */
    private static boolean codeMatches(Store store, String phone, String action, String code) {
        List<Map<String, Object>> codes = store.list("sms_code", Map.of("phone", phone, "action", action));
        return !codes.isEmpty() && codes.get(codes.size() - 1).get("code").equals(code);
    }

    /** userphone and newPassword RSA-encrypted, code from smsCode. */
    private Reply register(Request req) {
        String phone = decrypt(req.param("userphone"));
        String password = decrypt(req.param("newPassword"));
        if (phone == null || password == null) {
            return Reply.fail("注册信息有误");
        }
        if (req.store.first("user", "userAccount", phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!codeMatches(req.store, phone, "1", req.param("code", ""))) {
            return Reply.fail("验证码错误");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userAccount", phone);
        user.put("password", password);
        user.put("name", phone);
        user.put("allow", "0");
        user.put("isAdmin", "false");
        user.put("isEdit", "false");
        user.put("isAddCustom", false);
        user.put("allowCompanyNotice", "0");
        user.put("picUrl", "");
        user = req.store.insert("user", user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", String.valueOf(user.get("id")));
        data.put("userAccount", phone);
        return Reply.ok("注册成功", data);
    }

    /** account, code (with its codeId) and the new password, all plain. */
    private Reply resetPassword(Request req) {
        String account = req.param("account", "");
        Map<String, Object> user = req.store.first("user", "userAccount", account);
        if (user == null) {
            return Reply.ret(1, "该手机号未注册", null);
        }
        String codeId = req.param("codeId", "");
        List<Map<String, Object>> codes = req.store.list("sms_code", Map.of("phone", account, "action", "2"));
        Map<String, Object> last = codes.isEmpty() ? null : codes.get(codes.size() - 1);
        if (last == null || !last.get("code").equals(req.param("code", ""))
                || (!codeId.isEmpty() && !codeId.equals(last.get("codeId")))) {
            return Reply.ret(1, "验证码错误", null);
        }
        String password = req.param("newPassword", "");
        if (password.isEmpty()) {
            return Reply.ret(1, "请输入新密码", null);
        }
        req.store.update("user", user.get("id"), Map.of("password", password));
        return Reply.ret(0, "密码重置成功", null);
    }

    /** The logged-in user's oldPassword and newPassword, plain. */
    private Reply modifyPassword(Request req) {
        Map<String, Object> user = req.user();
        if (!req.param("oldPassword", "").equals(user.get("password"))) {
            return Reply.ret(1, "原密码错误", null);
        }
        String password = req.param("newPassword", "");
        if (password.isEmpty()) {
            return Reply.ret(1, "请输入新密码", null);
        }
        req.store.update("user", user.get("id"), Map.of("password", password));
        return Reply.ret(0, "修改成功", null);
    }

    /** The invitations waiting for the user that login named by "dd": uuid, corpname. */
    private Reply invitationList(Request req) {
        Map<String, Object> user = req.store.first("user", "dd", req.param("dd"));
        if (user == null) {
            return Reply.fail("邀请已失效");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> invitation : waiting(req.store, user)) {
            Map<String, Object> corp = req.store.get("corp", invitation.get("corpId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uuid", invitation.get("uuid"));
            item.put("corpname", corp != null ? corp.get("corpName") : "");
            list.add(item);
        }
        return Reply.ok(list);
    }

    /**
     * yuuids (comma-separated) are accepted, nuuids refused. The user joins the company of the
     * first accepted one as a new employee.
     */
    private Reply acceptInvitation(Request req) {
        Map<String, Object> user = req.store.first("user", "dd", req.param("dd"));
        if (user == null) {
            return Reply.fail("邀请已失效");
        }
        for (String uuid : req.param("nuuids", "").split(",")) {
            Map<String, Object> invitation = req.store.first("invitation", "uuid", uuid);
            if (invitation != null && Store.same(invitation.get("userAccount"), user.get("userAccount"))) {
                req.store.update("invitation", invitation.get("id"), Map.of("state", 2));
            }
        }
        boolean joined = false;
        for (String uuid : req.param("yuuids", "").split(",")) {
            Map<String, Object> invitation = req.store.first("invitation", "uuid", uuid);
            if (invitation == null || !Store.same(invitation.get("userAccount"), user.get("userAccount"))) {
                continue;
            }
            req.store.update("invitation", invitation.get("id"), Map.of("state", 1));
            if (!joined) {
                Map<String, Object> emp = new LinkedHashMap<>();
                emp.put("corpId", invitation.get("corpId"));
                emp.put("userId", user.get("id"));
                emp.put("deptId", invitation.get("deptId"));
                emp.put("empName", user.get("name"));
                emp.put("phone", user.get("userAccount"));
                emp = req.store.insert("employee", emp);
                Map<String, Object> changes = new LinkedHashMap<>();
                changes.put("corpId", invitation.get("corpId"));
                changes.put("empId", emp.get("id"));
                changes.put("dd", null);
                req.store.update("user", user.get("id"), changes);
                joined = true;
            }
        }
        return joined ? Reply.ok("加入成功", null) : Reply.fail("请选择加入企业！");
    }
}
