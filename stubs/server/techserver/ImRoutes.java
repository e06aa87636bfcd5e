// Replacement of the app's back-end for local runs and tests (stand-in, stubs/server/techserver): IM server routes.
package techserver;

import com.easemob.chat.EMTestHooks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static techserver.TechServer.json;
import static techserver.TechServer.ok;
import static techserver.TechServer.strings;
import static techserver.TechServer.text;

/**
 * The IM server (relaseIM = /im/): a member's IM account (userMap, tellRegisterStatus), friends and groups.
 * Members are named by memberId ("userAccount", "friendAccount", "userId") and IM accounts by "hx..." names.
 * Replies: errorCode "0" on success. Groups are kept on the IM service too, as the real server does through the
 * IM REST API: here the IM SDK stand-in's service side (EMTestHooks), in the same JVM as the app.
 */
final class ImRoutes {

    private ImRoutes() {
    }

    static void register(TechServer s) {
        s.route("im/userMap", ImRoutes::userMap);
        s.route("im/tellRegisterStatus", ImRoutes::tellRegisterStatus);
        s.route("im/getFriendListByConition", ImRoutes::friendList);
        s.route("im/confirmFriendship", ImRoutes::confirmFriendship);
        s.route("im/deleteFriend", ImRoutes::deleteFriend);
        s.route("im/SetFriendAlias", ImRoutes::setFriendAlias);
        s.route("im/createGroup", ImRoutes::createGroup);
        s.route("im/addGroupMember", ImRoutes::addGroupMembers);
        s.route("im/delGroupMember", ImRoutes::removeGroupMembers);
        s.route("im/getGroupMemberList", ImRoutes::groupMembers);
        s.route("im/modifyGroup", ImRoutes::modifyGroup);
        s.route("im/deleteGroup", ImRoutes::deleteGroup);
        for (JSONObject m : s.data.rows("members")) toImAccount(m);
        for (JSONObject g : s.data.rows("groups")) toImService(s.data, g);
    }

    // ------------------------------------------------------------------ IM account

    /**
     * userAccount (memberId), passwd -> hxUserAccount (+ hxUserPassword). A member without an IM account gets
     * "wt&lt;memberId&gt;" with passwd as its password, not yet registered (tellRegisterStatus records that).
     */
    static JSONObject userMap(TechServer.Call c) throws Exception {
        JSONObject m = member(c, "userAccount");
        if (m.optString("hxAccount").isEmpty()) {
            m.put("hxAccount", "wt" + m.opt("memberId"));
            m.put("hxPassword", c.str("passwd"));
            m.put("hxRegistered", 0);
        }
        return ok("hxUserAccount", m.optString("hxAccount"), "hxUserPassword", m.optString("hxPassword"));
    }

    /** hxUserAccount, status 1|0, userAccount -> records whether the IM account exists on the IM side. */
    static JSONObject tellRegisterStatus(TechServer.Call c) throws Exception {
        JSONObject m = c.server.data.memberByHx(c.str("hxUserAccount"));
        if (m == null) m = member(c, "userAccount");
        m.put("hxRegistered", c.num("status") == 1 ? 1 : 0);
        return ok();
    }

    /** Puts the member's IM account, once it exists on the IM side, on the IM service with its password. */
    static void toImAccount(JSONObject m) {
        if (m.optInt("hxRegistered") == 1) EMTestHooks.registerAccount(m.optString("hxAccount"), m.optString("hxPassword"));
    }

    // ------------------------------------------------------------------ friends

    /** userAccount, pageSize, currentPage -> friendList[{friendHxUserAccount, friendAccount, ...}]; 01212 = none. */
    static JSONObject friendList(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        JSONObject me = member(c, "userAccount");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : data.findAll("friends", "memberId", me.opt("memberId"))) {
            JSONObject m = data.member(f.opt("friendId"));
            if (m == null) continue;
            JSONObject company = data.company(m.opt("companyId"));
            rows.add(json("friendHxUserAccount", m.optString("hxAccount"), "friendAccount", text(m.opt("memberId")),
                    "friendNickName", m.optString("nickName"), "friendName", m.optString("memberName"),
                    "friendLoginName", m.optString("account"), "friendRole", m.optString("roleName"),
                    "friendPosition", m.optString("position"),
                    "friendCompany", company == null ? "" : company.optString("companyName"),
                    "friendImageUrl", m.optString("url"), "friendAlias", f.optString("alias")));
        }
        if (rows.isEmpty()) throw new TechServer.Fail("01212", "no friends");
        return UserRoutes.page(rows, c).put("friendList", UserRoutes.pageRows(rows, c));
    }

    /** userAccount, friendAccount (+ image/company/role fields) -> both become friends of each other. */
    static JSONObject confirmFriendship(TechServer.Call c) {
        JSONObject me = member(c, "userAccount");
        JSONObject friend = member(c, "friendAccount");
        if (me == friend) throw new TechServer.Fail("01214", "cannot befriend oneself");
        befriend(c.server.data, me, friend);
        befriend(c.server.data, friend, me);
        return ok();
    }

    /** userAccount, friendAccount -> the friendship is gone on both sides. */
    static JSONObject deleteFriend(TechServer.Call c) {
        JSONObject me = member(c, "userAccount");
        JSONObject friend = member(c, "friendAccount");
        TechServer.Data data = c.server.data;
        JSONObject a = friendship(data, me, friend);
        JSONObject b = friendship(data, friend, me);
        if (a != null) data.remove("friends", a);
        if (b != null) data.remove("friends", b);
        return ok();
    }

    /** userAccount, friendAccount, friendAlias -> the user's remark name for the friend. */
    static JSONObject setFriendAlias(TechServer.Call c) throws Exception {
        JSONObject f = friendship(c.server.data, member(c, "userAccount"), member(c, "friendAccount"));
        if (f == null) throw new TechServer.Fail("01213", "not friends");
        f.put("alias", c.str("friendAlias"));
        return ok();
    }

    private static void befriend(TechServer.Data data, JSONObject a, JSONObject b) {
        if (friendship(data, a, b) == null) {
            data.add("friends", json("memberId", a.opt("memberId"), "friendId", b.opt("memberId"), "alias", ""));
        }
    }

    private static JSONObject friendship(TechServer.Data data, JSONObject a, JSONObject b) {
        for (JSONObject f : data.findAll("friends", "memberId", a.opt("memberId"))) {
            if (text(f.opt("friendId")).equals(text(b.opt("memberId")))) return f;
        }
        return null;
    }

    // ------------------------------------------------------------------ groups (members are IM accounts)

    /** groupName, groupDesc, userId (owner), maxMemberCount, groupImg, hxAccountList -> groupId. */
    static JSONObject createGroup(TechServer.Call c) throws Exception {
        JSONObject owner = member(c, "userId");
        Set<String> members = new LinkedHashSet<>();
        if (!owner.optString("hxAccount").isEmpty()) members.add(owner.optString("hxAccount"));
        members.addAll(strings(c.params.opt("hxAccountList")));
        int max = c.num("maxMemberCount") > 0 ? (int) c.num("maxMemberCount") : 200;
        if (members.size() > max) throw new TechServer.Fail("01304", "too many members");
        String groupId = String.valueOf(c.server.data.nextId());
        c.server.data.add("groups", json("groupId", groupId, "groupName", c.str("groupName"),
                "groupDesc", c.str("groupDesc"), "groupImg", c.str("groupImg"), "ownerId", owner.opt("memberId"),
                "maxMemberCount", max, "members", new JSONArray(members)));
        toImService(c.server.data, c.server.data.find("groups", "groupId", groupId));
        return ok("groupId", groupId);
    }

    /** userId (a member of the group), groupId, hxAccountList -> adds them. */
    static JSONObject addGroupMembers(TechServer.Call c) throws Exception {
        JSONObject g = group(c);
        JSONObject user = member(c, "userId");
        Set<String> members = new LinkedHashSet<>(strings(g.opt("members")));
        if (!isOwner(g, user) && !members.contains(user.optString("hxAccount"))) {
            throw new TechServer.Fail("01302", "not a member of the group");
        }
        members.addAll(strings(c.params.opt("hxAccountList")));
        if (members.size() > g.optInt("maxMemberCount", 200)) throw new TechServer.Fail("01304", "too many members");
        g.put("members", new JSONArray(members));
        toImService(c.server.data, g);
        return ok("total", members.size());
    }

    /** userId (the owner), groupId, hxAccountList -> removes them (never the owner). */
    static JSONObject removeGroupMembers(TechServer.Call c) throws Exception {
        JSONObject g = ownedGroup(c);
        JSONObject owner = c.server.data.member(g.opt("ownerId"));
        Set<String> members = new LinkedHashSet<>(strings(g.opt("members")));
        for (String hx : strings(c.params.opt("hxAccountList"))) {
            if (owner == null || !hx.equals(owner.optString("hxAccount"))) members.remove(hx);
        }
        g.put("members", new JSONArray(members));
        toImService(c.server.data, g);
        return ok("total", members.size());
    }

    /** userId, groupId, pageIndex, pageSize -> total, groupOwnerId, groupOwnerHxId, memberList[...]. */
    static JSONObject groupMembers(TechServer.Call c) throws Exception {
        TechServer.Data data = c.server.data;
        JSONObject g = group(c);
        JSONObject owner = data.member(g.opt("ownerId"));
        List<String> members = strings(g.opt("members"));
        int size = c.num("pageSize") > 0 ? (int) c.num("pageSize") : 200;
        int from = (int) (Math.max(1, c.num("pageIndex")) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < members.size() && i < from + size; i++) {
            JSONObject m = data.memberByHx(members.get(i));
            list.put(json("memberHxAccount", members.get(i),
                    "memberId", m == null ? "" : text(m.opt("memberId")),
                    "memberNickName", m == null ? "" : m.optString("nickName"),
                    "memberName", m == null ? "" : m.optString("memberName"),
                    "memberLogoUrl", m == null ? "" : m.optString("url")));
        }
        return ok("groupId", g.optString("groupId"), "groupName", g.optString("groupName"),
                "groupDesc", g.optString("groupDesc"), "total", members.size(),
                "groupOwnerId", text(g.opt("ownerId")), "groupOwnerHxId", owner == null ? "" : owner.optString("hxAccount"),
                "memberList", list);
    }

    /** groupName, groupDesc, groupImg, maxMemberCount, userId (the owner), groupId -> stores them. */
    static JSONObject modifyGroup(TechServer.Call c) throws Exception {
        JSONObject g = ownedGroup(c);
        if (!c.str("groupName").isEmpty()) g.put("groupName", c.str("groupName"));
        g.put("groupDesc", c.str("groupDesc"));
        g.put("groupImg", c.str("groupImg"));
        if (c.num("maxMemberCount") > 0) g.put("maxMemberCount", c.num("maxMemberCount"));
        toImService(c.server.data, g);
        return ok();
    }

    /** userId (the owner), groupId -> the group is gone. */
    static JSONObject deleteGroup(TechServer.Call c) {
        JSONObject g = ownedGroup(c);
        c.server.data.remove("groups", g);
        EMTestHooks.removeGroup(g.optString("groupId"));
        return ok();
    }

    /** Puts the group, as it now is, on the IM service (owner and members by IM account). */
    private static void toImService(TechServer.Data data, JSONObject g) {
        JSONObject owner = data.member(g.opt("ownerId"));
        EMTestHooks.putGroup(g.optString("groupId"), g.optString("groupName"),
                owner == null ? "" : owner.optString("hxAccount"), strings(g.opt("members")).toArray(new String[0]));
    }

    private static JSONObject group(TechServer.Call c) {
        JSONObject g = c.server.data.find("groups", "groupId", c.str("groupId"));
        if (g == null) throw new TechServer.Fail("01301", "group not found");
        return g;
    }

    private static JSONObject ownedGroup(TechServer.Call c) {
        JSONObject g = group(c);
        if (!isOwner(g, member(c, "userId"))) throw new TechServer.Fail("01303", "only the group owner may do this");
        return g;
    }

    private static boolean isOwner(JSONObject group, JSONObject member) {
        return text(group.opt("ownerId")).equals(text(member.opt("memberId")));
    }

    /** The member a param names (memberId, IM account, account or mobile); Fail 01140 if none. */
    private static JSONObject member(TechServer.Call c, String param) {
        JSONObject m = c.server.data.anyMember(c.str(param));
        if (m == null) throw new TechServer.Fail("01140", "member not found: " + c.str(param));
        return m;
    }
}
