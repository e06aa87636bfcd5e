/*
 * Builds every network request and H5 page link the app sends, using base URLs read from assets
 * config/config.properties. getInstance loads those URLs into static fields the first time it is
 * used, and again whenever userUrl is still empty. Each method then starts a ParamBuilder on one
 * base URL, puts its fields, and often adds the token and the common block. It finishes as a form
 * request, a JSON request, a param request or a query string. User-service and IM calls append a
 * path to their base; trade calls all share tradeUrl and differ by a serviceId entry; upload,
 * version, feedback and message calls wrap their data in a nested content/header/body envelope.
 * Many methods read the signed-in user from UserManager, or the company filter from SyncManager,
 * at call time.
 */
package com.wellenia.tech.api;

import android.net.Uri;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.Md5Utils;
import com.lorrovik.uis.net.HttpRequest;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.LoginAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton reached only through getInstance. The constructor is private and does not load URLs,
 * so the static URL fields stay null until loadConfig has run.
 */
public class ApiConfig {

    /**
     * Chooses the property-key prefix in loadConfig: 0 gives "relase", 2 gives "inner", and any
     * other value gives "test". No code in this class changes it after construction, so with its
     * initial 0 the keys read look like "relaseUSER".
     */
    private int envType = 0;
    /**
     * Starts true and is only reported by isReady. loadConfig never changes it, even when
     * properties are missing.
     */
    private boolean ready = true;
    /**
     * Read once in the constructor to switch Logger on or off, and reported by isDebugEnabled.
     * Because it starts false, the constructor calls Logger.disable.
     */
    private boolean debugEnabled = false;

    /**
     * Runs once, when InstanceHolder is first initialised inside getInstance. The Logger switch
     * therefore happens on the first getInstance call and never again.
     */
    private ApiConfig() {
        if (!debugEnabled) {
            Logger.disable();
        } else {
            Logger.enable();
        }
    }

    /**
     * Returns the static field that loadConfig fills. It is null if no instance has loaded the
     * config yet or the DISCOVERY key is missing.
     */
    public String getDiscoveryUrl() {
        return discoveryUrl;
    }

    public String getAgreement() {
        // Loads the properties file again on every call instead of caching it. Per
        // Properties.getProperty, a missing "agreement" key yields null.
        Properties config = FileUtils.loadProperties("assets:config/config.properties");
        return config.getProperty("agreement");
    }

    public String getWxAppId() {
        // Same uncached read as getAgreement, for the "wxAppId" key.
        Properties config = FileUtils.loadProperties("assets:config/config.properties");
        return config.getProperty("wxAppId");
    }

    public int getEnvType() { return envType; }

    public boolean isDebugEnabled() { return debugEnabled; }

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first touched. Class
     * initialisation runs only once, so every caller shares one ApiConfig.
     */
    private static class InstanceHolder {
        static ApiConfig instance = new ApiConfig();
    }

    /**
     * userUrl serves as the loaded flag. While it is null or empty, each call reloads the
     * properties into the static fields. A config without the USER key for the active prefix
     * therefore makes every call reread the file.
     */
    public static ApiConfig getInstance() {
        if (TextUtils.isEmpty(userUrl)) {
            InstanceHolder.instance.loadConfig();
        }
        return InstanceHolder.instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Fills the static base URLs from keys made of the prefix plus a fixed suffix; for example
     * envType 0 with suffix TRADE reads "relaseTRADE". A missing key leaves its field null, and
     * the request methods' String concatenation would then start that URL with the text "null".
     */
    private void loadConfig() {
        Properties config = FileUtils.loadProperties("assets:config/config.properties");
        // Default prefix, kept for any envType other than 0 or 2.
        String rootKey = "test";
        if (0 == envType) {
            rootKey = "relase";
        } else if (2 == envType) {
            rootKey = "inner";
        }
        imUrl = config.getProperty(rootKey + "IM");
        userUrl = config.getProperty(rootKey + "USER");
        tradeUrl = config.getProperty(rootKey + "TRADE");
        ossNoticeUrl = config.getProperty(rootKey + "OSSNOTICE");
        ossUploadUrl = config.getProperty(rootKey + "OSSUPLOAD");
        h5Url = config.getProperty(rootKey + "H5");
        linkUrl = config.getProperty(rootKey + "LINK");
        discoveryUrl = config.getProperty(rootKey + "DISCOVERY");
        // The three ParamBuilder statics are overwritten only when dataSource is present and
        // non-empty. interfaceVer and sourceSys are then parsed with DateTimeUtils.toIntOrZero
        // even if they are absent. Otherwise ParamBuilder keeps whatever values it already holds.
        if (!TextUtils.isEmpty(config.getProperty("dataSource"))) {
            ParamBuilder.dataSource = DateTimeUtils.toIntOrZero(config.getProperty("dataSource"));
            ParamBuilder.interfaceVersion = DateTimeUtils.toIntOrZero(config.getProperty("interfaceVer"));
            ParamBuilder.sourceSystem = DateTimeUtils.toIntOrZero(config.getProperty("sourceSys"));
        }
    }

    /**
     * The base URLs are static and shared by all callers. Request methods append endpoint paths
     * such as "register/checkMobile/v1" directly, so each configured base must already end where a
     * path can follow, typically with a slash.
     */
    private static String imUrl;

    /**
     * Also read by getInstance to decide whether loadConfig still has to run.
     */
    private static String userUrl;

    /**
     * Used bare as the target of every trade call below. The operation is chosen by the serviceId
     * entry, not by a path.
     */
    private static String tradeUrl;

    /**
     * The message query and status-update calls post straight to this URL with no suffix.
     */
    private static String ossNoticeUrl;

    /**
     * Version check, feedback and file upload all append "api" to this base.
     */
    private static String ossUploadUrl;

    /**
     * Base for the H5 detail-page links; each getter appends a page name ending in "?param=".
     */
    private static String h5Url;

    /**
     * Read only by getSingleForm.
     */
    private static String linkUrl;

    private static String discoveryUrl;

    public String getImUrl() {
        return imUrl;
    }

    /**
     * Rewrites an image URL so it carries the current user's token and secretNumber. The input is
     * percent-decoded first with Uri.decode, and that decoded form is returned even when nothing
     * is appended. Only URLs containing both "bucket=" and "name=" get the auth pair; a null or
     * empty input comes back unchanged.
     */
    public static String appendAuthParams(String imgUrl) {
        String res = imgUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            UserManager userManager = new UserManager();
            LoginAccount account = userManager.getCurrentUser();

            imgUrl = Uri.decode(imgUrl);
            res = imgUrl;
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("bucket=") && imgUrl.contains("name=")) {
                // Matches from the earliest "&token=" or "&secretNumber=" to the end of the
                // string, so replaceAll drops that whole tail, including any other parameters
                // after it. With neither present, it matches only the empty string at the end and
                // removes nothing. Example: "a?bucket=b&name=n&token=old&secretNumber=9" becomes
                // "a?bucket=b&name=n".
                Pattern pattern = Pattern.compile("(&token=.*?){0,}(&secretNumber=.*?){0,}$");
                Matcher matcher = pattern.matcher(imgUrl);
                String appendParams = matcher.find() ? matcher.replaceAll("") : imgUrl;
                // Appends the fresh pair, token first. Because the old pair was stripped above,
                // calling this again on its own output replaces the values instead of stacking
                // duplicates.
                appendParams = appendParams + "&token=" + account.getToken() + "&secretNumber=" + account.getSecretNumber();
                res = appendParams;
            }
        }
        return res;
    }

    /**
     * The only call on linkUrl and the only form-encoded request in this class. The three ids go
     * out as long values.
     */
    public HttpRequest getSingleForm(long companyId, long userId, long formTypeCode) {
        return new ParamBuilder(linkUrl + "get/form/single")
                .put("companyId", companyId)
                .put("userId", userId)
                .put("formTypeCode", formTypeCode)
                .toFormRequest();
    }

    //进出货
    public String getOrderHandedOutUrl(String companyId, String poId) {
        // The page path ends in "?param=", and the returned link is whatever buildQuery produces
        // from that base plus the put entries and the token. Callers get a String to open, not an
        // HttpRequest.
        ParamBuilder pb = new ParamBuilder(h5Url + "orderHandedOut.html?param=")
                .put("companyId", companyId)
                .put("poId", poId)
                .withToken();
        return pb.buildQuery();
    }

    public String getPurchaseChangeUrl(String companyId, String poId) {
        // The change id goes out under the plain key "id", while getOrderHandedOutUrl uses "poId".
        // Key names differ from page to page and must be kept as written.
        ParamBuilder pb = new ParamBuilder(h5Url + "purchase_change.html?param=")
                .put("companyId", companyId)
                .put("id", poId)
                .withToken();
        return pb.buildQuery();
    }

    public String getReceiveOrderUrl(String companyId, String roId) {
        // The receive-order id is sent as "roId"; the page name is used exactly as spelled here.
        ParamBuilder pb = new ParamBuilder(h5Url + "receivOrder.html?param=")
                .put("companyId", companyId)
                .put("roId", roId)
                .withToken();
        return pb.buildQuery();
    }

    public String getArrivalDetailUrl(String companyId, String doId) {
        // Same shape as getDeliveryOrderUrl; both send the id under "doId".
        ParamBuilder pb = new ParamBuilder(h5Url + "arrival_detail.html?param=")
                .put("companyId", companyId)
                .put("doId", doId)
                .withToken();
        return pb.buildQuery();
    }

    public String getPurchaseReturnDetailUrl(String companyId, String sroId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "purchase_return_detail.html?param=")
                .put("companyId", companyId)
                .put("id", sroId)
                .withToken();
        return pb.buildQuery();
    }

    public String getOrderAnswerUrl(String poAnswerId, String vendorId) {
        // No companyId is sent, only the answer id and vendorId.
        ParamBuilder pb = new ParamBuilder(h5Url + "orderAnswer.html?param=")
                .put("poAnswerId", poAnswerId)
                .put("vendorId", vendorId)
                .withToken();
        return pb.buildQuery();
    }

    public String getOrderReviseUrl(String poReviseId, String vendorId, String companyId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "orderRevise.html?param=")
                .put("poAnswerId", poReviseId)
                .put("vendorId", vendorId)
                .put("companyId", companyId)
                .withToken();
        return pb.buildQuery();
    }

    public String getCustomerChangeUrl(String companyId, String pcId) {
        // Like the other change pages, the record id travels under "id".
        ParamBuilder pb = new ParamBuilder(h5Url + "customer_change.html?param=")
                .put("companyId", companyId)
                .put("id", pcId)
                .withToken();
        return pb.buildQuery();
    }

    public String getSaleChangeUrl(String companyId, String scId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "sale_change.html?param=")
                .put("companyId", companyId)
                .put("id", scId)
                .withToken();
        return pb.buildQuery();
    }

    public String getCustomerChangeReturnSaleUrl(String companyId, String pcId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "customerChange_returnSale.html?param=")
                .put("companyId", companyId)
                .put("id", pcId)
                .withToken();
        return pb.buildQuery();
    }

    public String getDeliveryOrderUrl(String companyId, String doId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "deliveryOrder.html?param=")
                .put("companyId", companyId)
                .put("doId", doId)
                .withToken();
        return pb.buildQuery();
    }

    public String getSalesDetailUrl(String companyId, String soId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "salesDetail.html?param=")
                .put("companyId", companyId)
                .put("id", soId)
                .withToken();
        return pb.buildQuery();
    }

    public String getCustomerReturnDetailUrl(String customerId, String sroId) {
        // The customerId parameter is sent under the key "vendorId", as in getCustomerToSaleUrl
        // and getSaleReturnDetailUrl. The parameter name and the key on the wire differ.
        ParamBuilder pb = new ParamBuilder(h5Url + "customer_return_detail.html?param=")
                .put("vendorId", customerId)
                .put("id", sroId)
                .withToken();
        return pb.buildQuery();
    }

    public String getCustomerToSaleUrl(String customerId, String pcId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "customer_to_sale.html?param=")
                .put("vendorId", customerId)
                .put("id", pcId)
                .withToken();
        return pb.buildQuery();
    }

    public String getSaleReturnDetailUrl(String vendorId, String sroId) {
        ParamBuilder pb = new ParamBuilder(h5Url + "sale_return_detail.html?param=")
                .put("vendorId", vendorId)
                .put("id", sroId)
                .withToken();
        return pb.buildQuery();
    }

    public HttpRequest checkMobile(String mobile) {
        // No token and no common block are added; like sendSmsVerifyCode, the request carries only
        // the mobile number.
        ParamBuilder pb = new ParamBuilder(userUrl + "register/checkMobile/v1")
                .put("mobile", mobile);
        return pb.toJsonRequest();
    }

    public HttpRequest sendSmsVerifyCode(String mobile) {
        ParamBuilder pb = new ParamBuilder(userUrl + "login/getSmsVerifyCode/v1")
                .put("mobile", mobile);
        return pb.toJsonRequest();
    }

    public HttpRequest registerMember(Map<String, Object> regParams) {
        // Maps form keys to server keys. "nickname" becomes nickName, "verify" becomes
        // smsVerifyKey, mobile fills both mobile and account, and password fills both password and
        // confirmPasswd. So the server sees matching confirmation values without the caller
        // sending them twice.
        ParamBuilder pb = new ParamBuilder(userUrl + "register/registerMember/v1")
                .put("mobile", regParams.get("mobile"))
                .put("nickName", regParams.get("nickname"))
                .put("smsVerifyKey", regParams.get("verify"))
                .put("password", regParams.get("password"))
                .put("account", regParams.get("mobile"))
                .put("confirmPasswd", regParams.get("password"))
                .withCommon();
        return pb.toJsonRequest();
    }

    public HttpRequest checkCompanyCode(String companyCode) {
        // Builds the commonParam block by hand from literals plus the device model and SDK level,
        // instead of calling withCommon or withCommonParam. The values loaded into ParamBuilder's
        // statics by loadConfig therefore do not affect this map.
        Map<String, Object> common = new ArrayMap<>();
        common.put("sourceSystem", "1");
        common.put("dataSource", 3);
        common.put("sourcePage", "CompanyRegAct");
        // The empty-string prefix turns the model and SDK level into Strings, whatever types they
        // start as.
        common.put("mobileModel", "" + ParamBuilder.detectMobileModel());
        common.put("mobileSysVersion", "" + Build.VERSION.SDK_INT);
        common.put("interfaceVersion", 1);
        ParamBuilder pb = new ParamBuilder(userUrl + "company/checkCompanyCode/v1")
                .put("commonParam", common)
                .withToken()
                .put("companyCode", companyCode);
        return pb.toJsonRequest();
    }

    /**
     * With no signed-in user, it returns a request for the endpoint with no fields at all.
     * Otherwise it fills compInfo from the user's account and memberId, fixed values, and the
     * regParams entries.
     */
    public HttpRequest registerCompany(Map<String, Object> regParams) {
        ParamBuilder pb = new ParamBuilder(userUrl + "register/registerCompany/v1");
        UserManager um = new UserManager();
        LoginAccount user = um.getCurrentUser();
        if (null == user) {
            return pb.toJsonRequest();
        }
        Map<String, Object> compInfo = new ArrayMap<>();
        compInfo.put("mobile", user.getAccount());
        compInfo.put("memberId", user.getMemberId());
        compInfo.put("businessPattern", 1);
        compInfo.put("businessRange", 1);
        // Dates are epoch milliseconds relative to now. endBusinessDate is 2L*365*86400000 =
        // 63,072,000,000 ms (730 days) ahead. setUpDate is 30 days (2,592,000,000 ms) back, and
        // startBusinessDate one day back. The L suffixes keep these products in long range, since
        // they exceed the int maximum.
        compInfo.put("endBusinessDate", System.currentTimeMillis() + 2L * 365 * 86400000L);
        compInfo.put("registeredCapital", 1);
        compInfo.put("setUpDate", System.currentTimeMillis() - 30L * 86400000L);
        compInfo.put("startBusinessDate", System.currentTimeMillis() - 86400000L);
        compInfo.put("turnover", 1);
        compInfo.put("companyScale", 1);
        compInfo.put("companyType", 1);
        compInfo.put("companyName", regParams.get("company_name"));
        compInfo.put("contactPerson", regParams.get("company_contact"));
        compInfo.put("companyCode", regParams.get("company_code"));
        compInfo.put("registeredModel", regParams.get("company_model"));
        // Optional fields are put only when the caller supplied them, so none of these keys is
        // ever sent with null. The required fields above are put even when their regParams entry
        // is null.
        if (null != regParams.get("company_addr")) {
            compInfo.put("address", regParams.get("company_addr"));
        }
        if (null != regParams.get("company_taxpayer")) {
            compInfo.put("taxPayerNo", regParams.get("company_taxpayer"));
        }
        if (null != regParams.get("company_org")) {
            compInfo.put("organizationCode", regParams.get("company_org"));
        }
        if (null != regParams.get("company_mainproduct")) {
            compInfo.put("mainProducts", regParams.get("company_mainproduct"));
        }
        if (null != regParams.get("company_bln")) {
            compInfo.put("licenseNo", regParams.get("company_bln"));
        }
        // Uses withCommonPage with this screen's name, rather than withCommonParam as most token
        // calls do.
        pb.put("compInfo", compInfo)
                .withCommonPage("RegisterCompanyAct")
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest getCompanyInfo(long companyId) {
        // The companyId is sent as a long; the token and common block are added after it.
        ParamBuilder pb = new ParamBuilder(userUrl + "company/getCompanyInfo/v1");
        pb.put("companyId", companyId);
        pb.withToken().withCommonParam();
        return pb.toJsonRequest();
    }

    public HttpRequest getEmployeesByCompanyId(long companyId) {
        ParamBuilder pb = new ParamBuilder(userUrl + "employee/getEmployeeByCompanyId/v1")
                .put("companyId", companyId)
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest getMemberInfoByMultiField(int page, int limit) {
        // page and limit are sent as given, with no clamp, unlike getMembersFromPlatform.
        ParamBuilder pb = new ParamBuilder(userUrl + "company/getMemberInfoByMultiFiled/v1")
                .put("pageSize", limit)
                .put("currentPage", page)
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest memberLogin(String userName, String pswd) {
        // The password goes through Md5Utils.md5Hex twice before it is put. setAccountPassword
        // applies the same two passes, so both must change together for a reset password to keep
        // working at login. dataSource here is the literal 3, not the configured ParamBuilder
        // value, and no token is attached.
        pswd = Md5Utils.md5Hex(Md5Utils.md5Hex(pswd));
        ParamBuilder pb = new ParamBuilder(userUrl + "login/memberLogin/v1")
                .put("account", userName)
                .put("password", pswd)
                .put("uniqueCode", TechManager.generateDefaultUuid())
                .put("dataSource", 3);
        return pb.toJsonRequest();
    }

    public HttpRequest getDataAuthCompByMember(String memberId) {
        // The string memberId is parsed with DateTimeUtils.toLongOrZero so that it is sent as a
        // number.
        ParamBuilder pb = new ParamBuilder(userUrl + "authority_management/getDataAuthCompByMember/v1")
                .put("memberId", DateTimeUtils.toLongOrZero(memberId))
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest getTokenList(String token) {
        // The token to look up is passed in as a field rather than added with withToken.
        ParamBuilder pb = new ParamBuilder(userUrl + "login/getTokenList/v1")
                .put("token", token);
        return pb.toJsonRequest();
    }

    public HttpRequest setAccountPassword(String mobile, String pswd, String vkey) {
        // Applies the same double md5Hex as memberLogin and sends the result as both password and
        // confirmPasswd. vkey goes out under the key "vaildateKey".
        pswd = Md5Utils.md5Hex(Md5Utils.md5Hex(pswd));
        ParamBuilder pb = new ParamBuilder(userUrl + "recover_password/phoneSetAccountPwd/v1")
                .put("mobile", mobile)
                .put("password", pswd)
                .put("confirmPasswd", pswd)
                .put("vaildateKey", vkey);
        return pb.toJsonRequest();
    }

    public HttpRequest updateUserInfo(String nickName, String gender, String birthday, String nameUrl) {
        // Nests the profile fields in a userInfo map. memberName is added only for admin accounts,
        // taken from PersonStore's current person brief.
        ParamBuilder pb = new ParamBuilder(userUrl + "company/updateUserInfo/v1");
        Map<String, Object> p = new ArrayMap<>();
        UserManager um = new UserManager();
        LoginAccount account = um.getCurrentUser();
        if (account.isAdmin()) {
            PersonStore ps = new PersonStore();
            p.put("memberName", ps.getCurrentPersonBrief().getName());
        }
        p.put("nickName", nickName);
        p.put("gender", gender);
        p.put("birthday", birthday);
        p.put("url", nameUrl);
        pb.put("userInfo", p);
        pb.withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest getMemberInfoByAccount(long memberId) {
        ParamBuilder pb = new ParamBuilder(userUrl + "employee/getMemberInfoByAccount/v1")
                .put("memberId", memberId)
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest getMembersFromPlatform(String filter, int page, int limit) {
        // A currentPage below 1 is raised to 1, so page 0 or -3 both request page 1. The common
        // block is added before the token here.
        ParamBuilder pb = new ParamBuilder(userUrl + "friend/getMemeberByMultiFiledFromPlat/v1")
                .put("queryKey", filter)
                .put("pageSize", limit)
                .put("currentPage", (page < 1 ? 1 : page))
                .withCommonParam()
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest checkEmployeeCode(String code) {
        ParamBuilder pb = new ParamBuilder(userUrl + "employee/checkEmplCode/v1")
                .put("emplCode", code)
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest sendCompanyInvitation(String code, String name, String mobile) {
        // The company id comes from the signed-in user. The company name is looked up in
        // CompanyStore by that id turned into a String; if that name is empty, it falls back to
        // the company name on PersonStore's current person.
        UserManager um = new UserManager();
        long companyId = um.getCurrentUser().getCompanyIdValue();
        CompanyStore cs = new CompanyStore();
        String companyName = cs.getCompany("" + companyId).getName();
        if (TextUtils.isEmpty(companyName)) {
            PersonStore ps = new PersonStore();
            companyName = ps.getCurrentPerson().getCompanyName();
        }
        ParamBuilder pb = new ParamBuilder(userUrl + "register/sendInvitationOnMobile/v1")
                .put("companyId", companyId)
                .put("companyName", companyName)
                .put("mobile", mobile)
                .put("employeeName", name)
                .put("employeeCode", code)
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest getAccountByMap(String mapAccount) {
        ParamBuilder pb = new ParamBuilder(userUrl + "friend/getAccount/v1")
                .put("mapAccount", mapAccount)
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest userMapLogin(String userAccount, String passwd) {
        // IM calls append a bare method name to imUrl, without the version suffix the user-service
        // paths carry.
        ParamBuilder pb = new ParamBuilder(imUrl + "userMap")
                .put("userAccount", userAccount)
                .put("passwd", passwd)
                .put("uniqueId", TechManager.generateDefaultUuid())
                .withToken();
        return pb.toJsonRequest();
    }

    public HttpRequest tellRegisterStatus(String userAccount, String hxAccount, boolean registered) {
        // registered maps to status 1 when true and 0 when false. No token is attached.
        ParamBuilder pb = new ParamBuilder(imUrl + "tellRegisterStatus")
                .put("hxUserAccount", hxAccount)
                .put("status", registered ? 1 : 0)
                .put("userAccount", userAccount);
        return pb.toJsonRequest();
    }

    public HttpRequest deleteFriend(String friendAccount) {
        // The signed-in user's memberId, turned into a String, is sent as userAccount, as in the
        // other friend calls below.
        UserManager userManager = new UserManager();
        LoginAccount account = userManager.getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl + "deleteFriend")
                .put("userAccount", account.getMemberId() + "")
                .put("friendAccount", friendAccount);
        return paramBuilder.toJsonRequest();
    }

    public HttpRequest confirmFriendship(String friendAccount, String friendImageUrl, String friendCompanyName, String friendRole, String userImageUrl, String userCompanyName, String userRole) {
        // All seven values are passed through unchanged; only userAccount comes from the current
        // user.
        UserManager userManager = new UserManager();
        LoginAccount account = userManager.getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl + "confirmFriendship")
                .put("userAccount", account.getMemberId() + "")
                .put("friendAccount", friendAccount)
                .put("friendImageUrl", friendImageUrl)
                .put("friendCompanyName", friendCompanyName)
                .put("friendRole", friendRole)
                .put("userImageUrl", userImageUrl)
                .put("userCompanyName", userCompanyName)
                .put("userRole", userRole);
        return paramBuilder.toJsonRequest();
    }

    public HttpRequest setFriendAlias(String friendAccount, String friendAlias) {
        // Like deleteFriend, no token is attached to this IM call.
        UserManager userManager = new UserManager();
        LoginAccount account = userManager.getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl + "SetFriendAlias")
                .put("userAccount", account.getMemberId() + "")
                .put("friendAccount", friendAccount)
                .put("friendAlias", friendAlias);
        return paramBuilder.toJsonRequest();
    }

    public HttpRequest getFriendList(int currentPage, int pageSize) {
        // A currentPage of 1 or less is sent as 1. Unlike the other friend calls, this one adds
        // the token.
        UserManager manager = new UserManager();
        LoginAccount account = manager.getCurrentUser();
        ParamBuilder paramBuilder = new ParamBuilder(imUrl + "getFriendListByConition")
                .put("userAccount", account.getMemberId() + "")
                .put("pageSize", pageSize)
                .put("currentPage", currentPage <= 1 ? 1 : currentPage)
                .withToken();
        return paramBuilder.toJsonRequest();
    }

    public HttpRequest detectVersion() {
        // Builds the envelope shared with submitFeedback, uploadFile and the message calls:
        // params, then content, then header and body, with body holding method and data. The
        // header's key, module and operator are always empty strings. versionId comes from
        // AppConfig.getVersionCode and platform is the literal 2.
        Map<String, Object> params = new ArrayMap<>();
        Map<String, Object> content = new ArrayMap<>();
        Map<String, Object> header = new ArrayMap<>();
        Map<String, Object> body = new ArrayMap<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("versionId", AppConfig.getVersionCode());
        data.put("platform", 2);
        body.put("data", data);
        body.put("method", "versionDetect");
        content.put("body", body);
        header.put("key", "");
        header.put("module", "");
        header.put("operator", "");
        content.put("header", header);
        params.put("content", content);
        return new ParamBuilder(ossUploadUrl+"api").put("params", params).toJsonRequest();
    }

    public HttpRequest submitFeedback(String content) {
        // The envelope map is named content1 because the parameter already uses the name content.
        // data.content holds the feedback text, and memberId comes from the current user.
        Map<String, Object> params = new ArrayMap<>();
        Map<String, Object> content1 = new ArrayMap<>();
        Map<String, Object> header = new ArrayMap<>();
        Map<String, Object> body = new ArrayMap<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("content", content);
        data.put("memberId", new UserManager().getCurrentUser().getMemberId());
        data.put("platform", 2);
        body.put("data", data);
        body.put("method", "feedback");
        content1.put("body", body);
        header.put("key", "");
        header.put("module", "");
        header.put("operator", "");
        content1.put("header", header);
        params.put("content", content1);
        return new ParamBuilder(ossUploadUrl+"api").put("params", params).toJsonRequest();
    }

    public HttpRequest uploadFile(String fileName, String fileData) {
        // Sends one file per request. info is a list with a single item whose fileType is fixed to
        // "image" and whose content travels inline as binaryData. data.action is fixed to "aws".
        Map<String, Object> params = new ArrayMap<>();
        Map<String, Object> content = new ArrayMap<>();
        Map<String, Object> header = new ArrayMap<>();
        Map<String, Object> body = new ArrayMap<>();
        Map<String, Object> data = new ArrayMap<>();
        List<Object> info=new ArrayList<>();
        Map<String,Object> item=new ArrayMap<>();
        item.put("fileName",fileName);
        item.put("fileType","image");
        item.put("binaryData",fileData);
        info.add(item);
        data.put("info",info);
        data.put("action", "aws");
        body.put("data", data);
        body.put("method", "uploadFile");
        content.put("body", body);
        header.put("key", "");
        header.put("module", "");
        header.put("operator", "");
        content.put("header", header);
        params.put("content", content);
        HttpRequest httpRequest=new ParamBuilder(ossUploadUrl+"api").put("params", params).toJsonRequest();
        // The file content rides inside the JSON body. This is the only request in the class that
        // sets its own timeout, at 120000.
        httpRequest.setTimeout(120000);
        return httpRequest;
    }

    public HttpRequest updateMessageStatus(long userId,long[] msgId) {
        // Posts to ossNoticeUrl directly, without the "api" suffix used with ossUploadUrl. The
        // keys Id and UserId are capitalised as written, and msgId is sent as the whole array.
        Map<String, Object> params = new ArrayMap<>();
        Map<String, Object> content = new ArrayMap<>();
        Map<String, Object> header = new ArrayMap<>();
        Map<String, Object> body = new ArrayMap<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("Id", msgId);
        data.put("UserId", userId);
        body.put("data", data);
        body.put("method", "updateMessageStatus");
        content.put("body", body);
        header.put("key", "");
        header.put("module", "");
        header.put("operator", "");
        content.put("header", header);
        params.put("content", content);
        return new ParamBuilder(ossNoticeUrl).put("params", params).toJsonRequest();
    }

    /**
     * Defaults: a pageSize of 0 or less becomes 10 and a page of 0 or less becomes 1, so (page 0,
     * pageSize 0) asks for page 1 of 10. SendCompanyId is sent only when positive, and TypeId only
     * for a non-null, non-empty array. companyId is always sent, even when 0.
     */
    public HttpRequest queryMessages(long userId,String[] typeId, long sendCompanyId,long companyId, int page, int pageSize) {
        Map<String, Object> params = new ArrayMap<>();
        Map<String, Object> content = new ArrayMap<>();
        Map<String, Object> header = new ArrayMap<>();
        Map<String, Object> body = new ArrayMap<>();
        Map<String, Object> data = new ArrayMap<>();
        data.put("UserId", userId);
        if(sendCompanyId>0){
            data.put("SendCompanyId",sendCompanyId);
        }
        data.put("companyId",companyId);
        if(null != typeId && typeId.length > 0){
            data.put("TypeId",typeId);
        }
        data.put("pageSize",pageSize<=0?10:pageSize);
        data.put("currentPage",page<=0?1:page);
        body.put("data",data);
        body.put("method", "queryMessage");
        content.put("body", body);
        header.put("key", "");
        header.put("module", "");
        header.put("operator", "");
        content.put("header", header);
        params.put("content", content);
        return new ParamBuilder(ossNoticeUrl).put("params",params).toJsonRequest();
    }

    public HttpRequest getBacklogAuth() {
        // Trade calls all go to tradeUrl itself. The serviceId picks the operation, and
        // toParamRequest finishes them instead of the toJsonRequest used by the user-service
        // calls.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobileBacklogAuth").
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest submitPurchaseOrder(int version, long companyId, String billNumber) {
        // companyId and lockVersion go out as numbers; poId carries billNumber.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_submitPurchaseOrder").
                put("companyId", companyId).
                put("poId", billNumber).
                put("lockVersion", version).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest cancelPoChange(long companyId, String pcno) {
        // Here companyId is turned into a String with an empty-string prefix, unlike
        // submitPurchaseOrder, which sends the long.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_cancelPoChange").
                put("companyId", "" + companyId).
                put("pocId", pcno).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest submitPoChange(long companyId, String pcno) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_submitPoChange").
                put("companyId", "" + companyId).
                put("pocId", "" + pcno).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest vendorReceivePoAnswer(String companyId, String vendorId, String poaNo) {
        // All three ids are passed through as the caller's Strings; the answer number goes out as
        // poAnswerId.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_vendorReceivePoAnswer").
                put("companyId", companyId).
                put("poAnswerId", poaNo).
                put("vendorId", vendorId).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest vendorRefuseReceivePoAnswer(String companyId, String vendorId, String poaNo) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_vendorRefuseReceivePoAnswer").
                put("companyId", "" + companyId).
                put("poAnswerId", poaNo).
                put("vendorId", vendorId).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest quickSubmitAnswerPo(long vendorId, String poAnswerId) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_quickSubmitAnswerPo").
                put("companyId", "" + vendorId).
                put("poaId", poAnswerId).
                put("poId", poAnswerId).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest acceptPocNotice(long companyId, String pcno) {
        // acceptPocNotice and refusePocNotice send identical fields and differ only in serviceId.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_acceptPocNotice").
                put("companyId", "" + companyId).
                put("pocId", pcno).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest refusePocNotice(long companyId, String pcno) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_refusePocNotice").
                put("companyId", "" + companyId).
                put("pocId", pcno).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPoListByStatus1(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        // A lineCount of 0 or less defaults to 5 and a currentPage of 0 or less to 1. The company
        // ids go out as an array under companyId.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePoListByStatus1").
                put("companyId", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPoListByStatus3(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePoListByStatus3").
                put("companyId", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPoAnswerListByStatus1Or2(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        // Same defaults as getPoListByStatus1, but the company array travels under companyIdList.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePoAnswerListByStatus1Or2").
                put("companyIdList", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPoAnswerListByStatus4(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePoAnswerListByStatus4").
                put("companyIdList", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPoChangeListByStatus1(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePoChangeListByStatus1").
                put("companyId", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPocNoticeListByStatus1(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePocNoticeListByStatus1").
                put("companyId", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPocNoticeListByStatus2(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePocNoticeListByStatus2").
                put("companyId", companyIds).
                put("lineCount", lineCount <= 0 ? 5 : lineCount).
                put("currentPage", currentPage <= 0 ? 1 : currentPage).
                put("pageSize", currentPage <= 0 ? 100 : pageSize).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getCustomerPrListByStatus2(String[] companyIds, int currentPage, int pageSize, int lineCount) {
        // Same defaulting as the other status lists; the extra parentheses do not change the
        // values.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobileCustomerPrByStatus2").
                put("companyId", companyIds).
                put("lineCount", (lineCount <= 0 ? 5 : lineCount)).
                put("currentPage", (currentPage <= 0 ? 1 : currentPage)).
                put("pageSize", (currentPage <= 0 ? 100 : pageSize)).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest findPurchaseOrders(String poStatus, int pageSize, int currentPage, String keyword) {
        // The company filter comes from SyncManager.getInstance().getTypes() at call time. Status,
        // paging and keyword are passed through with no defaults.
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findPurchaseOrderListByCondition").
                put("status", poStatus).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("companyId", SyncManager.getInstance().getTypes()).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getPoWorkbenchBillCount() {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // Takes no arguments; the only variable input is the SyncManager filter under companyId.
        pb.put("serviceId", "B03_mobilePoWorkbenchBillCount").
                put("companyId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findPoChanges(String pcStatus, int pageSize, int currentPage, String keyword) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findPoChangeListByCondition").
                put("status", pcStatus).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("companyId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findReceiveOrders(String roStatus, int pageSize, int currentPage, String keyword) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findReceiveOrderListByCondition").
                put("status", roStatus).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("companyId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getReceivablePoList(int pageSize, int currentPage, String keyword) {
        // The keyword travels as queryKey rather than searchKey. The SyncManager filter is put
        // after the token and common steps, under companyIdList.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobileCanReceivePoListByCondition").
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("queryKey", keyword).
                withToken().
                withCommonParam();
        pb.put("companyIdList", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest getPrList(boolean isAcCtrl, int pageSize, int currentPage, String keyword) {
        // prType is 1 when isAcCtrl is false and 2 when it is true.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobilePrListByCondition").
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("prType", !isAcCtrl ? 1 : 2).
                withToken().
                withCommonParam();
        pb.put("companyId", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest findSalesOrders(String soStatus, int pageSize, int currentPage, String keyword) {
        // vendorIdList and searchKey are nested inside a searchInfo map, instead of sitting at the
        // top level as in findPurchaseOrders.
        Map<String, Object> searchParams = new ArrayMap<>();
        searchParams.put("vendorIdList", SyncManager.getInstance().getTypes());
        searchParams.put("searchKey", keyword);
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_findSalesOrderListByCondition").
                put("status", soStatus).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchInfo", searchParams).
                withCommonParam().
                withToken();
        return pb.toParamRequest();
    }

    public HttpRequest getStatus1Or2PoAnswerList(String poAnswerStatus, int pageSize, int currentPage, String keyword) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_mobileStatus1Or2PoAnswerListByCondition").
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("queryKey", keyword).
                put("status", poAnswerStatus).
                withToken().
                withCommonParam();
        pb.put("companyIdList", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest findPoAnswers(String vStatus, int pageSize, int currentPage, String keyword) {
        // The status goes under vStatus and the SyncManager filter under vendorId, unlike the
        // purchase-side searches.
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findPoAnswerListByCondition").
                put("vStatus", vStatus).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("vendorId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getSoWorkbenchBillCount() {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        List<String> sp = new ArrayList<>();
        UserManager userManager = new UserManager();
        LoginAccount userRecord = userManager.getCurrentUser();
        sp.add(userRecord.getCompanyId());
        pb.put("serviceId", "B03_mobileSoWorkbenchBillCount").
                put("companyId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findSocNotices(String vStatus, int pageSize, int currentPage, String keyword) {
        // Same field set as findPoAnswers, differing only in serviceId.
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findSocNoticeListByCondition").
                put("vStatus", vStatus).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("vendorId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findPocNotices(String status, int pageSize, int currentPage, String keyword) {
        // Uses plain status, but still sends the filter under vendorId.
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findPocNoticeListByCondition").
                put("status", status).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("vendorId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findDeliveryOrders(String status, int pageSize, int currentPage, String keyword) {
        // Sales-side delivery search, yet the filter goes under companyId.
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B03_findDeliveryOrderListByCondition").
                put("status", status).
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                put("companyId", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getDeliverableSoList(int pageSize, int currentPage, String keyword) {
        // Mirrors getReceivablePoList: queryKey for the keyword, companyIdList for the filter.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobileCanDeliverySoListByCondition").
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("queryKey", keyword).
                withToken().
                withCommonParam();
        pb.put("companyIdList", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest getSrList(int pageSize, int currentPage, String keyword) {
        // getSrList and getCprList send identical fields and differ only in serviceId.
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobileSrListByCondition").
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                withToken().
                withCommonParam();
        pb.put("companyId", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest getCprList(int pageSize, int currentPage, String keyword) {
        ParamBuilder pb = new ParamBuilder(tradeUrl).
                put("serviceId", "B03_mobileCprListByCondition").
                put("pageSize", pageSize).
                put("currentPage", currentPage).
                put("searchKey", keyword).
                withToken().
                withCommonParam();
        pb.put("companyId", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest findCurrencies(String companyId) {
        // B01 service ids fetch master data for one company, given as a String id.
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B01_findCurrencyList").
                put("companyId", companyId).
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findTaxes(String companyId, boolean forSales) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // taxStyle is "1" for sales and "2" otherwise.
        pb.put("serviceId", "B01_findTaxList").
                put("companyId", companyId).
                put("taxStyle", forSales ? "1" : "2").
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findPayWays(String companyId, boolean forSales) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // payWayType runs the opposite way from taxStyle: "2" for sales and "1" otherwise. Keep
        // this in mind when editing either method.
        pb.put("serviceId", "B01_findCompanyPayWayList").
                put("companyId", companyId).
                put("payWayType", forSales ? "2" : "1").
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findVendors(String companyId) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // Requests a single page of up to 500 vendors; nothing here asks for later pages.
        pb.put("serviceId", "B01_findVendorList").
                put("companyId", companyId).
                put("currentPage", 1).
                put("pageSize", 500).
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findInventoriesPriceList(String companyId, String vendorId, String currencyId, String taxId, String conditionId, String payWayId, String prodKey, int currentPage) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // Page size is fixed at 20, and currentPage is sent as given, without the clamp
        // findInventories applies.
        pb.put("serviceId", "B01_findProdInPriceList").
                put("companyId", companyId).
                put("vendorId", vendorId).
                put("currencyId", currencyId).
                put("taxId", taxId).
                put("conditionId", conditionId).
                put("payWayId", payWayId).
                put("prodKey", prodKey).
                put("currentPage", currentPage).
                put("pageSize", 20).
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findLogistics() {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // The only call with no business fields, just serviceId, the token and the common block.
        pb.put("serviceId", "B01_findLogisticsList").
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getTakeListByVendor(String companyId, String vendorId) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        pb.put("serviceId", "B01_getTakeListByVendorId").
                put("companyId", companyId).
                put("vendorId", vendorId).
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findAddresses(String companyId, boolean forSales, boolean own) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // addressType is "1" for sales and "2" otherwise. isTakePoint is "1" when own is true and
        // "0" otherwise. companyId is put between the token and common steps.
        pb.put("serviceId", "B01_findCompanyAddressList").
                put("addressType", forSales ? "1" : "2").
                put("isTakePoint", own ? "1" : "0").
                withToken().put("companyId", companyId). withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findConditions(String companyId, boolean forSales ) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // conditionType follows the taxStyle convention: "1" for sales and "2" otherwise.
        pb.put("serviceId", "B01_findCompanyConditionList").
                put("conditionType", forSales ? "1" : "2").
                put("companyId", companyId).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getDeliverListByCustomer(String companyId, String customerId) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // The customer goes under customerId, and companyId stays the caller's own company.
        pb.put("serviceId", "B01_getDeliverListByCustomerId").
                put("customerId", customerId).
                put("companyId", companyId).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getDeliveryInfoByNo(String deliveryFormNo) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // formNo takes the delivery number; the SyncManager filter is added afterwards under
        // companyIdList.
        pb.put("serviceId", "B03_mobileDeliveryInfoByNo").
                put("formNo", deliveryFormNo).
                withToken().
                withCommonParam();
        pb.put("companyIdList", SyncManager.getInstance().getTypes());
        return pb.toParamRequest();
    }

    public HttpRequest saveDeliveryOrder(Map deliverMap) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // The caller's map goes unchanged under the key "hearMap".
        pb.put("serviceId", "B03_addSaveDeliveryOrder").
                put("hearMap", deliverMap).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest findInventories(int currentPage, String customerId, String keyword) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // A currentPage of 0 or less becomes 1, and pageSize is fixed at 20. The customerId
        // parameter is sent as companyId, and invKey is added only for a non-empty keyword.
        pb.put("serviceId","B01_findInvList").put("currentPage", (currentPage <= 0 ? 1 : currentPage)).
                put("pageSize", 20).put("companyId", customerId).withToken().withCommonParam();
        if (!TextUtils.isEmpty(keyword)) {
            pb.put("invKey",keyword);
        }
        return pb.toParamRequest();
    }

    public HttpRequest findInventoryLocations(int currentPage, String customerId, String invId, String keyword) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // Same paging and keyword rule as findInventories, adding invId and using invLocationKey
        // as the keyword key.
        pb.put("serviceId","B01_findInvLocationByInv").put("currentPage", (currentPage <= 0 ? 1 : currentPage)).
                put("pageSize", 20).put("companyId", customerId).put("invId",invId).withToken().withCommonParam();
        if (!TextUtils.isEmpty(keyword)) {
            pb.put("invLocationKey",keyword);
        }
        return pb.toParamRequest();
    }

    public HttpRequest getReceiveInfoByNo(String receiveFormNo) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // Unlike getDeliveryInfoByNo, the companyIdList filter is put before the token and common
        // steps.
        pb.put("serviceId", "B03_mobileReceiveInfoByNo").
                put("formNo", receiveFormNo).
                put("companyIdList", SyncManager.getInstance().getTypes()).
                withToken().
                withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest saveReceiveOrder(Map<String,Object> reMap) {
        ParamBuilder pb = new ParamBuilder(tradeUrl);
        // The caller's map goes unchanged under the key "receiveHear".
        pb.put("serviceId", "B03_addSaveReceiveOrder").
                put("receiveHear", reMap).
                withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getRoInfoByCondition(String roNo) {
        //B03_mobileRoInfoByCondition
        ParamBuilder pb=new ParamBuilder(tradeUrl);
        // Filters by the signed-in user's own companyId, while getDoInfoByCondition uses the
        // SyncManager filter.
        pb.put("serviceId","B03_mobileRoInfoByCondition")
                .put("roFormNo",roNo)
                .put("companyId",new UserManager().getCurrentUser().getCompanyId())
                .withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest savePurchaseReturn(Map<String,Object> params) {
        //B03_mobileAddSavePurchaseReturn
        ParamBuilder pb=new ParamBuilder(tradeUrl);
        // The return details map is passed through under purchaseReturnInfo.
        pb.put("serviceId","B03_mobileAddSavePurchaseReturn")
                .put("purchaseReturnInfo",params)
                .withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest getDoInfoByCondition(String doNo) {
        //B03_mobileDoInfoByCondition
        ParamBuilder pb=new ParamBuilder(tradeUrl);
        // The SyncManager filter goes under companyId alongside the delivery form number.
        pb.put("serviceId","B03_mobileDoInfoByCondition")
                .put("doFormNo",doNo)
                .put("companyId", SyncManager.getInstance().getTypes())
                .withToken().withCommonParam();
        return pb.toParamRequest();
    }

    public HttpRequest saveSalesReturn(Map<String,Object> params) {
        //B03_mobileAddSaveSalesReturn
        ParamBuilder pb=new ParamBuilder(tradeUrl);
        // Sales-side counterpart of savePurchaseReturn; the map travels under saleReturnInfo.
        pb.put("serviceId","B03_mobileAddSaveSalesReturn")
                .put("saleReturnInfo",params)
                .withToken().withCommonParam();
        return pb.toParamRequest();
    }

}
