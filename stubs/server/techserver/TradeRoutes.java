// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): trade server routes.
package techserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;

import static techserver.TechServer.json;
import static techserver.TechServer.number;
import static techserver.TechServer.ok;
import static techserver.TechServer.set;
import static techserver.TechServer.strings;
import static techserver.TechServer.text;

/**
 * The trade server (relaseTRADE = /trade): one URL, the serviceId inside the params, routed as "trade/&lt;serviceId&gt;".
 * Data: trade-seed.json (documents and lookups) on top of seed.json (companies, members). The caller is the member of
 * the token; the companies it acts for are its authCompanyIds, and the company ids a request names are cut down to
 * those. Replies: {success:true, errorCode:"0", errorMsg:"", ...payload at top level}; a failure is success:false with
 * errorCode "03xxx" and a message the app shows. Paged lists: currentPage (1-based), pageSize (20), totalCount.
 * Naming as the app reads it: purchase-side documents (PO, answer, PO change, receipt, purchase return) carry
 * companyId = buyer and vendorId = seller; deliveries and sales returns carry companyId = seller and customerId =
 * buyer; sales orders carry vendorId = seller and customerId = buyer.
 */
final class TradeRoutes {

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    private static final String[] DOC_TABLES = {"purchaseOrders", "salesOrders", "deliveryOrders", "receiveOrders",
            "purchaseReturns", "salesReturns", "poChanges", "soChanges"};
    private static final List<String> PARTY_KEYS = Arrays.asList("vendorName", "vendorAbbr", "companyName", "companyAbbr",
            "customerName", "customerAbbr");
    private static final String[] ALL_MISSION_TYPES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

    private final TechServer.Data d;

    private TradeRoutes(TechServer s) {
        this.d = s.data;
    }

    /** One trade endpoint, given the resolved caller. */
    private interface Handler {
        JSONObject handle(Ctx x) throws Exception;
    }

    /** The call and its caller: member, the companies it acts for. */
    private static final class Ctx {
        final TechServer.Call c;
        final JSONObject me;
        final List<Long> mine = new ArrayList<>();

        Ctx(TechServer.Call c) {
            this.c = c;
            this.me = c.me();
            for (String id : strings(me.opt("authCompanyIds"))) if (number(id) > 0) mine.add(number(id));
            if (mine.isEmpty() && me.optLong("companyId") > 0) mine.add(me.optLong("companyId"));
        }

        /** The first non-empty param among keys ("searchInfo.x" reads a nested one). */
        Object param(String... keys) {
            for (String k : keys) {
                Object v = k.contains(".") ? c.obj(k.substring(0, k.indexOf('.'))).opt(k.substring(k.indexOf('.') + 1))
                        : c.params.opt(k);
                if (!strings(v).isEmpty()) return v;
            }
            return null;
        }

        /** The company ids named by the first present key, kept to the caller's; none named = all the caller's. */
        Set<Long> scope(String... keys) {
            Set<Long> out = new LinkedHashSet<>();
            List<String> asked = strings(param(keys));
            if (asked.isEmpty()) out.addAll(mine);
            for (String a : asked) if (mine.contains(number(a))) out.add(number(a));
            return out;
        }

        /** One company of the caller: the named one when it is the caller's, none named = the caller's first; another is refused. */
        long own(String key) {
            long asked = number(c.params.opt(key));
            if (mine.contains(asked)) return asked;
            if (mine.isEmpty()) throw new TechServer.Fail("03001", "当前账号未加入企业");
            if (!strings(c.params.opt(key)).isEmpty()) throw new TechServer.Fail("03002", "无权访问该企业");
            return mine.get(0);
        }

        String kw() {
            return text(param("searchKey", "queryKey", "searchInfo.searchKey")).trim().toLowerCase(Locale.ROOT);
        }
    }

    static void register(TechServer s) {
        s.data.include(TechServer.loadJson("/techserver/trade-seed.json"));
        TradeRoutes t = new TradeRoutes(s);
        t.prepare();
        Map<String, Handler> r = new LinkedHashMap<>();
        // order lists (J3)
        r.put("B03_findPurchaseOrderListByCondition", x -> t.list(x, "poList", "purchaseOrders", t.buyer(x.scope("companyId")), t::poRow, "status", "status"));
        r.put("B03_findPoChangeListByCondition", x -> t.list(x, "pocList", "poChanges", t.onPo(t.buyer(x.scope("companyId"))), t::pocRow, "status", "status"));
        r.put("B03_findReceiveOrderListByCondition", x -> t.list(x, "receiveOrderList", "receiveOrders", t.buyer(x.scope("companyId")), t::roRow, "status", "status"));
        r.put("B03_mobileCanReceivePoListByCondition", x -> t.list(x, "purchaseOrderList", "purchaseOrders", t.buyer(x.scope("companyIdList", "companyId")).and(t::receivable), t::poRow, null, null));
        r.put("B03_mobilePrListByCondition", x -> t.list(x, "prList", "purchaseReturns", t.buyer(x.scope("companyId")).and(pr -> x.c.str("prType").isEmpty() || pr.optString("prType").equals(x.c.str("prType"))), t::prRow, "status", "status"));
        r.put("B03_findSalesOrderListByCondition", x -> t.list(x, "saleOrderList", "salesOrders", t.seller(x.scope("searchInfo.vendorIdList", "vendorIdList", "vendorId", "companyId")), t::soRow, "status", "status"));
        r.put("B03_mobileStatus1Or2PoAnswerListByCondition", x -> t.list(x, "poAnswerList", "purchaseOrders", t.seller(x.scope("companyIdList", "companyId")), t::answerRow, "status", "status", "1", "2"));
        r.put("B03_findPoAnswerListByCondition", x -> t.list(x, "poList", "purchaseOrders", t.seller(x.scope("vendorId", "companyId")).and(po -> po.optInt("vStatus") > 0), t::answerRow, "vStatus", "vStatus"));
        r.put("B03_findSocNoticeListByCondition", x -> t.list(x, "soList", "soChanges", t.onSo(t.seller(x.scope("vendorId", "companyId"))), t::socRow, "vStatus", "status"));
        r.put("B03_findPocNoticeListByCondition", x -> t.list(x, "socList", "poChanges", t.onPo(t.seller(x.scope("vendorId", "companyId"))).and(p -> p.optInt("vStatus") > 0), t::pocNoticeRow, "status", "vstatus"));
        r.put("B03_findDeliveryOrderListByCondition", x -> t.list(x, "deliveryDetaiList", "deliveryOrders", t.company(x.scope("companyId")), t::doRow, "status", "status"));
        r.put("B03_mobileCanDeliverySoListByCondition", x -> t.list(x, "salesOrderList", "salesOrders", t.seller(x.scope("companyIdList", "companyId")).and(t::deliverable), t::soRow, null, null));
        r.put("B03_mobileCprListByCondition", x -> t.list(x, "prList", "purchaseReturns", t.seller(x.scope("companyId", "vendorId")).and(pr -> pr.optInt("status") == 2 && pr.optInt("vStatus") > 0), t::cprRow, "status", "status"));
        r.put("B03_mobileSrListByCondition", x -> t.list(x, "salesReturnList", "salesReturns", t.company(x.scope("companyId")), t::srRow, "status", "status"));
        // missions (J11): the pending documents with their lines (lineCount of them)
        r.put("B03_mobileBacklogAuth", x -> ok("resultList", new JSONArray(x.mine.isEmpty() ? new ArrayList<String>() : Arrays.asList(ALL_MISSION_TYPES))));
        r.put("B03_mobilePoListByStatus1", x -> t.missions(x, "mobilePoList", "purchaseOrders", t.buyer(x.scope("companyId")).and(t.status(1)), t::poMission));
        r.put("B03_mobilePoListByStatus3", x -> t.missions(x, "mobilePoList", "purchaseOrders", t.buyer(x.scope("companyId")).and(t.status(3)), t::poMission));
        r.put("B03_mobilePoChangeListByStatus1", x -> t.missions(x, "pocList", "poChanges", t.onPo(t.buyer(x.scope("companyId"))).and(t.status(1)), t::pocMission));
        r.put("B03_mobilePoAnswerListByStatus1Or2", x -> t.missions(x, "poAnswerList", "purchaseOrders", t.seller(x.scope("companyIdList", "companyId")).and(t.vStatus(1, 2)), t::answerMission));
        r.put("B03_mobilePoAnswerListByStatus4", x -> t.missions(x, "poAnswerList", "purchaseOrders", t.seller(x.scope("companyIdList", "companyId")).and(t.vStatus(4)), t::answerMission));
        r.put("B03_mobilePocNoticeListByStatus1", x -> t.missions(x, "pocNoticeList", "poChanges", t.onPo(t.seller(x.scope("companyId", "companyIdList"))).and(t.vStatus(1)), t::pocNoticeMission));
        r.put("B03_mobilePocNoticeListByStatus2", x -> t.missions(x, "pocNoticeList", "poChanges", t.onPo(t.seller(x.scope("companyId", "companyIdList"))).and(t.vStatus(2)), t::pocNoticeMission));
        r.put("B03_mobileCustomerPrByStatus2", x -> t.missions(x, "cprList", "purchaseReturns", t.seller(x.scope("companyId", "companyIdList")).and(t.status(2)).and(t.vStatus(2)), t::cprMission));
        // workbench (J2)
        r.put("B03_mobilePoWorkbenchBillCount", t::buyCounts);
        r.put("B03_mobileSoWorkbenchBillCount", t::sellCounts);
        // status actions (J11)
        r.put("B03_submitPurchaseOrder", t::submitPurchaseOrder);
        r.put("B03_cancelPoChange", t::cancelPoChange);
        r.put("B03_submitPoChange", x -> t.pocStep(x, false, 1, 2, 1, "待发送"));
        r.put("B03_acceptPocNotice", t::acceptPocNotice);
        r.put("B03_refusePocNotice", x -> t.pocStep(x, true, 1, 5, 6, "待回复"));
        r.put("B03_quickSubmitAnswerPo", t::quickSubmitAnswer);
        r.put("B03_vendorReceivePoAnswer", x -> t.answerStep(x, 2, 0, "待接收", 1));
        r.put("B03_vendorRefuseReceivePoAnswer", x -> t.answerStep(x, 6, 8, "待接收或待答复", 1, 2));
        // goods: lookups by number and saves (J4-J7, J9)
        r.put("B03_mobileDeliveryInfoByNo", t::deliveryInfo);
        r.put("B03_addSaveDeliveryOrder", t::saveDelivery);
        r.put("B03_mobileReceiveInfoByNo", t::receiveInfo);
        r.put("B03_addSaveReceiveOrder", t::saveReceive);
        r.put("B03_mobileRoInfoByCondition", t::roInfo);
        r.put("B03_mobileAddSavePurchaseReturn", t::savePurchaseReturn);
        r.put("B03_mobileDoInfoByCondition", t::doInfo);
        r.put("B03_mobileAddSaveSalesReturn", t::saveSalesReturn);
        // lookups (J10)
        r.put("B01_findInvList", t::inventories);
        r.put("B01_findInvLocationByInv", t::locations);
        r.put("B01_findCompanyAddressList", x -> t.addresses(x, "addressList", x.own("companyId"), x.c.str("addressType"), "1".equals(x.c.str("isTakePoint"))));
        r.put("B01_getTakeListByVendorId", x -> t.addresses(x, "vendorTakeList", x.c.num("vendorId"), "", true));
        r.put("B01_getDeliverListByCustomerId", x -> t.addresses(x, "cusDeliverList", x.c.num("customerId"), "2", false));
        r.put("B01_findLogisticsList", x -> ok("logisticsList", t.table("logistics", null, null)));
        r.put("B01_findCompanyConditionList", x -> ok("conditionList", t.table("conditions", "conditionType", x.c.str("conditionType"))));
        r.put("B01_findCurrencyList", x -> ok("currencyList", t.table("currencies", null, null)));
        r.put("B01_findTaxList", x -> ok("taxList", t.table("taxes", "taxStyle", x.c.str("taxStyle"))));
        r.put("B01_findCompanyPayWayList", x -> ok("payWayList", t.table("payWays", "payWayType", x.c.str("payWayType"))));
        r.put("B01_findVendorList", t::vendors);
        r.put("B01_findProdInPriceList", t::priceListProducts);
        for (Map.Entry<String, Handler> e : r.entrySet()) {
            Handler h = e.getValue();
            s.route("trade/" + e.getKey(), c -> h.handle(new Ctx(c)));
        }
    }

    // ------------------------------------------------------------------ seed preparation

    /** Gives every document a createDate (from formDate) and purchase orders an auditDate. */
    private void prepare() {
        for (String table : DOC_TABLES) {
            for (JSONObject doc : d.rows(table)) {
                if (!doc.has("createDate")) {
                    set(doc, "createDate", millis(doc.optString("formDate")) + 9 * 3600_000L + (doc.optLong("id") % 60) * 60_000L);
                }
                if (table.equals("purchaseOrders") && !doc.has("auditDate") && doc.optInt("status") > 1) {
                    set(doc, "auditDate", doc.optLong("createDate") + 3600_000L);
                }
            }
        }
    }

    private static long millis(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(ZONE);
        try {
            return f.parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }

    private static String today() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(ZONE);
        return f.format(System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ generic list, filters, paging

    /** Filters the table's documents, maps them to rows, filters by status and keyword, pages. */
    private JSONObject list(Ctx x, String key, String table, Predicate<JSONObject> keep, Function<JSONObject, JSONObject> row,
                            String statusParam, String statusField, String... defaults) {
        String want = statusParam == null ? "" : x.c.str(statusParam).trim();
        String kw = x.kw();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject doc : docs(table)) {
            if (!keep.test(doc)) continue;
            JSONObject r = row.apply(doc);
            String st = statusField == null ? "" : text(r.opt(statusField));
            if (!want.isEmpty() && !want.equals(st)) continue;
            if (want.isEmpty() && defaults.length > 0 && !Arrays.asList(defaults).contains(st)) continue;
            if (!kw.isEmpty() && !matches(r, kw)) continue;
            rows.add(r);
        }
        return page(x, key, rows);
    }

    /** A mission list: like list() with the document lines (at most lineCount) under the key the app reads. */
    private JSONObject missions(Ctx x, String key, String table, Predicate<JSONObject> keep, Function<JSONObject, JSONObject> row) {
        int lineCount = (int) Math.max(1, x.c.num("lineCount") <= 0 ? 5 : x.c.num("lineCount"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject doc : docs(table)) {
            if (!keep.test(doc)) continue;
            JSONObject r = row.apply(doc);
            for (String k : new ArrayList<>(keysOf(r))) {
                JSONArray lines = k.endsWith("LineList") || k.equals("lineList") ? r.optJSONArray(k) : null;
                if (lines == null || lines.length() <= lineCount) continue;
                JSONArray cut = new JSONArray();
                for (int i = 0; i < lineCount; i++) cut.put(lines.opt(i));
                set(r, k, cut);
            }
            rows.add(r);
        }
        return page(x, key, rows);
    }

    private JSONObject page(Ctx x, String key, List<JSONObject> rows) {
        int size = (int) x.c.num("pageSize");
        if (size <= 0) size = 20;
        int current = (int) Math.max(1, x.c.num("currentPage"));
        JSONArray out = new JSONArray();
        long from = (long) (current - 1) * size;
        for (long i = from; i < rows.size() && i < from + size; i++) out.put(rows.get((int) i));
        return ok(key, out, "totalCount", rows.size(), "currentPage", current, "pageSize", size);
    }

    /** Keyword: part of a form number or of a party name, case-insensitive. */
    private static boolean matches(JSONObject row, String kw) {
        for (String k : keysOf(row)) {
            if (k.endsWith("FormNo") || PARTY_KEYS.contains(k)) {
                if (text(row.opt(k)).toLowerCase(Locale.ROOT).contains(kw)) return true;
            }
        }
        return false;
    }

    private static List<String> keysOf(JSONObject o) {
        List<String> keys = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) keys.add(it.next());
        return keys;
    }

    /** The documents of a table, newest first. */
    private List<JSONObject> docs(String table) {
        List<JSONObject> all = d.rows(table);
        all.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("createDate")).thenComparingLong(o -> o.optLong("id")).reversed());
        return all;
    }

    private Predicate<JSONObject> buyer(Set<Long> ids) {
        return doc -> ids.contains(doc.optLong("companyId"));
    }

    private Predicate<JSONObject> company(Set<Long> ids) {
        return doc -> ids.contains(doc.optLong("companyId"));
    }

    private Predicate<JSONObject> seller(Set<Long> ids) {
        return doc -> ids.contains(doc.optLong("vendorId"));
    }

    /** A test on the purchase order a change document belongs to. */
    private Predicate<JSONObject> onPo(Predicate<JSONObject> poTest) {
        return doc -> {
            JSONObject po = byId("purchaseOrders", doc.opt("poId"));
            return po != null && poTest.test(po);
        };
    }

    private Predicate<JSONObject> onSo(Predicate<JSONObject> soTest) {
        return doc -> {
            JSONObject so = byId("salesOrders", doc.opt("soId"));
            return so != null && soTest.test(so);
        };
    }

    private Predicate<JSONObject> status(int... values) {
        return doc -> contains(values, doc.optInt("status"));
    }

    private Predicate<JSONObject> vStatus(int... values) {
        return doc -> contains(values, doc.optInt("vStatus"));
    }

    private static boolean contains(int[] values, int v) {
        for (int x : values) if (x == v) return true;
        return false;
    }

    /** A purchase order the buyer can receive goods for: to receive or part received, something left. */
    private boolean receivable(JSONObject po) {
        if (po.optInt("status") != 4 && po.optInt("status") != 5) return false;
        for (JSONObject l : lines(po)) if (waitReceive(l) > 0) return true;
        return false;
    }

    /** A sales order the seller can deliver from: to deliver or part delivered, something left. */
    private boolean deliverable(JSONObject so) {
        if (so.optInt("status") != 1 && so.optInt("status") != 2) return false;
        for (JSONObject l : lines(so)) if (waitDelivery(l) > 0) return true;
        return false;
    }

    // ------------------------------------------------------------------ data access

    private JSONObject byId(String table, Object id) {
        return text(id).isEmpty() ? null : d.find(table, "id", id);
    }

    private static List<JSONObject> lines(JSONObject doc) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = doc == null ? null : doc.optJSONArray("lines");
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    /** The document of a table holding a line with this id (line key), and the line: {doc, line} or null. */
    private JSONObject[] findLine(String table, String lineKey, Object lineId) {
        if (text(lineId).isEmpty()) return null;
        for (JSONObject doc : d.rows(table)) {
            for (JSONObject l : lines(doc)) if (text(l.opt(lineKey)).equals(text(lineId))) return new JSONObject[]{doc, l};
        }
        return null;
    }

    private JSONObject[] poLine(Object poLineId) {
        return findLine("purchaseOrders", "poLineId", poLineId);
    }

    private static double qty(JSONObject o, String key) {
        return o == null ? 0 : o.optDouble(key, 0);
    }

    private static double waitReceive(JSONObject poLine) {
        return qty(poLine, "qty") - qty(poLine, "receivedQty");
    }

    private static double waitDelivery(JSONObject soLine) {
        return qty(soLine, "qty") - qty(soLine, "deliveredQty");
    }

    private static double waitSign(JSONObject doLine) {
        return qty(doLine, "qty") - qty(doLine, "signedQty");
    }

    private static double returnable(JSONObject line) {
        return qty(line, "qty") - qty(line, "returnedQty");
    }

    /** A quantity or amount as JSON: whole numbers without a fraction, others to 4 places. */
    private static Object n(double v) {
        double r = Math.round(v * 10000) / 10000.0;
        return r == Math.rint(r) ? (Object) (long) r : (Object) r;
    }

    private static boolean sameNo(String a, String b) {
        return a != null && b != null && !b.trim().isEmpty() && a.trim().equalsIgnoreCase(b.trim());
    }

    private String newFormNo(String table, String key, String prefix) {
        long max = 20240000;
        for (JSONObject doc : d.rows(table)) {
            String no = doc.optString(key);
            if (no.startsWith(prefix) && no.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(no.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    /** A new document: id, form number, dates. */
    private JSONObject newDoc(String table, String noKey, String prefix) {
        return json("id", d.nextId(), noKey, newFormNo(table, noKey, prefix), "formDate", today(),
                "createDate", System.currentTimeMillis());
    }

    private static List<JSONObject> objects(Object v) {
        List<JSONObject> out = new ArrayList<>();
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        }
        return out;
    }

    private static TechServer.Fail fail(String code, String msg) {
        return new TechServer.Fail(code, msg);
    }

    /** The scalar header fields of a saved map (lists and nested maps left out), kept with the document. */
    private static JSONObject header(JSONObject h) {
        JSONObject out = new JSONObject();
        for (String k : keysOf(h)) {
            Object v = h.opt(k);
            if (!(v instanceof JSONArray) && !(v instanceof JSONObject)) set(out, k, v);
        }
        return out;
    }

    // ------------------------------------------------------------------ field builders

    /** prefix+Id/Name/Code/Abbr of a company of seed.json. */
    private void party(JSONObject row, String prefix, Object companyId) {
        JSONObject co = d.company(companyId);
        set(row, prefix + "Id", number(companyId));
        set(row, prefix + "Name", co == null ? "" : co.optString("companyName"));
        set(row, prefix + "Code", co == null ? "" : co.optString("companyCode"));
        set(row, prefix + "Abbr", co == null ? "" : co.optString("companyAbbr"));
    }

    /** Currency, tax, condition and pay way fields of the document the terms come from. */
    private void terms(JSONObject row, JSONObject src) {
        JSONObject cur = d.find("currencies", "id", src == null || !src.has("currencyId") ? 1 : src.opt("currencyId"));
        JSONObject local = d.find("currencies", "id", 1);
        JSONObject tax = src == null ? null : d.find("taxes", "id", src.opt("taxId"));
        JSONObject cond = src == null ? null : d.find("conditions", "id", src.opt("conditionId"));
        JSONObject pay = src == null ? null : d.find("payWays", "payWayId", src.opt("payWayId"));
        if (cur == null) cur = local;
        set(row, "currencyId", cur.opt("id"));
        for (String k : new String[]{"currencyCode", "currencyName", "currencySymbol", "amountDecimalNum", "priceDecimalNum"}) {
            set(row, k, cur.opt(k));
        }
        set(row, "pCurrencyCode", cur.optString("currencyCode"));
        set(row, "pCurrencyName", cur.optString("currencyName"));
        set(row, "localCurrencyId", local.opt("id"));
        set(row, "localCurrencyCode", local.optString("currencyCode"));
        set(row, "localCurrencyName", local.optString("currencyName"));
        set(row, "exchangeRate", 1);
        set(row, "taxId", tax == null ? "" : tax.opt("id"));
        set(row, "taxCode", tax == null ? "" : tax.optString("taxCode"));
        set(row, "taxName", tax == null ? "" : tax.optString("taxName"));
        set(row, "taxRate", tax == null ? 0 : tax.opt("taxRate"));
        set(row, "isContainTax", tax == null ? 1 : tax.opt("isContainTax"));
        set(row, "conditionId", cond == null ? "" : cond.opt("id"));
        set(row, "conditionCode", cond == null ? "" : cond.optString("conditionCode"));
        set(row, "conditionName", cond == null ? "" : cond.optString("conditionName"));
        set(row, "payWayId", pay == null ? "" : pay.opt("payWayId"));
        set(row, "payWayCode", pay == null ? "" : pay.optString("payWayCode"));
        set(row, "payWayName", pay == null ? "" : pay.optString("payWayName"));
        set(row, "insideAddressCode", "");
    }

    private double taxRate(JSONObject src) {
        JSONObject tax = src == null ? null : d.find("taxes", "id", src.opt("taxId"));
        return tax == null ? 0 : tax.optDouble("taxRate", 0);
    }

    /** prefix+Id/Code/Name/Scale/Desc of a product; unitPrefixes+UnitId/Code/Name of its unit. */
    private void product(JSONObject row, String prefix, Object prodId, String... unitPrefixes) {
        JSONObject p = d.find("products", "prodId", prodId);
        set(row, prefix + "Id", p == null ? "" : p.opt("prodId"));
        for (String k : new String[]{"Code", "Name", "Scale", "Desc"}) {
            set(row, prefix + k, p == null ? "" : p.optString("prod" + k));
        }
        JSONObject u = p == null ? null : d.find("units", "unitId", p.opt("unitId"));
        for (String up : unitPrefixes) {
            set(row, up + "UnitId", u == null ? "" : u.opt("unitId"));
            set(row, up + "UnitCode", u == null ? "" : u.optString("unitCode"));
            set(row, up + "UnitName", u == null ? "" : u.optString("unitName"));
        }
    }

    /** inv* and location* of a warehouse and location. */
    private void store(JSONObject row, Object invId, Object locationId) {
        JSONObject inv = d.find("inventories", "id", invId);
        JSONObject loc = d.find("invLocations", "id", locationId);
        set(row, "invId", inv == null ? "" : inv.opt("id"));
        set(row, "invCode", inv == null ? "" : inv.optString("invCode"));
        set(row, "invName", inv == null ? "" : inv.optString("invName"));
        set(row, "locationId", loc == null ? "" : loc.opt("id"));
        set(row, "locationCode", loc == null ? "" : loc.optString("locationCode"));
        set(row, "locationName", loc == null ? "" : loc.optString("locationName"));
    }

    /** The first warehouse of a company as the default of a goods form. */
    private void defaultStore(JSONObject row, long companyId) {
        JSONObject inv = d.find("inventories", "companyId", companyId);
        store(row, inv == null ? null : inv.opt("id"), null);
    }

    /** An address as AddressInfo reads it. */
    private static JSONObject address(JSONObject a) {
        JSONObject r = TechServer.copy(a);
        set(r, "id", a.opt("addressId"));
        return r;
    }

    /** The address fields of the first address of a company with this type, copied into a header. */
    private void defaultAddress(JSONObject row, long companyId, String type) {
        for (JSONObject a : d.findAll("addresses", "companyId", companyId)) {
            if (!a.optString("addressType").equals(type)) continue;
            for (String k : keysOf(a)) if (!k.equals("companyId")) set(row, k, a.opt(k));
            return;
        }
    }

    /**
     * One purchase order line with everything the views read: buyer product (prod*) and vendor product (vProd*), units,
     * prices, the answer (v*), the order's terms and the source* keys. Quantities are added by the caller.
     */
    private JSONObject lineOf(JSONObject po, JSONObject pl) {
        JSONObject r = new JSONObject();
        List<JSONObject> all = lines(po);
        set(r, "poLineId", pl.opt("poLineId"));
        set(r, "lineNo", all.indexOf(pl) + 1);
        set(r, "sourcePoLineId", pl.opt("poLineId"));
        set(r, "sourcePoLineNo", all.indexOf(pl) + 1);
        set(r, "sourcePoId", po.opt("id"));
        set(r, "sourcePoNo", po.optString("poFormNo"));
        set(r, "sourcePoInsideNo", "");
        set(r, "poInsideNo", "");
        product(r, "prod", pl.opt("prodId"), "purchase", "receive", "valuation");
        product(r, "vProd", pl.opt("vProdId"), "sales", "delivery");
        terms(r, po);
        double rate = taxRate(po);
        double price = qty(pl, "price");
        double vPrice = pl.has("vPrice") ? qty(pl, "vPrice") : price;
        set(r, "price", n(price));
        set(r, "taxPrice", n(price * (1 + rate)));
        set(r, "vPrice", n(vPrice));
        set(r, "vTaxPrice", n(vPrice * (1 + rate)));
        set(r, "purchaseQty", n(qty(pl, "qty")));
        set(r, "expectedDelivery", pl.optString("expectedDelivery"));
        boolean answered = po.optInt("vStatus") >= 3 || pl.has("vQty");
        double vQty = pl.has("vQty") ? qty(pl, "vQty") : qty(pl, "qty");
        set(r, "vPurchaseQty", answered ? n(vQty) : "");
        set(r, "vExpectedDelivery", answered ? pl.optString("vExpectedDelivery", pl.optString("expectedDelivery")) : "");
        set(r, "vAbnormalAnswer", answered && (vQty != qty(pl, "qty") || vPrice != price) ? "1" : "0");
        set(r, "vBatchAnswer", "0");
        set(r, "receivedQty", n(qty(pl, "receivedQty")));
        set(r, "batchNo", "");
        set(r, "remark", "");
        return r;
    }

    /** A line as the seller sees it: its own product and price in prod* and price. */
    private static JSONObject sellerSide(JSONObject r) {
        for (String k : new String[]{"Id", "Code", "Name", "Scale", "Desc"}) set(r, "prod" + k, r.opt("vProd" + k));
        set(r, "price", r.opt("vPrice"));
        set(r, "taxPrice", r.opt("vTaxPrice"));
        for (String k : new String[]{"Id", "Code", "Name"}) set(r, "valuationUnit" + k, r.opt("salesUnit" + k));
        return r;
    }

    private double poTotal(JSONObject po, boolean vendor) {
        double rate = taxRate(po), sum = 0;
        for (JSONObject l : lines(po)) {
            double q = vendor && l.has("vQty") ? qty(l, "vQty") : qty(l, "qty");
            double p = vendor && l.has("vPrice") ? qty(l, "vPrice") : qty(l, "price");
            sum += q * p * (1 + rate);
        }
        return sum;
    }

    // ------------------------------------------------------------------ rows

    /** A purchase order as its buyer lists it (poList, purchaseOrderList, mobilePoList). */
    private JSONObject poRow(JSONObject po) {
        JSONObject r = json("id", po.opt("id"), "poId", po.opt("id"), "poFormNo", po.optString("poFormNo"),
                "poFormDate", po.optString("formDate"), "poInsideNo", "", "orderType", po.optString("orderType", "1"),
                "status", po.optInt("status"), "vStatus", po.optInt("vStatus"), "lockVersion", po.optInt("lockVersion", 1),
                "createDate", po.optLong("createDate"), "auditDate", po.optLong("auditDate"),
                "poAnswerId", po.opt("poAnswerId"));
        party(r, "company", po.opt("companyId"));
        party(r, "vendor", po.opt("vendorId"));
        terms(r, po);
        set(r, "cTotalAmount", n(poTotal(po, false)));
        set(r, "totalAmount", n(poTotal(po, false)));
        set(r, "vTotalAmount", n(poTotal(po, true)));
        return r;
    }

    /** The vendor's view of a purchase order (poAnswerList, findPoAnswer poList): id = poAnswerId, status = vStatus. */
    private JSONObject answerRow(JSONObject po) {
        JSONObject r = poRow(po);
        set(r, "id", po.opt("poAnswerId"));
        set(r, "status", po.optInt("vStatus"));
        set(r, "buyerStatus", po.optInt("status"));
        JSONObject so = d.find("salesOrders", "poId", po.opt("id"));
        set(r, "soId", so == null ? "" : so.opt("id"));
        set(r, "soFormNo", so == null ? "" : so.optString("soFormNo"));
        return r;
    }

    private JSONObject poMission(JSONObject po) {
        JSONObject r = poRow(po);
        JSONArray ls = new JSONArray();
        for (JSONObject l : lines(po)) ls.put(lineOf(po, l));
        set(r, "lineList", ls);
        set(r, "subLineList", new JSONArray());
        return r;
    }

    private JSONObject answerMission(JSONObject po) {
        JSONObject r = answerRow(po);
        JSONArray ls = new JSONArray();
        for (JSONObject l : lines(po)) ls.put(lineOf(po, l));
        set(r, "poAnswerLineList", ls);
        return r;
    }

    /** A PO change as its buyer lists it (pocList). */
    private JSONObject pocRow(JSONObject poc) {
        JSONObject po = byId("purchaseOrders", poc.opt("poId"));
        JSONObject r = poRow(po);
        double rate = taxRate(po), sum = 0;
        for (JSONObject l : lines(po)) {
            JSONObject ch = changeOf(poc, l);
            sum += (ch == null ? qty(l, "qty") : qty(ch, "changeQty")) * (ch == null ? qty(l, "price") : qty(ch, "changePrice")) * (1 + rate);
        }
        set(r, "id", poc.opt("id"));
        set(r, "pocId", poc.opt("id"));
        set(r, "pocFormNo", poc.optString("pocFormNo"));
        set(r, "pocFormDate", poc.optString("formDate"));
        set(r, "status", poc.optInt("status"));
        set(r, "vstatus", poc.optInt("vStatus"));
        set(r, "vStatus", poc.optInt("vStatus"));
        set(r, "createDate", poc.optLong("createDate"));
        set(r, "totalAmount", n(sum));
        set(r, "poTotalAmount", n(poTotal(po, false)));
        set(r, "lockVersion", poc.optInt("lockVersion", 1));
        return r;
    }

    /** The vendor's view of a PO change (a change notice): status = vstatus = the vendor-side status. */
    private JSONObject pocNoticeRow(JSONObject poc) {
        JSONObject r = pocRow(poc);
        set(r, "status", poc.optInt("vStatus"));
        set(r, "buyerStatus", poc.optInt("status"));
        return r;
    }

    private JSONObject changeOf(JSONObject poc, JSONObject poLine) {
        for (JSONObject ch : lines(poc)) if (text(ch.opt("poLineId")).equals(text(poLine.opt("poLineId")))) return ch;
        return null;
    }

    private JSONObject pocLines(JSONObject r, JSONObject poc) {
        JSONObject po = byId("purchaseOrders", poc.opt("poId"));
        double rate = taxRate(po);
        JSONArray ls = new JSONArray();
        for (JSONObject ch : lines(poc)) {
            JSONObject[] pl = poLine(ch.opt("poLineId"));
            if (pl == null) continue;
            JSONObject l = lineOf(po, pl[1]);
            set(l, "changeQty", n(qty(ch, "changeQty")));
            set(l, "changePrice", n(qty(ch, "changePrice")));
            set(l, "changeTaxPrice", n(qty(ch, "changePrice") * (1 + rate)));
            set(l, "changeExpectedDelivery", ch.optString("changeExpectedDelivery"));
            ls.put(l);
        }
        set(r, "pocLineList", ls);
        return r;
    }

    private JSONObject pocMission(JSONObject poc) {
        return pocLines(pocRow(poc), poc);
    }

    private JSONObject pocNoticeMission(JSONObject poc) {
        return pocLines(pocNoticeRow(poc), poc);
    }

    /** A sales order (saleOrderList, salesOrderList): vendor = seller, customer = buyer. */
    private JSONObject soRow(JSONObject so) {
        JSONObject po = byId("purchaseOrders", so.opt("poId"));
        JSONObject r = json("id", so.opt("id"), "soId", so.opt("id"), "soFormNo", so.optString("soFormNo"),
                "soFormDate", so.optString("formDate"), "soInsideNo", "", "status", so.optInt("status"),
                "createDate", so.optLong("createDate"), "poId", so.opt("poId"),
                "poFormNo", po == null ? "" : po.optString("poFormNo"), "lockVersion", so.optInt("lockVersion", 1));
        party(r, "vendor", so.opt("vendorId"));
        party(r, "customer", so.opt("customerId"));
        party(r, "company", so.opt("vendorId"));
        terms(r, po);
        double rate = taxRate(po), sum = 0;
        for (JSONObject l : lines(so)) {
            JSONObject[] pl = poLine(l.opt("poLineId"));
            double p = pl == null ? 0 : pl[1].has("vPrice") ? qty(pl[1], "vPrice") : qty(pl[1], "price");
            sum += qty(l, "qty") * p * (1 + rate);
        }
        set(r, "vTotalAmount", n(sum));
        set(r, "totalAmount", n(sum));
        return r;
    }

    /** A sales order change (soList): vendor = seller, company = customer (the parser shows companyName). */
    private JSONObject socRow(JSONObject soc) {
        JSONObject so = byId("salesOrders", soc.opt("soId"));
        JSONObject r = soRow(so);
        party(r, "company", so.opt("customerId"));
        set(r, "id", soc.opt("id"));
        set(r, "socFormNo", soc.optString("socFormNo"));
        set(r, "socFormDate", soc.optString("formDate"));
        set(r, "status", soc.optInt("status"));
        set(r, "createDate", soc.optLong("createDate"));
        return r;
    }

    /** A delivery order (deliveryDetaiList): company = seller, customer = buyer. */
    private JSONObject doRow(JSONObject dor) {
        JSONObject so = byId("salesOrders", dor.opt("soId"));
        JSONObject po = byId("purchaseOrders", dor.opt("poId"));
        JSONObject r = json("id", dor.opt("id"), "doId", dor.opt("id"), "doFormNo", dor.optString("doFormNo"),
                "doFormDate", dor.optString("formDate"), "doInsideNo", "", "status", dor.optInt("status"),
                "createDate", dor.optLong("createDate"), "soId", dor.opt("soId"),
                "soFormNo", so == null ? "" : so.optString("soFormNo"), "poId", dor.opt("poId"),
                "poFormNo", po == null ? "" : po.optString("poFormNo"));
        party(r, "company", dor.opt("companyId"));
        party(r, "customer", dor.opt("customerId"));
        for (String k : new String[]{"deliveryManName", "logisticsType", "logisticsCode", "logisticsName", "logisticsNo", "remark"}) {
            set(r, k, dor.optString(k));
        }
        terms(r, po);
        return r;
    }

    /** A receipt (receiveOrderList): company = buyer, vendor = seller. */
    private JSONObject roRow(JSONObject ro) {
        JSONObject po = byId("purchaseOrders", ro.opt("poId"));
        JSONObject dor = byId("deliveryOrders", ro.opt("doId"));
        JSONObject r = json("id", ro.opt("id"), "roId", ro.opt("id"), "roFormNo", ro.optString("roFormNo"),
                "roFormDate", ro.optString("formDate"), "roInsideNo", "", "roSource", ro.optString("roSource", "1"),
                "status", ro.optInt("status"), "createDate", ro.optLong("createDate"), "poId", ro.opt("poId"),
                "poFormNo", po == null ? "" : po.optString("poFormNo"), "doId", ro.opt("doId"),
                "doFormNo", dor == null ? "" : dor.optString("doFormNo"), "receiveManName", ro.optString("receiveManName"),
                "remark", ro.optString("remark"));
        party(r, "company", ro.opt("companyId"));
        party(r, "vendor", ro.opt("vendorId"));
        terms(r, po);
        return r;
    }

    /** A purchase return as its buyer lists it (prList): company = buyer, vendor = seller. */
    private JSONObject prRow(JSONObject pr) {
        JSONObject ro = byId("receiveOrders", pr.opt("roId"));
        JSONObject po = byId("purchaseOrders", pr.opt("poId"));
        JSONObject r = json("id", pr.opt("id"), "prId", pr.opt("id"), "prFormNo", pr.optString("prFormNo"),
                "prFormDate", pr.optString("formDate"), "prInsideNo", "", "prType", pr.optString("prType"),
                "status", pr.optInt("status"), "vStatus", pr.optInt("vStatus"), "createDate", pr.optLong("createDate"),
                "lockVersion", pr.optInt("lockVersion", 1), "roId", pr.opt("roId"),
                "sourceRoNo", ro == null ? "" : ro.optString("roFormNo"), "sourcePoNo", po == null ? "" : po.optString("poFormNo"),
                "isReturnGoods", pr.optInt("isReturnGoods"), "isExChangeGoods", pr.optInt("isExChangeGoods"),
                "isDebit", pr.optInt("isDebit"), "remark", pr.optString("remark"));
        party(r, "company", pr.opt("companyId"));
        party(r, "vendor", pr.opt("vendorId"));
        party(r, "customer", pr.opt("companyId"));
        terms(r, po != null ? po : pr);
        return r;
    }

    /** A purchase return as its vendor lists it (customer purchase return): status = vendor side (2 to handle, 1 handled). */
    private JSONObject cprRow(JSONObject pr) {
        JSONObject r = prRow(pr);
        set(r, "status", pr.optInt("vStatus"));
        set(r, "buyerStatus", pr.optInt("status"));
        return r;
    }

    private JSONObject cprMission(JSONObject pr) {
        JSONObject r = cprRow(pr);
        JSONArray ls = new JSONArray();
        for (JSONObject l : lines(pr)) ls.put(prLine(pr, l, true));
        set(r, "cprLineList", ls);
        return r;
    }

    /** One purchase return line; vendorSide puts the vendor's product in prod*. */
    private JSONObject prLine(JSONObject pr, JSONObject l, boolean vendorSide) {
        JSONObject[] pl = poLine(l.opt("poLineId"));
        JSONObject r;
        if (pl != null) {
            r = lineOf(pl[0], pl[1]);
            if (vendorSide) sellerSide(r);
        } else {
            r = new JSONObject();
            Object prodId = l.opt("prodId");
            if (vendorSide) {
                JSONObject price = priceEntry(pr.optLong("companyId"), pr.optLong("vendorId"), prodId);
                if (price != null) prodId = price.opt("vProdId");
            }
            product(r, "prod", prodId, "purchase", "valuation");
            terms(r, pr);
            set(r, "price", n(qty(l, "price")));
            set(r, "taxPrice", n(qty(l, "price") * (1 + taxRate(pr))));
        }
        set(r, "id", l.opt("id"));
        set(r, "returnQty", n(qty(l, "qty")));
        set(r, "returnUnitName", r.optString("purchaseUnitName"));
        set(r, "returnUnitId", r.opt("purchaseUnitId"));
        set(r, "returnUnitCode", r.optString("purchaseUnitCode"));
        set(r, "returnReason", l.optString("returnReason"));
        set(r, "otherReturnReason", l.optString("otherReturnReason"));
        set(r, "sourceRoLineId", l.opt("roLineId"));
        return r;
    }

    /** A sales return (salesReturnList): company = seller, customer = buyer. */
    private JSONObject srRow(JSONObject sr) {
        JSONObject pr = byId("purchaseReturns", sr.opt("prId"));
        JSONObject dor = byId("deliveryOrders", sr.opt("doId"));
        JSONObject po = byId("purchaseOrders", sr.opt("poId"));
        JSONObject r = json("id", sr.opt("id"), "srId", sr.opt("id"), "srFormNo", sr.optString("srFormNo"),
                "srFormDate", sr.optString("formDate"), "srType", sr.optString("srType"), "status", sr.optInt("status"),
                "createDate", sr.optLong("createDate"), "prId", sr.opt("prId"),
                "prFormNo", pr == null ? "" : pr.optString("prFormNo"), "doId", sr.opt("doId"),
                "doFormNo", dor == null ? "" : dor.optString("doFormNo"),
                "isReturnGoods", sr.optInt("isReturnGoods"), "isExChangeGoods", sr.optInt("isExChangeGoods"),
                "isDebit", sr.optInt("isDebit"), "remark", sr.optString("remark"));
        party(r, "company", sr.opt("companyId"));
        party(r, "customer", sr.opt("customerId"));
        party(r, "vendor", sr.opt("companyId"));
        terms(r, po != null ? po : pr);
        return r;
    }

    // ------------------------------------------------------------------ workbench

    private int count(String table, Predicate<JSONObject> p) {
        int n = 0;
        for (JSONObject doc : d.rows(table)) if (p.test(doc)) n++;
        return n;
    }

    /** resultMap "1" orders to send, "2" answers to confirm, "3" changes to send, "4" orders to receive. */
    private JSONObject buyCounts(Ctx x) {
        Set<Long> ids = x.scope("companyId", "companyIdList");
        JSONObject m = new JSONObject();
        if (!ids.isEmpty()) {
            set(m, "1", count("purchaseOrders", buyer(ids).and(status(1))));
            set(m, "2", count("purchaseOrders", buyer(ids).and(status(3))));
            set(m, "3", count("poChanges", onPo(buyer(ids)).and(status(1))));
            set(m, "4", count("purchaseOrders", buyer(ids).and(this::receivable)));
        }
        return ok("resultMap", m);
    }

    /** resultMap "1" orders to receive/answer, "2" answers to turn into sales orders, "3" change notices to reply, "4" sales orders to deliver. */
    private JSONObject sellCounts(Ctx x) {
        Set<Long> ids = x.scope("companyId", "companyIdList");
        JSONObject m = new JSONObject();
        if (!ids.isEmpty()) {
            set(m, "1", count("purchaseOrders", seller(ids).and(vStatus(1, 2))));
            set(m, "2", count("purchaseOrders", seller(ids).and(vStatus(4))));
            set(m, "3", count("poChanges", onPo(seller(ids)).and(vStatus(1))));
            set(m, "4", count("salesOrders", seller(ids).and(this::deliverable)));
        }
        return ok("resultMap", m);
    }

    // ------------------------------------------------------------------ status actions

    private JSONObject mineAs(Ctx x, JSONObject doc, String partyKey, String what) {
        if (doc == null) throw fail("03201", what + "不存在");
        if (!x.mine.contains(doc.optLong(partyKey))) throw fail("03202", "无权操作该" + what);
        return doc;
    }

    /** {companyId, poId, lockVersion}: a purchase order to send (1) goes to the vendor (2; vendor side 1 to receive). */
    private JSONObject submitPurchaseOrder(Ctx x) {
        JSONObject po = mineAs(x, byId("purchaseOrders", x.c.str("poId")), "companyId", "采购订单");
        if (po.optInt("status") != 1) throw fail("03203", "采购订单 " + po.optString("poFormNo") + " 不是待发送状态");
        String lv = x.c.str("lockVersion");
        if (!lv.isEmpty() && number(lv) != po.optInt("lockVersion", 1)) {
            throw fail("03204", "采购订单 " + po.optString("poFormNo") + " 已被修改，请刷新后重试");
        }
        set(po, "status", 2);
        set(po, "vStatus", 1);
        set(po, "lockVersion", po.optInt("lockVersion", 1) + 1);
        set(po, "auditDate", System.currentTimeMillis());
        return ok("poId", po.opt("id"), "status", 2, "lockVersion", po.optInt("lockVersion"));
    }

    /**
     * {companyId, pocId}: a change to send (1) or waiting for the vendor (2) is cancelled (4; vendor side 5). The app's
     * buy-answer mission also sends a purchase order id here: an order whose answer waits for confirmation (3) is then
     * cancelled (8).
     */
    private JSONObject cancelPoChange(Ctx x) {
        JSONObject poc = byId("poChanges", x.c.str("pocId"));
        if (poc == null) {
            JSONObject po = byId("purchaseOrders", x.c.str("pocId"));
            if (po != null && po.optInt("status") == 3) {
                mineAs(x, po, "companyId", "采购订单");
                set(po, "status", 8);
                set(po, "vStatus", 6);
                set(po, "lockVersion", po.optInt("lockVersion", 1) + 1);
                return ok("poId", po.opt("id"), "status", 8);
            }
            throw fail("03211", "变更单不存在");
        }
        mineAs(x, byId("purchaseOrders", poc.opt("poId")), "companyId", "变更单");
        if (poc.optInt("status") != 1 && poc.optInt("status") != 2) {
            throw fail("03213", "变更单 " + poc.optString("pocFormNo") + " 不是待发送或待回复状态");
        }
        set(poc, "status", 4);
        if (poc.optInt("vStatus") > 0) set(poc, "vStatus", 5);
        return ok("pocId", poc.opt("id"), "status", 4);
    }

    /**
     * A PO change step by the buyer (from = its status) or the vendor (byVendor, from = the vendor-side status): the
     * change gets buyer status to and vendor status vTo. Submit: buyer 1 -> 2, vendor 1. Refuse: vendor 1 -> 6, buyer 5.
     */
    private JSONObject pocStep(Ctx x, boolean byVendor, int from, int to, int vTo, String fromName) {
        JSONObject poc = byId("poChanges", x.c.str("pocId"));
        if (poc == null) throw fail("03211", "变更单不存在");
        mineAs(x, byId("purchaseOrders", poc.opt("poId")), byVendor ? "vendorId" : "companyId", "变更单");
        int current = byVendor ? poc.optInt("vStatus") : poc.optInt("status");
        if (current != from) throw fail("03213", "变更单 " + poc.optString("pocFormNo") + " 不是" + fromName + "状态");
        set(poc, "status", to);
        set(poc, "vStatus", vTo);
        return ok("pocId", poc.opt("id"), "status", byVendor ? vTo : to);
    }

    /**
     * {companyId, pocId}: the vendor accepts a change notice (1): the changes apply to the order; the buyer side becomes
     * valid (3); the vendor side becomes "to change the sales order" (2) when there is one, else valid (4).
     */
    private JSONObject acceptPocNotice(Ctx x) {
        JSONObject poc = byId("poChanges", x.c.str("pocId"));
        if (poc == null) throw fail("03211", "变更单不存在");
        JSONObject po = mineAs(x, byId("purchaseOrders", poc.opt("poId")), "vendorId", "变更单");
        if (poc.optInt("vStatus") != 1) throw fail("03213", "变更单 " + poc.optString("pocFormNo") + " 不是待回复状态");
        for (JSONObject ch : lines(poc)) {
            JSONObject[] pl = poLine(ch.opt("poLineId"));
            if (pl != null && qty(ch, "changeQty") < qty(pl[1], "receivedQty")) {
                throw fail("03214", "变更数量小于已收货数量");
            }
        }
        for (JSONObject ch : lines(poc)) {
            JSONObject[] pl = poLine(ch.opt("poLineId"));
            if (pl == null) continue;
            set(pl[1], "qty", n(qty(ch, "changeQty")));
            set(pl[1], "price", n(qty(ch, "changePrice")));
            if (!ch.optString("changeExpectedDelivery").isEmpty()) set(pl[1], "expectedDelivery", ch.optString("changeExpectedDelivery"));
            pl[1].remove("vQty");
            pl[1].remove("vPrice");
        }
        set(po, "lockVersion", po.optInt("lockVersion", 1) + 1);
        boolean hasSo = d.find("salesOrders", "poId", po.opt("id")) != null;
        set(poc, "status", 3);
        set(poc, "vStatus", hasSo ? 2 : 4);
        return ok("pocId", poc.opt("id"), "status", hasSo ? 2 : 4);
    }

    private JSONObject answerOf(Ctx x, String... keys) {
        for (String k : keys) {
            String id = x.c.str(k);
            if (id.isEmpty()) continue;
            JSONObject po = d.find("purchaseOrders", "poAnswerId", id);
            if (po == null) po = byId("purchaseOrders", id);
            if (po != null) return po;
        }
        return null;
    }

    /** {companyId, poaId, poId}: the vendor answers a purchase order as it stands (vendor side 1/2 -> 3, buyer 2 -> 3). */
    private JSONObject quickSubmitAnswer(Ctx x) {
        JSONObject po = mineAs(x, answerOf(x, "poaId", "poId", "poAnswerId"), "vendorId", "客户订单");
        if (po.optInt("vStatus") != 1 && po.optInt("vStatus") != 2) {
            throw fail("03223", "客户订单 " + po.optString("poFormNo") + " 不是待接收或待答复状态");
        }
        for (JSONObject l : lines(po)) {
            set(l, "vQty", n(qty(l, "qty")));
            set(l, "vPrice", n(qty(l, "price")));
            set(l, "vExpectedDelivery", l.optString("expectedDelivery"));
        }
        set(po, "vStatus", 3);
        set(po, "status", 3);
        set(po, "lockVersion", po.optInt("lockVersion", 1) + 1);
        return ok("poAnswerId", po.opt("poAnswerId"), "status", 3);
    }

    /** {companyId, vendorId, poAnswerId}: the vendor receives (1 -> 2) or refuses (-> 6, the buyer's order cancelled 8). */
    private JSONObject answerStep(Ctx x, int vTo, int buyerTo, String fromName, int... from) {
        JSONObject po = mineAs(x, answerOf(x, "poAnswerId", "poaId", "poId"), "vendorId", "客户订单");
        if (!contains(from, po.optInt("vStatus"))) {
            throw fail("03223", "客户订单 " + po.optString("poFormNo") + " 不是" + fromName + "状态");
        }
        set(po, "vStatus", vTo);
        if (buyerTo > 0) set(po, "status", buyerTo);
        set(po, "lockVersion", po.optInt("lockVersion", 1) + 1);
        return ok("poAnswerId", po.opt("poAnswerId"), "status", vTo);
    }

    // ------------------------------------------------------------------ delivery (seller)

    /** {formNo, companyIdList}: a sales order of the caller to deliver from (by SO or PO number), whole map. */
    private JSONObject deliveryInfo(Ctx x) {
        String no = x.c.str("formNo");
        Set<Long> ids = x.scope("companyIdList", "companyId");
        JSONObject so = null;
        for (JSONObject s : docs("salesOrders")) {
            JSONObject po = byId("purchaseOrders", s.opt("poId"));
            if (ids.contains(s.optLong("vendorId")) && (sameNo(s.optString("soFormNo"), no) || po != null && sameNo(po.optString("poFormNo"), no))) {
                so = s;
                break;
            }
        }
        // an unknown number: a plain success without lines, which the app shows as "document not found"
        if (so == null) return ok();
        if (!deliverable(so)) throw fail("03302", "销售订单 " + so.optString("soFormNo") + " 没有待发货的物料");
        JSONObject po = byId("purchaseOrders", so.opt("poId"));
        JSONObject r = soRow(so);
        defaultStore(r, so.optLong("vendorId"));
        defaultAddress(r, so.optLong("customerId"), "2");
        set(r, "logisticsType", "1");
        JSONArray ls = new JSONArray();
        for (JSONObject l : lines(so)) {
            if (waitDelivery(l) <= 0) continue;
            JSONObject[] pl = poLine(l.opt("poLineId"));
            JSONObject line = sellerSide(lineOf(po, pl[1]));
            set(line, "id", l.opt("id"));
            set(line, "soLineId", l.opt("id"));
            set(line, "soFormNo", so.optString("soFormNo"));
            set(line, "salesQty", n(qty(l, "qty")));
            set(line, "deliveredQty", n(qty(l, "deliveredQty")));
            set(line, "waitDeliveryQty", n(waitDelivery(l)));
            set(line, "waitValuationQty", n(waitDelivery(l)));
            ls.put(line);
        }
        set(r, "lineList", ls);
        JSONObject reply = ok();
        for (String k : keysOf(r)) set(reply, k, r.opt(k));
        return reply;
    }

    /** {hearMap}: a delivery order (status 2, to sign) from sales order lines; quantities up to what waits. */
    private JSONObject saveDelivery(Ctx x) {
        JSONObject h = x.c.obj("hearMap");
        long seller = number(h.opt("companyId"));
        if (!x.mine.contains(seller)) throw fail("03311", "无权以该企业发货");
        List<JSONObject> in = objects(h.opt("addDoLineList"));
        if (in.isEmpty()) throw fail("03312", "请选择发货物料");
        Map<JSONObject, Double> want = new LinkedHashMap<>();
        Map<JSONObject, JSONObject> soOf = new LinkedHashMap<>();
        List<JSONObject[]> resolved = new ArrayList<>();
        long customer = 0;
        for (JSONObject l : in) {
            JSONObject[] sl = findLine("salesOrders", "id", l.opt("sourceSoLineId"));
            if (sl == null) {
                for (JSONObject so : d.findAll("salesOrders", "vendorId", seller)) {
                    for (JSONObject cand : lines(so)) if (text(cand.opt("poLineId")).equals(text(l.opt("sourcePoLineId")))) sl = new JSONObject[]{so, cand};
                }
            }
            if (sl == null || sl[0].optLong("vendorId") != seller) throw fail("03313", "找不到来源销售订单行：" + text(l.opt("sourceSoLineId")));
            if (!deliverable(sl[0])) throw fail("03302", "销售订单 " + sl[0].optString("soFormNo") + " 没有待发货的物料");
            if (customer != 0 && customer != sl[0].optLong("customerId")) throw fail("03314", "不同客户的订单不能合并发货");
            customer = sl[0].optLong("customerId");
            double q = l.optDouble("deliveryQty", 0);
            if (!(q > 0)) throw fail("03315", "发货数量必须大于0");
            want.merge(sl[1], q, Double::sum);
            soOf.put(sl[1], sl[0]);
            resolved.add(new JSONObject[]{l, sl[1]});
        }
        for (Map.Entry<JSONObject, Double> e : want.entrySet()) {
            if (e.getValue() > waitDelivery(e.getKey()) + 1e-9) {
                throw fail("03316", "发货数量 " + n(e.getValue()) + " 超过待发货数量 " + n(waitDelivery(e.getKey()))
                        + "（" + soOf.get(e.getKey()).optString("soFormNo") + "）");
            }
        }
        JSONObject firstSo = soOf.values().iterator().next();
        int status = h.optInt("status", 2) == 1 ? 1 : 2;
        JSONObject doc = newDoc("deliveryOrders", "doFormNo", "DO");
        set(doc, "companyId", seller);
        set(doc, "customerId", customer);
        set(doc, "soId", firstSo.opt("id"));
        set(doc, "poId", firstSo.opt("poId"));
        set(doc, "status", status);
        for (String k : new String[]{"deliveryManName", "logisticsType", "logisticsCode", "logisticsName", "logisticsNo", "remark"}) {
            set(doc, k, h.optString(k));
        }
        set(doc, "header", header(h));
        JSONArray ls = new JSONArray();
        for (JSONObject[] r : resolved) {
            JSONObject l = r[0], soLine = r[1];
            ls.put(json("id", d.nextId(), "soLineId", soLine.opt("id"), "poLineId", soLine.opt("poLineId"),
                    "qty", n(l.optDouble("deliveryQty", 0)), "signedQty", 0, "returnedQty", 0, "invId", l.opt("invId"),
                    "locationId", l.opt("locationId"), "batchNo", l.optString("batchNo"), "remark", l.optString("remark")));
        }
        set(doc, "lines", ls);
        d.add("deliveryOrders", doc);
        if (status == 2) {
            for (Map.Entry<JSONObject, Double> e : want.entrySet()) set(e.getKey(), "deliveredQty", n(qty(e.getKey(), "deliveredQty") + e.getValue()));
            for (JSONObject so : new LinkedHashSet<>(soOf.values())) {
                boolean done = true;
                for (JSONObject l : lines(so)) done &= waitDelivery(l) <= 0;
                set(so, "status", done ? 3 : 2);
            }
        }
        return ok("id", doc.opt("id"), "doFormNo", doc.optString("doFormNo"));
    }

    // ------------------------------------------------------------------ receipt (buyer)

    /** {formNo, companyIdList}: a purchase order (orderType "1") or a delivery order (orderType "2") to receive, whole map. */
    private JSONObject receiveInfo(Ctx x) {
        String no = x.c.str("formNo");
        Set<Long> ids = x.scope("companyIdList", "companyId");
        JSONObject po = null, dor = null;
        for (JSONObject p : d.rows("purchaseOrders")) if (ids.contains(p.optLong("companyId")) && sameNo(p.optString("poFormNo"), no)) po = p;
        for (JSONObject o : d.rows("deliveryOrders")) if (ids.contains(o.optLong("customerId")) && sameNo(o.optString("doFormNo"), no)) dor = o;
        if (po == null && dor == null) return ok();
        JSONObject r;
        JSONArray ls = new JSONArray();
        if (po != null) {
            if (!receivable(po)) throw fail("03402", "采购订单 " + po.optString("poFormNo") + " 没有待收货的物料");
            r = poRow(po);
            set(r, "orderType", "1");
            for (JSONObject l : lines(po)) {
                if (waitReceive(l) <= 0) continue;
                JSONObject line = lineOf(po, l);
                set(line, "waitReceiveQty", n(waitReceive(l)));
                set(line, "waitVaReceiveQty", n(waitReceive(l)));
                ls.put(line);
            }
        } else {
            if (dor.optInt("status") != 2 && dor.optInt("status") != 4) {
                throw fail("03403", "发货单 " + dor.optString("doFormNo") + (dor.optInt("status") == 5 ? " 已全部签收" : " 不是待签收状态"));
            }
            po = byId("purchaseOrders", dor.opt("poId"));
            JSONObject so = byId("salesOrders", dor.opt("soId"));
            r = poRow(po);
            JSONObject dr = doRow(dor);
            for (String k : new String[]{"doId", "doFormNo", "doFormDate", "doInsideNo", "deliveryManName", "soId", "soFormNo"}) set(r, k, dr.opt(k));
            set(r, "id", dor.opt("id"));
            set(r, "orderType", "2");
            List<JSONObject> all = lines(dor);
            for (JSONObject l : all) {
                JSONObject[] pl = poLine(l.opt("poLineId"));
                double wait = Math.min(waitSign(l), pl == null ? 0 : waitReceive(pl[1]));
                if (wait <= 0) continue;
                JSONObject line = lineOf(pl[0], pl[1]);
                set(line, "sourceDoId", dor.opt("id"));
                set(line, "sourceDoLineId", l.opt("id"));
                set(line, "sourceDoLineNo", all.indexOf(l) + 1);
                set(line, "sourceDoNo", dor.optString("doFormNo"));
                set(line, "doInsideNo", "");
                set(line, "sourceSoId", dor.opt("soId"));
                set(line, "sourceSoLineId", l.opt("soLineId"));
                set(line, "sourceSoNo", so == null ? "" : so.optString("soFormNo"));
                set(line, "deliveryQty", n(qty(l, "qty")));
                set(line, "waitSignQty", n(wait));
                set(line, "waitVaSignQty", n(wait));
                set(line, "waitReceiveQty", n(wait));
                set(line, "waitVaReceiveQty", n(wait));
                set(line, "batchNo", l.optString("batchNo"));
                ls.put(line);
            }
            if (ls.length() == 0) throw fail("03402", "发货单 " + dor.optString("doFormNo") + " 没有待收货的物料");
        }
        defaultStore(r, po.optLong("companyId"));
        set(r, "roFormDate", today());
        set(r, "lineList", ls);
        JSONObject reply = ok();
        for (String k : keysOf(r)) set(reply, k, r.opt(k));
        return reply;
    }

    /** {receiveHear}: a receipt (status 2) of purchase order lines, from a delivery when sourceDoLineId is set. */
    private JSONObject saveReceive(Ctx x) {
        JSONObject h = x.c.obj("receiveHear");
        long buyer = number(h.opt("companyId"));
        if (!x.mine.contains(buyer)) throw fail("03411", "无权以该企业收货");
        List<JSONObject> in = objects(h.opt("roLineList"));
        if (in.isEmpty()) throw fail("03412", "请选择收货物料");
        Map<JSONObject, Double> perPo = new LinkedHashMap<>(), perDo = new LinkedHashMap<>();
        Map<JSONObject, JSONObject> poOf = new LinkedHashMap<>(), doOf = new LinkedHashMap<>();
        List<JSONObject[]> resolved = new ArrayList<>();
        long vendor = 0;
        for (JSONObject l : in) {
            JSONObject[] pl = poLine(l.opt("sourcePoLineId"));
            if (pl == null || pl[0].optLong("companyId") != buyer) throw fail("03413", "找不到来源采购订单行：" + text(l.opt("sourcePoLineId")));
            if (pl[0].optInt("status") != 4 && pl[0].optInt("status") != 5) throw fail("03402", "采购订单 " + pl[0].optString("poFormNo") + " 不是待收货状态");
            if (vendor != 0 && vendor != pl[0].optLong("vendorId")) throw fail("03414", "不同供应商的订单不能合并收货");
            vendor = pl[0].optLong("vendorId");
            JSONObject[] dl = findLine("deliveryOrders", "id", l.opt("sourceDoLineId"));
            if (dl == null && !text(l.opt("sourceDoNo")).isEmpty()) {
                JSONObject dor = d.find("deliveryOrders", "doFormNo", l.opt("sourceDoNo"));
                for (JSONObject cand : lines(dor)) if (text(cand.opt("poLineId")).equals(text(pl[1].opt("poLineId")))) dl = new JSONObject[]{dor, cand};
            }
            if (dl != null && (dl[0].optLong("customerId") != buyer || dl[0].optInt("status") != 2 && dl[0].optInt("status") != 4)) {
                throw fail("03403", "发货单 " + dl[0].optString("doFormNo") + " 不是待签收状态");
            }
            double q = l.optDouble("receiveQty", 0);
            if (!(q > 0)) throw fail("03415", "收货数量必须大于0");
            perPo.merge(pl[1], q, Double::sum);
            poOf.put(pl[1], pl[0]);
            if (dl != null) {
                perDo.merge(dl[1], q, Double::sum);
                doOf.put(dl[1], dl[0]);
            }
            resolved.add(new JSONObject[]{l, pl[0], pl[1], dl == null ? null : dl[1]});
        }
        for (Map.Entry<JSONObject, Double> e : perPo.entrySet()) {
            if (e.getValue() > waitReceive(e.getKey()) + 1e-9) {
                throw fail("03416", "收货数量 " + n(e.getValue()) + " 超过待收货数量 " + n(waitReceive(e.getKey()))
                        + "（" + poOf.get(e.getKey()).optString("poFormNo") + "）");
            }
        }
        for (Map.Entry<JSONObject, Double> e : perDo.entrySet()) {
            if (e.getValue() > waitSign(e.getKey()) + 1e-9) {
                throw fail("03417", "收货数量 " + n(e.getValue()) + " 超过待签收数量 " + n(waitSign(e.getKey()))
                        + "（" + doOf.get(e.getKey()).optString("doFormNo") + "）");
            }
        }
        JSONObject firstPo = poOf.values().iterator().next();
        JSONObject firstDo = doOf.isEmpty() ? null : doOf.values().iterator().next();
        int status = "1".equals(h.optString("status")) ? 1 : 2;
        JSONObject doc = newDoc("receiveOrders", "roFormNo", "RO");
        set(doc, "companyId", buyer);
        set(doc, "vendorId", vendor);
        set(doc, "poId", firstPo.opt("id"));
        if (firstDo != null) set(doc, "doId", firstDo.opt("id"));
        set(doc, "roSource", firstDo != null ? "2" : "1");
        set(doc, "status", status);
        set(doc, "receiveManName", h.optString("receiveManName"));
        set(doc, "remark", h.optString("remark"));
        set(doc, "header", header(h));
        JSONArray ls = new JSONArray();
        for (JSONObject[] r : resolved) {
            ls.put(json("id", d.nextId(), "poLineId", r[2].opt("poLineId"), "doLineId", r[3] == null ? null : r[3].opt("id"),
                    "qty", n(r[0].optDouble("receiveQty", 0)), "returnedQty", 0, "invId", r[0].opt("invId"),
                    "locationId", r[0].opt("locationId"), "batchNo", r[0].optString("batchNo"), "remark", r[0].optString("remark")));
        }
        set(doc, "lines", ls);
        d.add("receiveOrders", doc);
        if (status == 2) {
            for (Map.Entry<JSONObject, Double> e : perPo.entrySet()) set(e.getKey(), "receivedQty", n(qty(e.getKey(), "receivedQty") + e.getValue()));
            for (JSONObject po : new LinkedHashSet<>(poOf.values())) {
                boolean done = true;
                for (JSONObject l : lines(po)) done &= waitReceive(l) <= 0;
                set(po, "status", done ? 6 : 5);
            }
            for (Map.Entry<JSONObject, Double> e : perDo.entrySet()) set(e.getKey(), "signedQty", n(qty(e.getKey(), "signedQty") + e.getValue()));
            for (JSONObject dor : new LinkedHashSet<>(doOf.values())) {
                boolean done = true;
                for (JSONObject l : lines(dor)) done &= waitSign(l) <= 0;
                set(dor, "status", done ? 5 : 4);
            }
        }
        return ok("receiveId", doc.opt("id"), "id", doc.opt("id"), "roFormNo", doc.optString("roFormNo"));
    }

    // ------------------------------------------------------------------ purchase return (buyer)

    /** {roFormNo, companyId}: a committed receipt of the caller with its returnable lines, as roInfo. */
    private JSONObject roInfo(Ctx x) {
        String no = x.c.str("roFormNo");
        Set<Long> ids = x.scope("companyId", "companyIdList");
        JSONObject ro = null;
        for (JSONObject o : d.rows("receiveOrders")) if (ids.contains(o.optLong("companyId")) && sameNo(o.optString("roFormNo"), no)) ro = o;
        if (ro == null) return ok("roInfo", new JSONObject());
        if (ro.optInt("status") != 2) throw fail("03502", "收货单 " + ro.optString("roFormNo") + " 不是已提交状态，不能退货");
        JSONObject r = roRow(ro);
        JSONObject dor = byId("deliveryOrders", ro.opt("doId"));
        defaultAddress(r, ro.optLong("vendorId"), "2");
        set(r, "logisticsType", "1");
        JSONArray ls = new JSONArray();
        List<JSONObject> all = lines(ro);
        for (JSONObject l : all) {
            if (returnable(l) <= 0) continue;
            JSONObject[] pl = poLine(l.opt("poLineId"));
            if (pl == null) continue;
            JSONObject line = lineOf(pl[0], pl[1]);
            set(line, "id", l.opt("id"));
            set(line, "roLineId", l.opt("id"));
            set(line, "roFormNo", ro.optString("roFormNo"));
            set(line, "sourceRoLineNo", all.indexOf(l) + 1);
            set(line, "sourceDoId", ro.opt("doId"));
            set(line, "sourceDoLineId", l.opt("doLineId"));
            set(line, "sourceDoNo", dor == null ? "" : dor.optString("doFormNo"));
            set(line, "receiveQty", n(qty(l, "qty")));
            set(line, "receiveValuationQty", n(qty(l, "qty")));
            set(line, "returnedQty", n(qty(l, "returnedQty")));
            set(line, "allowReturnQty", n(returnable(l)));
            set(line, "batchNo", l.optString("batchNo"));
            store(line, l.opt("invId"), l.opt("locationId"));
            ls.put(line);
        }
        if (ls.length() == 0) throw fail("03503", "收货单 " + ro.optString("roFormNo") + " 已没有可退货的数量");
        set(r, "roLineList", ls);
        return ok("roInfo", r);
    }

    /** {purchaseReturnInfo}: a purchase return, prType "2" from receipt lines, "1" from a receipt or from stock. */
    private JSONObject savePurchaseReturn(Ctx x) {
        JSONObject h = x.c.obj("purchaseReturnInfo");
        String prType = h.optString("prType");
        if (!prType.equals("1") && !prType.equals("2")) throw fail("03511", "退货类型错误");
        long buyer = number(h.opt("companyId"));
        long vendor = number(h.opt("vendorId"));
        if (!x.mine.contains(buyer)) throw fail("03512", "无权以该企业退货");
        if (vendorsOf(buyer).stream().noneMatch(v -> v.optLong("vendorId") == vendor)) throw fail("03513", "供应商不存在");
        List<JSONObject> in = objects(h.opt("prLineList"));
        if (in.isEmpty()) throw fail("03514", "请选择退货物料");
        Map<JSONObject, Double> perRo = new LinkedHashMap<>();
        Map<JSONObject, JSONObject> roOf = new LinkedHashMap<>();
        List<JSONObject[]> resolved = new ArrayList<>();
        for (JSONObject l : in) {
            double q = l.optDouble("returnQty", 0);
            if (!(q > 0)) throw fail("03515", "退货数量必须大于0");
            JSONObject[] rl = findLine("receiveOrders", "id", l.opt("sourceRoLineId"));
            if (rl != null) {
                if (rl[0].optLong("companyId") != buyer || rl[0].optLong("vendorId") != vendor || rl[0].optInt("status") != 2) {
                    throw fail("03516", "来源收货单 " + rl[0].optString("roFormNo") + " 不能退货");
                }
                perRo.merge(rl[1], q, Double::sum);
                roOf.put(rl[1], rl[0]);
            } else if (prType.equals("2")) {
                throw fail("03517", "验收拒收必须来自收货单");
            } else if (priceEntry(buyer, vendor, l.opt("prodId")) == null) {
                throw fail("03518", "物料不在该供应商的价格表中：" + text(l.opt("prodCode")));
            }
            resolved.add(new JSONObject[]{l, rl == null ? null : rl[1]});
        }
        for (Map.Entry<JSONObject, Double> e : perRo.entrySet()) {
            if (e.getValue() > returnable(e.getKey()) + 1e-9) {
                throw fail("03519", "退货数量 " + n(e.getValue()) + " 超过可退数量 " + n(returnable(e.getKey()))
                        + "（" + roOf.get(e.getKey()).optString("roFormNo") + "）");
            }
        }
        int status = "1".equals(h.optString("status")) ? 1 : 2;
        JSONObject firstRo = roOf.isEmpty() ? null : roOf.values().iterator().next();
        JSONObject doc = newDoc("purchaseReturns", "prFormNo", "PR");
        set(doc, "prType", prType);
        set(doc, "companyId", buyer);
        set(doc, "vendorId", vendor);
        if (firstRo != null) {
            set(doc, "roId", firstRo.opt("id"));
            set(doc, "poId", firstRo.opt("poId"));
        }
        set(doc, "status", status);
        set(doc, "vStatus", status == 2 ? 2 : 0);
        for (String k : new String[]{"isReturnGoods", "isExChangeGoods", "isDebit"}) set(doc, k, h.optInt(k));
        for (String k : new String[]{"currencyId", "taxId", "conditionId", "payWayId"}) set(doc, k, h.opt(k));
        set(doc, "remark", h.optString("remark"));
        set(doc, "header", header(h));
        JSONArray ls = new JSONArray();
        for (JSONObject[] r : resolved) {
            JSONObject l = r[0];
            ls.put(json("id", d.nextId(), "roLineId", r[1] == null ? null : r[1].opt("id"),
                    "poLineId", r[1] == null ? null : r[1].opt("poLineId"), "prodId", r[1] == null ? l.opt("prodId") : null,
                    "price", l.optDouble("price", 0), "qty", n(l.optDouble("returnQty", 0)), "returnReason", l.optString("returnReason"),
                    "otherReturnReason", l.optString("otherReturnReason"), "invId", l.opt("invId"), "locationId", l.opt("locationId")));
        }
        set(doc, "lines", ls);
        d.add("purchaseReturns", doc);
        if (status == 2) {
            for (Map.Entry<JSONObject, Double> e : perRo.entrySet()) set(e.getKey(), "returnedQty", n(qty(e.getKey(), "returnedQty") + e.getValue()));
        }
        return ok("id", doc.opt("id"), "prFormNo", doc.optString("prFormNo"));
    }

    // ------------------------------------------------------------------ sales return (seller)

    /** {doFormNo, companyId:[ids]}: a delivery order of the caller with its returnable lines, as deliveryOrder. */
    private JSONObject doInfo(Ctx x) {
        String no = x.c.str("doFormNo");
        Set<Long> ids = x.scope("companyId", "companyIdList");
        JSONObject dor = null;
        for (JSONObject o : d.rows("deliveryOrders")) if (ids.contains(o.optLong("companyId")) && sameNo(o.optString("doFormNo"), no)) dor = o;
        if (dor == null) return ok("deliveryOrder", new JSONObject());
        int st = dor.optInt("status");
        if (st != 2 && st != 4 && st != 5) throw fail("03602", "发货单 " + dor.optString("doFormNo") + " 未发出，不能退货");
        JSONObject r = doRow(dor);
        JSONObject so = byId("salesOrders", dor.opt("soId"));
        // the counterpart of the form (OrderFormInfo keeps it as vendorId): the customer
        party(r, "vendor", dor.opt("customerId"));
        defaultAddress(r, dor.optLong("companyId"), "2");
        JSONArray ls = new JSONArray();
        List<JSONObject> all = lines(dor);
        for (JSONObject l : all) {
            if (returnable(l) <= 0) continue;
            JSONObject[] pl = poLine(l.opt("poLineId"));
            if (pl == null) continue;
            JSONObject line = sellerSide(lineOf(pl[0], pl[1]));
            set(line, "id", l.opt("id"));
            set(line, "doLineId", l.opt("id"));
            set(line, "doFormNo", dor.optString("doFormNo"));
            set(line, "sourceSoId", dor.opt("soId"));
            set(line, "sourceSoLineId", l.opt("soLineId"));
            set(line, "sourceSoNo", so == null ? "" : so.optString("soFormNo"));
            set(line, "sourceSoInsideNo", "");
            set(line, "deliveryQty", n(qty(l, "qty")));
            set(line, "deliveryValuationQty", n(qty(l, "qty")));
            set(line, "signedQty", n(qty(l, "signedQty")));
            set(line, "returnedQty", n(qty(l, "returnedQty")));
            set(line, "allowReturnQty", n(returnable(l)));
            set(line, "batchNo", l.optString("batchNo"));
            store(line, l.opt("invId"), l.opt("locationId"));
            ls.put(line);
        }
        if (ls.length() == 0) throw fail("03603", "发货单 " + dor.optString("doFormNo") + " 已没有可退货的数量");
        set(r, "doLineList", ls);
        return ok("deliveryOrder", r);
    }

    /** {saleReturnInfo}: a sales return (status 2) of delivery lines (srType "2") or of a customer's return (prId). */
    private JSONObject saveSalesReturn(Ctx x) {
        JSONObject h = x.c.obj("saleReturnInfo");
        long seller = number(h.opt("companyId"));
        long customer = number(h.opt("customerId"));
        if (!x.mine.contains(seller)) throw fail("03611", "无权以该企业退货");
        List<JSONObject> in = objects(h.opt("srLineList"));
        if (in.isEmpty()) throw fail("03612", "请选择退货物料");
        JSONObject pr = byId("purchaseReturns", h.opt("prId"));
        if (pr != null && (pr.optLong("vendorId") != seller || pr.optInt("status") != 2 || pr.optInt("vStatus") != 2)) {
            throw fail("03613", "客户退货单 " + pr.optString("prFormNo") + " 不是待处理状态");
        }
        Map<JSONObject, Double> perLine = new LinkedHashMap<>();
        Map<JSONObject, JSONObject> docOf = new LinkedHashMap<>();
        List<JSONObject[]> resolved = new ArrayList<>();
        for (JSONObject l : in) {
            double q = l.optDouble("returnQty", 0);
            if (!(q > 0)) throw fail("03614", "退货数量必须大于0");
            JSONObject[] dl = findLine("deliveryOrders", "id", l.opt("sourceDoLineId"));
            JSONObject[] pl = dl == null ? findLine("purchaseReturns", "id", l.opt("sourcePrLineId")) : null;
            if (dl != null) {
                int st = dl[0].optInt("status");
                if (dl[0].optLong("companyId") != seller || st != 2 && st != 4 && st != 5) throw fail("03615", "来源发货单 " + dl[0].optString("doFormNo") + " 不能退货");
                if (customer == 0) customer = dl[0].optLong("customerId");
                if (dl[0].optLong("customerId") != customer) throw fail("03616", "不同客户的发货单不能合并退货");
                perLine.merge(dl[1], q, Double::sum);
                docOf.put(dl[1], dl[0]);
            } else if (pl != null && pl[0].optLong("vendorId") == seller) {
                if (customer == 0) customer = pl[0].optLong("companyId");
                perLine.merge(pl[1], q, Double::sum);
                docOf.put(pl[1], pl[0]);
            } else {
                throw fail("03617", "找不到来源发货单行：" + text(l.opt("sourceDoLineId")));
            }
            resolved.add(new JSONObject[]{l, dl == null ? null : dl[1], pl == null ? null : pl[1]});
        }
        for (Map.Entry<JSONObject, Double> e : perLine.entrySet()) {
            boolean fromDo = docOf.get(e.getKey()).has("doFormNo");
            double left = fromDo ? returnable(e.getKey()) : qty(e.getKey(), "qty") - qty(e.getKey(), "srQty");
            if (e.getValue() > left + 1e-9) {
                throw fail("03618", "退货数量 " + n(e.getValue()) + " 超过可退数量 " + n(left) + "（"
                        + docOf.get(e.getKey()).optString(fromDo ? "doFormNo" : "prFormNo") + "）");
            }
        }
        int status = "1".equals(h.optString("status")) ? 1 : 2;
        JSONObject first = docOf.values().iterator().next();
        JSONObject doc = newDoc("salesReturns", "srFormNo", "SR");
        set(doc, "srType", h.optString("srType", pr != null ? "1" : "2"));
        set(doc, "companyId", seller);
        set(doc, "customerId", customer);
        if (pr != null) set(doc, "prId", pr.opt("id"));
        if (first.has("doFormNo")) set(doc, "doId", first.opt("id"));
        set(doc, "poId", first.opt("poId"));
        set(doc, "status", status);
        for (String k : new String[]{"isReturnGoods", "isExChangeGoods", "isDebit"}) set(doc, k, h.optInt(k));
        set(doc, "remark", h.optString("remark"));
        set(doc, "header", header(h));
        JSONArray ls = new JSONArray();
        for (JSONObject[] r : resolved) {
            ls.put(json("id", d.nextId(), "doLineId", r[1] == null ? null : r[1].opt("id"), "prLineId", r[2] == null ? null : r[2].opt("id"),
                    "qty", n(r[0].optDouble("returnQty", 0)), "returnReason", r[0].optString("returnReason"),
                    "otherReturnReason", r[0].optString("otherReturnReason")));
        }
        set(doc, "lines", ls);
        d.add("salesReturns", doc);
        if (status == 2) {
            for (Map.Entry<JSONObject, Double> e : perLine.entrySet()) {
                String k = docOf.get(e.getKey()).has("doFormNo") ? "returnedQty" : "srQty";
                set(e.getKey(), k, n(qty(e.getKey(), k) + e.getValue()));
            }
            if (pr != null) set(pr, "vStatus", 1);
        }
        return ok("id", doc.opt("id"), "srFormNo", doc.optString("srFormNo"));
    }

    // ------------------------------------------------------------------ lookups

    /** A reference table, filtered on one field when the value is given. */
    private JSONArray table(String name, String field, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject o : d.rows(name)) {
            if (field != null && value != null && !value.isEmpty() && !o.optString(field).equals(value)) continue;
            out.put(TechServer.copy(o));
        }
        return out;
    }

    /** {companyId, invKey?, currentPage, pageSize}: the caller's warehouses. */
    private JSONObject inventories(Ctx x) {
        long company = x.own("companyId");
        String key = x.c.str("invKey").toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject inv : d.findAll("inventories", "companyId", company)) {
            if (!key.isEmpty() && !(inv.optString("invCode") + " " + inv.optString("invName")).toLowerCase(Locale.ROOT).contains(key)) continue;
            rows.add(json("id", inv.opt("id"), "invId", inv.opt("id"), "companyId", company, "invCode", inv.optString("invCode"),
                    "invName", inv.optString("invName"), "status", 1));
        }
        return page(x, "invList", rows);
    }

    /** {companyId, invId, invLocationKey?}: the locations of one of the caller's warehouses. */
    private JSONObject locations(Ctx x) {
        JSONObject inv = byId("inventories", x.c.str("invId"));
        if (inv == null || !x.mine.contains(inv.optLong("companyId"))) throw fail("03701", "仓库不存在");
        String key = x.c.str("invLocationKey").toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject loc : d.findAll("invLocations", "invId", inv.opt("id"))) {
            if (!key.isEmpty() && !(loc.optString("locationCode") + " " + loc.optString("locationName")).toLowerCase(Locale.ROOT).contains(key)) continue;
            rows.add(json("id", loc.opt("id"), "locationId", loc.opt("id"), "invId", inv.opt("id"), "invCode", inv.optString("invCode"),
                    "invName", inv.optString("invName"), "companyId", inv.opt("companyId"), "locationCode", loc.optString("locationCode"),
                    "locationName", loc.optString("locationName"), "status", 1));
        }
        return page(x, "invLocationList", rows);
    }

    /** Addresses of a company: of one type when given, only take points when takePoints. */
    private JSONObject addresses(Ctx x, String key, long companyId, String type, boolean takePoints) {
        JSONArray out = new JSONArray();
        for (JSONObject a : d.findAll("addresses", "companyId", companyId)) {
            if (!type.isEmpty() && !a.optString("addressType").equals(type)) continue;
            if (takePoints && !a.optString("isTakePoint").equals("1")) continue;
            out.put(address(a));
        }
        return ok(key, out);
    }

    private List<JSONObject> vendorsOf(long companyId) {
        Set<Long> seen = new LinkedHashSet<>();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : d.findAll("priceLists", "companyId", companyId)) {
            if (!seen.add(p.optLong("vendorId"))) continue;
            JSONObject co = d.company(p.opt("vendorId"));
            out.add(json("vendorId", p.optLong("vendorId"), "vendorCode", co == null ? "" : co.optString("companyCode"),
                    "vendorName", co == null ? "" : co.optString("companyName"), "vendorAbbr", co == null ? "" : co.optString("companyAbbr")));
        }
        return out;
    }

    /** {companyId, currentPage, pageSize 500}: the vendors of the caller's company (those of its price lists). */
    private JSONObject vendors(Ctx x) {
        return page(x, "vendorList", vendorsOf(x.own("companyId")));
    }

    private JSONObject priceEntry(long companyId, long vendorId, Object prodId) {
        for (JSONObject p : d.findAll("priceLists", "companyId", companyId)) {
            if (p.optLong("vendorId") == vendorId && text(p.opt("prodId")).equals(text(prodId))) return p;
        }
        return null;
    }

    /** {companyId, vendorId, prodKey, currentPage, pageSize}: the products of a vendor's price list (id = the buyer's product). */
    private JSONObject priceListProducts(Ctx x) {
        long company = x.own("companyId");
        String vendor = x.c.str("vendorId");
        String key = x.c.str("prodKey").toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : d.findAll("priceLists", "companyId", company)) {
            if (!vendor.isEmpty() && !text(p.opt("vendorId")).equals(vendor)) continue;
            JSONObject r = new JSONObject();
            product(r, "prod", p.opt("prodId"), "purchase", "defaultPur", "valuation");
            product(r, "vProd", p.opt("vProdId"));
            if (!key.isEmpty() && !(r.optString("prodCode") + " " + r.optString("prodName") + " " + r.optString("vProdCode") + " " + r.optString("vProdName"))
                    .toLowerCase(Locale.ROOT).contains(key)) continue;
            set(r, "id", p.opt("prodId"));
            party(r, "vendor", p.opt("vendorId"));
            terms(r, p);
            set(r, "price", n(qty(p, "price")));
            set(r, "taxPrice", n(qty(p, "price") * (1 + taxRate(p))));
            set(r, "defaultPurchasePrice", n(qty(p, "price")));
            set(r, "purchaseBNum", 1);
            set(r, "basicDpNum", 1);
            rows.add(r);
        }
        return page(x, "prodList", rows);
    }
}
