// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): user server routes.
package techserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static techserver.TechServer.copy;
import static techserver.TechServer.json;
import static techserver.TechServer.ok;
import static techserver.TechServer.ret;
import static techserver.TechServer.text;

/**
 * The user server (relaseUSER = /user/): login and session, registration, password recovery, companies,
 * employees, profiles and member search. Login and registration answer retCode (01210 login ok, 01211 wrong
 * account or password, 01230 token ok, 01120/01121 mobile free/taken, 01250 SMS sent, 01130 member registered,
 * 01136 wrong SMS code, 01160 company registered); the rest answer errorCode "0" or a failure.
 */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(TechServer s) {
        s.route("user/login/memberLogin/v1", UserRoutes::memberLogin);
        s.route("user/login/getTokenList/v1", UserRoutes::getTokenList);
        s.route("user/register/checkMobile/v1", UserRoutes::checkMobile);
        s.route("user/login/getSmsVerifyCode/v1", UserRoutes::getSmsVerifyCode);
        s.route("user/register/registerMember/v1", UserRoutes::registerMember);
        s.route("user/recover_password/phoneSetAccountPwd/v1", UserRoutes::setAccountPassword);
        s.route("user/company/checkCompanyCode/v1", UserRoutes::checkCompanyCode);
        s.route("user/register/registerCompany/v1", UserRoutes::registerCompany);
        s.route("user/company/getCompanyInfo/v1", UserRoutes::getCompanyInfo);
        s.route("user/company/updateUserInfo/v1", UserRoutes::updateUserInfo);
        s.route("user/company/getMemberInfoByMultiFiled/v1", UserRoutes::companyMembers);
        s.route("user/employee/getEmployeeByCompanyId/v1", UserRoutes::employees);
        s.route("user/employee/getMemberInfoByAccount/v1", UserRoutes::memberInfo);
        s.route("user/employee/checkEmplCode/v1", UserRoutes::checkEmployeeCode);
        s.route("user/register/sendInvitationOnMobile/v1", UserRoutes::sendInvitation);
        s.route("user/friend/getAccount/v1", UserRoutes::getAccount);
        s.route("user/friend/getMemeberByMultiFiledFromPlat/v1", UserRoutes::searchPlatform);
        s.route("user/authority_management/getDataAuthCompByMember/v1", UserRoutes::dataAuthCompanies);
    }

    // ------------------------------------------------------------------ login

    /** account (or mobile) + password (md5hex(md5hex(plain))) -> token, secretNumber, memberInfo. */
    static JSONObject memberLogin(TechServer.Call c) throws Exception {
        JSONObject m = c.server.data.memberByLogin(c.str("account"));
        if (m == null || !m.optString("password").equals(c.str("password"))) {
            return ret("01211", "wrong account or password");
        }
        String token = c.server.issueToken(m.getLong("memberId"));
        JSONObject employee = c.server.data.employee(m.opt("companyId"), m.opt("memberId"));
        JSONObject info = memberRecord(c.server.data, m)
                .put("employeeName", employee == null ? m.optString("memberName") : employee.optString("employeeName"));
        return ret("01210", "login ok")
                .put("token", token)
                .put("secretNumber", c.server.secretOf(token))
                .put("memberInfo", info);
    }

    /** token -> the session's member with its employee record (businessType "管理员" = admin). */
    static JSONObject getTokenList(TechServer.Call c) throws Exception {
        JSONObject m = c.server.memberByToken(c.str("token"));
        if (m == null) return ret("01231", "token invalid");
        JSONObject e = c.server.data.employee(m.opt("companyId"), m.opt("memberId"));
        return ret("01230", "token ok")
                .put("token", c.str("token"))
                .put("secretNumber", c.server.secretOf(c.str("token")))
                .put("memberId", m.opt("memberId"))
                .put("companyId", m.optLong("companyId"))
                .put("businessType", e == null ? "" : e.optString("businessType"))
                .put("employeeCode", e == null ? "" : e.optString("employeeCode"))
                .put("employeeId", e == null ? "" : text(e.opt("employeeId")));
    }

    // ------------------------------------------------------------------ registration and password

    /** mobile -> 01120 free, 01121 registered. */
    static JSONObject checkMobile(TechServer.Call c) {
        String mobile = c.str("mobile");
        if (mobile.isEmpty()) return ret("01122", "mobile required");
        return c.server.data.memberByLogin(mobile) != null
                ? ret("01121", "mobile already registered")
                : ret("01120", "mobile not registered");
    }

    /** mobile -> 01250; the code is kept for the mobile (TechServer.smsCode). */
    static JSONObject getSmsVerifyCode(TechServer.Call c) {
        String mobile = c.str("mobile");
        if (mobile.isEmpty()) return ret("01251", "mobile required");
        c.server.issueSmsCode(mobile);
        return ret("01250", "verification code sent");
    }

    /**
     * mobile, smsVerifyKey, password (as typed; stored hashed like the login sends it), confirmPasswd, nickName,
     * account -> 01130 + memberId. A pending invitation for the mobile makes the member an employee of that company.
     */
    static JSONObject registerMember(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        String mobile = c.str("mobile");
        String password = c.str("password");
        if (mobile.isEmpty() || password.isEmpty()) return ret("01132", "mobile and password required");
        if (data.memberByLogin(mobile) != null) return ret("01131", "mobile already registered");
        if (!c.str("confirmPasswd").isEmpty() && !c.str("confirmPasswd").equals(password)) {
            return ret("01133", "passwords differ");
        }
        if (!c.server.useSmsCode(mobile, c.str("smsVerifyKey"))) return ret("01136", "wrong verification code");
        String account = c.str("account").isEmpty() ? mobile : c.str("account");
        if (!account.equals(mobile) && data.memberByLogin(account) != null) return ret("01134", "account already used");

        long memberId = data.nextId();
        JSONObject m = data.add("members", json(
                "memberId", memberId, "account", account, "mobile", mobile,
                "password", TechServer.passwordHash(password),
                "nickName", c.str("nickName"), "memberName", "", "gender", "", "birthday", "", "email", "",
                "tel", "", "url", "", "position", "", "dept", "", "roleName", "", "wx_no", "", "qq_no", "",
                "addr", "", "companyId", 0, "authCompanyIds", new JSONArray(),
                "hxAccount", "", "hxPassword", "", "hxRegistered", 0));
        JSONObject invitation = data.find("invitations", "mobile", mobile);
        if (invitation != null && data.company(invitation.opt("companyId")) != null) {
            joinCompany(data, m, invitation.optLong("companyId"), invitation.optString("employeeName"),
                    invitation.optString("employeeCode"), "普通");
            data.remove("invitations", invitation);
        }
        return ret("01130", "member registered").put("memberId", memberId);
    }

    /** mobile, password (md5md5), confirmPasswd, vaildateKey (SMS code) -> errorCode 0; sets the password and the IM one. */
    static JSONObject setAccountPassword(TechServer.Call c) throws Exception {
        String mobile = c.str("mobile");
        JSONObject m = c.server.data.find("members", "mobile", mobile);
        if (m == null) throw new TechServer.Fail("01120", "mobile not registered");
        String password = c.str("password");
        if (password.isEmpty()) throw new TechServer.Fail("01132", "password required");
        if (!c.str("confirmPasswd").isEmpty() && !c.str("confirmPasswd").equals(password)) {
            throw new TechServer.Fail("01133", "passwords differ");
        }
        if (!c.server.useSmsCode(mobile, c.str("vaildateKey"))) {
            throw new TechServer.Fail("01136", "wrong verification code");
        }
        m.put("password", password);
        // the IM password follows the new one (the app logs into IM with the same hash)
        if (!m.optString("hxAccount").isEmpty()) m.put("hxPassword", password);
        ImRoutes.toImAccount(m);
        return ok();
    }

    // ------------------------------------------------------------------ companies

    /** companyCode -> errorCode 0 when no company uses it. */
    static JSONObject checkCompanyCode(TechServer.Call c) {
        String code = c.str("companyCode").trim();
        if (code.isEmpty()) throw new TechServer.Fail("01162", "company code required");
        if (c.server.data.companyByCode(code) != null) throw new TechServer.Fail("01161", "company code already used");
        return ok();
    }

    /** compInfo{companyName, companyCode, contactPerson, registeredModel, ...}, token -> 01160 + companyId. */
    static JSONObject registerCompany(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        JSONObject info = c.obj("compInfo");
        JSONObject m = c.server.memberByToken(c.str("token"));
        if (m == null) m = data.member(info.opt("memberId"));
        if (m == null) return ret("01401", "please log in first");
        String name = info.optString("companyName").trim();
        String code = info.optString("companyCode").trim();
        if (name.isEmpty() || code.isEmpty()) return ret("01162", "company name and code required");
        if (data.companyByCode(code) != null) return ret("01161", "company code already used");

        long companyId = data.nextId();
        data.add("companies", json(
                "companyId", companyId, "companyCode", code, "companyName", name, "companyAbbr", name,
                "legalPerson", info.optString("contactPerson"), "contactPerson", info.optString("contactPerson"),
                "tel", m.optString("mobile"), "fax", "", "email", "", "website", "",
                "address", info.optString("address"), "openAccountBank", "", "bankCardNo", "",
                "setUpDate", info.optLong("setUpDate", System.currentTimeMillis()),
                "capitalUnit", info.optInt("registeredCapital", 1), "businessRange", info.optInt("businessRange", 1),
                "companyType", info.optInt("companyType", 1), "logoUrl", "", "isIntegrate", "0",
                "registeredModel", info.optString("registeredModel"), "taxPayerNo", info.optString("taxPayerNo"),
                "organizationCode", info.optString("organizationCode"), "mainProducts", info.optString("mainProducts"),
                "licenseNo", info.optString("licenseNo")));
        String employeeName = m.optString("memberName").isEmpty() ? m.optString("nickName") : m.optString("memberName");
        joinCompany(data, m, companyId, employeeName, "E001", "管理员");
        m.put("companyId", companyId);
        return ret("01160", "company registered").put("companyId", companyId);
    }

    /** companyId -> companyInfo{companyCode, companyName, companyAbbr, legalPerson, tel, ...}. */
    static JSONObject getCompanyInfo(TechServer.Call c) throws Exception {
        JSONObject company = c.server.data.company(c.str("companyId"));
        if (company == null) throw new TechServer.Fail("01170", "company not found");
        JSONObject info = copy(company);
        for (String key : new String[]{"tel", "fax", "email", "website", "legalPerson", "logoUrl"}) {
            if (info.isNull(key)) info.put(key, "");
        }
        return ok().put("companyInfo", info);
    }

    // ------------------------------------------------------------------ members and employees

    /** userInfo{nickName, gender, birthday, url, memberName?}, token -> errorCode 0; stores the given fields. */
    static JSONObject updateUserInfo(TechServer.Call c) throws Exception {
        JSONObject m = c.me();
        JSONObject info = c.obj("userInfo");
        for (String key : new String[]{"nickName", "gender", "birthday", "url", "memberName"}) {
            if (info.has(key) && !info.isNull(key)) m.put(key, info.optString(key));
        }
        JSONObject e = c.server.data.employee(m.opt("companyId"), m.opt("memberId"));
        if (e != null && info.has("memberName") && !info.isNull("memberName")) {
            e.put("employeeName", info.optString("memberName"));
        }
        return ok();
    }

    /** memberId -> memberInfo{hxAccount, nickName, memberName, companyName, ...}. */
    static JSONObject memberInfo(TechServer.Call c) throws Exception {
        JSONObject m = c.server.data.member(c.str("memberId"));
        if (m == null) throw new TechServer.Fail("01140", "member not found");
        return ok().put("memberInfo", memberRecord(c.server.data, m));
    }

    /** companyId -> employeeSet[{employeeId, employeeMemberId, employeeName, employeeCode, ...}]. */
    static JSONObject employees(TechServer.Call c) throws Exception {
        JSONArray set = new JSONArray();
        for (JSONObject e : c.server.data.findAll("employees", "companyId", c.str("companyId"))) set.put(copy(e));
        return ok().put("employeeSet", set).put("totalCount", set.length());
    }

    /** pageSize, currentPage, token -> the members of the caller's company: memberInfo[], totalCount. */
    static JSONObject companyMembers(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        JSONObject me = c.me();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : data.findAll("employees", "companyId", me.opt("companyId"))) {
            JSONObject m = data.member(e.opt("employeeMemberId"));
            if (m == null) continue;
            JSONObject r = memberRecord(data, m);
            if (!e.optString("businessType").isEmpty()) r.put("roleName", e.optString("businessType"));
            r.put("employeeName", e.optString("employeeName")).put("employeeCode", e.optString("employeeCode"));
            found.add(r);
        }
        return page(found, c).put("memberInfo", pageRows(found, c));
    }

    /** emplCode, token -> errorCode 0 when no employee or pending invitation of the caller's company uses it. */
    static JSONObject checkEmployeeCode(TechServer.Call c) {
        JSONObject me = c.me();
        String code = c.str("emplCode").trim();
        if (code.isEmpty()) throw new TechServer.Fail("01181", "employee code required");
        if (employeeCodeUsed(c.server.data, me.optLong("companyId"), code, null)) {
            throw new TechServer.Fail("01180", "employee code already used");
        }
        return ok();
    }

    /**
     * companyId, companyName, mobile, employeeName, employeeCode, token -> invitationCode. A registered mobile joins
     * the company at once; otherwise the invitation waits for registerMember of that mobile.
     */
    static JSONObject sendInvitation(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        JSONObject me = c.me();
        long companyId = c.num("companyId") > 0 ? c.num("companyId") : me.optLong("companyId");
        if (data.company(companyId) == null) throw new TechServer.Fail("01170", "company not found");
        String mobile = c.str("mobile").trim();
        String code = c.str("employeeCode").trim();
        if (mobile.isEmpty() || code.isEmpty()) throw new TechServer.Fail("01181", "mobile and employee code required");
        if (employeeCodeUsed(data, companyId, code, mobile)) throw new TechServer.Fail("01180", "employee code already used");
        JSONObject invitee = data.memberByLogin(mobile);
        if (invitee != null && data.employee(companyId, invitee.opt("memberId")) != null) {
            throw new TechServer.Fail("01182", "already an employee of this company");
        }
        for (JSONObject old : data.findAll("invitations", "mobile", mobile)) data.remove("invitations", old);
        String invitationCode = c.server.randomDigits(6);
        JSONObject invitation = data.add("invitations", json("invitationCode", invitationCode, "mobile", mobile,
                "companyId", companyId, "employeeName", c.str("employeeName"), "employeeCode", code,
                "invitedBy", me.opt("memberId")));
        if (invitee != null) {
            joinCompany(data, invitee, companyId, c.str("employeeName"), code, "普通");
            invitation.put("joined", true);
        }
        return ok().put("invitationCode", invitationCode);
    }

    /** mapAccount (IM account, memberId, account or mobile) -> account = the memberId. */
    static JSONObject getAccount(TechServer.Call c) throws Exception {
        JSONObject m = c.server.data.anyMember(c.str("mapAccount"));
        if (m == null) throw new TechServer.Fail("01141", "account not found");
        return ok().put("account", text(m.opt("memberId")));
    }

    /** queryKey over nickName/memberName/mobile/account, pageSize, currentPage -> memberInfo[], totalCount. */
    static JSONObject searchPlatform(TechServer.Call c) throws Exception {
        String key = c.str("queryKey").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : c.server.data.rows("members")) {
            String hay = (m.optString("nickName") + "\n" + m.optString("memberName") + "\n" + m.optString("mobile")
                    + "\n" + m.optString("account")).toLowerCase(Locale.ROOT);
            if (key.isEmpty() || hay.contains(key)) found.add(memberRecord(c.server.data, m));
        }
        return page(found, c).put("memberInfo", pageRows(found, c));
    }

    /** memberId -> companyAuthSet[{companyId, companyName}]: the companies whose data the member may see. */
    static JSONObject dataAuthCompanies(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        JSONObject m = c.str("memberId").isEmpty() ? c.me() : data.member(c.str("memberId"));
        if (m == null) throw new TechServer.Fail("01140", "member not found");
        JSONArray set = new JSONArray();
        for (String id : TechServer.strings(m.opt("authCompanyIds"))) {
            JSONObject company = data.company(id);
            if (company != null) {
                set.put(json("companyId", company.opt("companyId"), "companyName", company.optString("companyName"),
                        "companyAbbr", company.optString("companyAbbr")));
            }
        }
        return ok().put("companyAuthSet", set);
    }

    // ------------------------------------------------------------------ helpers

    /** The member fields the app reads (login memberInfo, member info, search results), company names filled in. */
    static JSONObject memberRecord(TechServer.Data data, JSONObject m) {
        JSONObject company = data.company(m.opt("companyId"));
        return json(
                "memberId", m.opt("memberId"), "account", m.optString("account"), "mobile", m.optString("mobile"),
                "hxAccount", m.optString("hxAccount"), "nickName", m.optString("nickName"),
                "memberName", m.optString("memberName"), "companyId", m.optLong("companyId"),
                "companyName", company == null ? "" : company.optString("companyName"),
                "companyAbbr", company == null ? "" : company.optString("companyAbbr"),
                "url", m.optString("url"), "gender", m.optString("gender"), "birthday", m.optString("birthday"),
                "tel", m.optString("tel"), "email", m.optString("email"), "position", m.optString("position"),
                "dept", m.optString("dept"), "roleName", m.optString("roleName"), "wx_no", m.optString("wx_no"),
                "qq_no", m.optString("qq_no"), "addr", m.optString("addr"));
    }

    /** Makes a member an employee of a company (and that company his main one if he has none). */
    static void joinCompany(TechServer.Data data, JSONObject m, long companyId, String employeeName,
                            String employeeCode, String businessType) throws Exception {
        if (data.employee(companyId, m.opt("memberId")) == null) {
            data.add("employees", json("employeeId", data.nextId(), "companyId", companyId,
                    "employeeMemberId", m.opt("memberId"),
                    "employeeName", employeeName.isEmpty() ? m.optString("nickName") : employeeName,
                    "employeeCode", employeeCode, "businessType", businessType));
        }
        if (m.optLong("companyId") <= 0) m.put("companyId", companyId);
        if (m.optString("memberName").isEmpty() && !employeeName.isEmpty()) m.put("memberName", employeeName);
        JSONArray auth = m.optJSONArray("authCompanyIds");
        if (auth == null) m.put("authCompanyIds", auth = new JSONArray());
        if (!TechServer.strings(auth).contains(String.valueOf(companyId))) auth.put(companyId);
    }

    private static boolean employeeCodeUsed(TechServer.Data data, long companyId, String code, String exceptMobile) {
        for (JSONObject e : data.findAll("employees", "companyId", companyId)) {
            if (e.optString("employeeCode").equalsIgnoreCase(code)) return true;
        }
        for (JSONObject inv : data.findAll("invitations", "companyId", companyId)) {
            if (inv.optString("employeeCode").equalsIgnoreCase(code) && !inv.optBoolean("joined")
                    && !inv.optString("mobile").equals(exceptMobile)) return true;
        }
        return false;
    }

    /** The paging fields of a list reply: totalCount, currentPage, pageSize. */
    static JSONObject page(List<JSONObject> all, TechServer.Call c) {
        return ok("totalCount", all.size(), "currentPage", currentPage(c), "pageSize", pageSize(c));
    }

    /** The rows of the requested page (currentPage from 1, pageSize default 20). */
    static JSONArray pageRows(List<JSONObject> all, TechServer.Call c) {
        JSONArray rows = new JSONArray();
        int from = (currentPage(c) - 1) * pageSize(c);
        for (int i = from; i < all.size() && i < from + pageSize(c); i++) rows.put(all.get(i));
        return rows;
    }

    private static int currentPage(TechServer.Call c) {
        return (int) Math.max(1, c.num("currentPage"));
    }

    private static int pageSize(TechServer.Call c) {
        return c.num("pageSize") > 0 ? (int) Math.min(c.num("pageSize"), 100000) : 20;
    }
}
