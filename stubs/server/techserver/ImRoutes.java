// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): IM server routes.
package techserver;

import org.json.JSONObject;

import static techserver.TechServer.ok;

/**
 * The IM server (relaseIM = /im/): a member's IM account (userMap, tellRegisterStatus), friends and groups.
 * Members are named by memberId ("userAccount", "friendAccount", "userId") and IM accounts by "hx..." names.
 * Replies: errorCode "0" on success.
 */
final class ImRoutes {

    private ImRoutes() {
    }

    static void register(TechServer s) {
        s.route("im/userMap", ImRoutes::userMap);
        s.route("im/tellRegisterStatus", ImRoutes::tellRegisterStatus);
    }

    // ------------------------------------------------------------------ IM account

    /**
     * userAccount (memberId), passwd -> hxUserAccount (+ hxUserPassword). A member without an IM account gets
     * "wt&lt;memberId&gt;" with passwd as its password, not yet registered (tellRegisterStatus records that).
     */
    static JSONObject userMap(TechServer.Call c) throws Exception {
        JSONObject m = c.server.data.anyMember(c.str("userAccount"));
        if (m == null) throw new TechServer.Fail("01140", "member not found");
        if (m.optString("hxAccount").isEmpty()) {
            m.put("hxAccount", "wt" + m.opt("memberId"));
            m.put("hxPassword", c.str("passwd"));
            m.put("hxRegistered", 0);
        }
        return ok().put("hxUserAccount", m.optString("hxAccount"))
                .put("hxUserPassword", m.optString("hxPassword"));
    }

    /** hxUserAccount, status 1|0, userAccount -> records whether the IM account exists on the IM side. */
    static JSONObject tellRegisterStatus(TechServer.Call c) throws Exception {
        JSONObject m = c.server.data.memberByHx(c.str("hxUserAccount"));
        if (m == null) m = c.server.data.anyMember(c.str("userAccount"));
        if (m == null) throw new TechServer.Fail("01140", "member not found");
        m.put("hxRegistered", c.num("status") == 1 ? 1 : 0);
        return ok();
    }
}
