// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): notice, upload, link and page routes.
package techserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static techserver.TechServer.json;
import static techserver.TechServer.ok;
import static techserver.TechServer.strings;
import static techserver.TechServer.text;

/**
 * The notice server (relaseOSSNOTICE = /notice, methods queryMessage and updateMessageStatus), the upload server
 * (relaseOSSUPLOAD + "api" = /uploadapi, methods versionDetect, uploadFile and feedback; GET /upload/file?name=.. serves
 * stored files), the link server (/link/get/form/single) and the H5/discovery pages (/h5/.., /discovery/..).
 * Notice and upload replies: errorCode "0" with the payload under dataSet.data.
 */
final class OssRoutes {

    private OssRoutes() {
    }

    static void register(TechServer s) {
        s.route("notice/queryMessage", OssRoutes::queryMessage);
        s.route("notice/updateMessageStatus", OssRoutes::updateMessageStatus);
        s.route("upload/versionDetect", OssRoutes::versionDetect);
        s.route("upload/uploadFile", OssRoutes::uploadFile);
        s.route("upload/feedback", OssRoutes::feedback);
        s.route("upload/file", OssRoutes::download);
        s.route("link/get/form/single", OssRoutes::formSingles);
        s.route("h5", OssRoutes::page);
        s.route("h5/*", OssRoutes::page);
        s.route("discovery", OssRoutes::page);
        s.route("discovery/*", OssRoutes::page);
        s.route("", c -> ok("server", "techserver", "baseUrl", c.server.baseUrl()));
    }

    // ------------------------------------------------------------------ notices

    /**
     * data{UserId, companyId, SendCompanyId?, TypeId[]?, pageSize, currentPage} -> dataSet.data{TotalNum, UnReadNum,
     * detail[{Id, SendCompanyId, TypeId, Title, Content, DateTime, UnRead}]}, newest first.
     */
    static JSONObject queryMessage(TechServer.Call c) throws Exception {
        JSONObject d = c.envelopeData();
        List<String> types = strings(d.opt("TypeId"));
        long sender = TechServer.number(d.opt("SendCompanyId"));
        long company = TechServer.number(d.opt("companyId"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : c.server.data.findAll("notices", "UserId", d.opt("UserId"))) {
            if (!types.isEmpty() && !types.contains(n.optString("TypeId"))) continue;
            if (sender > 0 && n.optLong("SendCompanyId") != sender) continue;
            if (company > 0 && n.has("companyId") && n.optLong("companyId") != company) continue;
            found.add(n);
        }
        found.sort(Comparator.comparing((JSONObject n) -> n.optString("DateTime"))
                .thenComparingLong(n -> n.optLong("Id")).reversed());
        int unread = 0;
        for (JSONObject n : found) if (n.optInt("UnRead") > 0) unread++;
        int size = TechServer.number(d.opt("pageSize")) > 0 ? (int) TechServer.number(d.opt("pageSize")) : 10;
        int page = (int) Math.max(1, TechServer.number(d.opt("currentPage")));
        JSONArray detail = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JSONObject n = found.get(i);
            detail.put(json("Id", n.opt("Id"), "SendCompanyId", n.opt("SendCompanyId"), "TypeId", n.optString("TypeId"),
                    "Title", n.optString("Title"), "Content", n.optString("Content"),
                    "DateTime", n.optString("DateTime"), "UnRead", n.optInt("UnRead")));
        }
        return ok("dataSet", json("data", json("TotalNum", found.size(), "UnReadNum", unread,
                "currentPage", page, "pageSize", size, "detail", detail)));
    }

    /** data{Id[], UserId} -> marks those notices of the user read. */
    static JSONObject updateMessageStatus(TechServer.Call c) throws Exception {
        JSONObject d = c.envelopeData();
        List<String> ids = strings(d.opt("Id"));
        int updated = 0;
        for (JSONObject n : c.server.data.findAll("notices", "UserId", d.opt("UserId"))) {
            if (ids.contains(text(n.opt("Id"))) && n.optInt("UnRead") > 0) {
                n.put("UnRead", 0);
                updated++;
            }
        }
        return ok("dataSet", json("data", json("updated", updated)));
    }

    // ------------------------------------------------------------------ version and files

    /** data{versionId, platform} -> dataSet.data.detail{versionId, url, versionName, description}. */
    static JSONObject versionDetect(TechServer.Call c) throws Exception {
        JSONObject v = c.server.data.root.optJSONObject("version");
        String url = v.optString("url");
        if (url.startsWith("/")) url = c.server.baseUrl() + url;
        JSONObject detail = json("versionId", v.optInt("versionId"), "versionName", v.optString("versionName"),
                "description", v.optString("description"), "url", url, "platform", 2);
        return ok("dataSet", json("data", json("detail", detail)));
    }

    /**
     * data{action, info[{fileName, fileType, binaryData (base64)}]} -> stores each file;
     * dataSet.data.detail[{url, size, objFile, fileName}] (url = GET /upload/file?bucket=tech&amp;name=..).
     */
    static JSONObject uploadFile(TechServer.Call c) throws Exception {
        JSONArray info = c.envelopeData().optJSONArray("info");
        if (info == null || info.length() == 0) throw new TechServer.Fail("01501", "no file in the request");
        JSONArray detail = new JSONArray();
        for (int i = 0; i < info.length(); i++) {
            JSONObject f = info.getJSONObject(i);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(f.optString("binaryData"));
            } catch (IllegalArgumentException e) {
                throw new TechServer.Fail("01502", "binaryData is not base64: " + f.optString("fileName"));
            }
            String url = c.server.storeFile(f.optString("fileName"), bytes);
            String name = url.substring(url.indexOf("name=") + 5);
            detail.put(json("url", url, "size", bytes.length, "objFile", name, "fileName", f.optString("fileName"),
                    "fileType", f.optString("fileType")));
        }
        return ok("dataSet", json("data", json("detail", detail)));
    }

    /** data{content, memberId, platform} -> keeps the text in the "feedbacks" table; dataSet.data{feedbackId}. */
    static JSONObject feedback(TechServer.Call c) throws Exception {
        JSONObject d = c.envelopeData();
        String content = d.optString("content").trim();
        if (content.isEmpty()) throw new TechServer.Fail("01503", "feedback text required");
        long id = c.server.data.nextId();
        c.server.data.add("feedbacks", json("feedbackId", id, "memberId", d.opt("memberId"), "content", content,
                "platform", d.opt("platform")));
        return ok("dataSet", json("data", json("feedbackId", id)));
    }

    /** GET /upload/file?name=.. (other query fields ignored, e.g. the token the app appends) -> the stored bytes. */
    static JSONObject download(TechServer.Call c) {
        byte[] bytes = c.server.file(c.str("name"));
        if (bytes == null) {
            c.raw(404, "text/plain;charset=UTF-8", ("no such file: " + c.str("name")).getBytes(StandardCharsets.UTF_8));
        } else {
            c.raw(200, contentType(c.str("name")), bytes);
        }
        return null;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ link and pages

    /**
     * companyId, userId, formTypeCode -> serviceStatus "true", isIntegrate, recordList[{formSingle,
     * formSingleExplain}]: the company's document kinds of that form type (14 delivery, 15 receipt, 17 purchase
     * return, 18 sales return).
     */
    static JSONObject formSingles(TechServer.Call c) throws Exception {
        JSONObject company = c.server.data.company(c.str("companyId"));
        if (company == null) throw new TechServer.Fail("01170", "company not found: " + c.str("companyId"));
        JSONArray records = new JSONArray();
        for (JSONObject f : c.server.data.findAll("erpForms", "companyId", company.opt("companyId"))) {
            if (text(f.opt("formTypeCode")).equals(c.str("formTypeCode"))) {
                records.put(json("formSingle", f.optString("formSingle"),
                        "formSingleExplain", f.optString("formSingleExplain")));
            }
        }
        return ok("serviceStatus", "true", "isIntegrate", company.optString("isIntegrate", "0"), "recordList", records);
    }

    /** Any page under /h5/ or /discovery/: a small HTML page naming the page and showing its params. */
    static JSONObject page(TechServer.Call c) {
        String title = c.path.contains("/") ? c.path.substring(c.path.lastIndexOf('/') + 1) : c.path;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body>"
                + "<h3>" + escape(title) + "</h3><p>Page of the replacement server (" + escape(c.path) + ").</p>"
                + "<pre id=\"param\">" + escape(c.params.toString()) + "</pre></body></html>";
        // Every /h5/ and /discovery/ path gets this one generic page, not the content of the real
        // page of that name.
        c.raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
