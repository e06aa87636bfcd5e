/*
 * Represents a contact or blacklist entry that can be serialized, built by several constructors
 * that each fill a different set of fields. Type 1 marks a friend and type 0 a blacklisted entry;
 * status holds the add-request state, which getStatusStr turns into text. Several getters replace
 * null or empty text with a default, and the numeric getters parse stored strings, logging the
 * error and returning 0 when parsing fails.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

import java.io.Serializable;

//alias: "联系人昵称"
//company_id:"所属公司ID"
//type: “好友还是黑名单 0黑名单  1好友”
//status：好友未添加之前的状态：10：已添加 11：已拒绝 0:
//uid: "加密之后的账号id"
//_uid: "原始账号id",
public class FriendInfo implements Serializable {

    private String _uid;
    private String uid; //加密算法后的
    private String alias;
    private String nickName;//非请求加载的即时修改
    private String companyId;
    private long status;
    private long type;
    /**
     * Sets only the company and the alias. Both ids stay null, so isEmpty and isDetail return
     * true, and type and status stay 0.
     */
    public FriendInfo(String companyId,String alias){
        this.companyId = companyId;
        this.alias = alias;
    }
    /**
     *
     * @param _uid 原始账号id
     * @param uid 加密之后的账号id
     * @param alias 联系人昵称
     * @param type 好友还是黑名单 0黑名单  1好友
     * @param status 添加状态：非好友状态下 10：已添加 11：已拒绝 0:
     */
    public FriendInfo(String _uid, String uid, String alias, long type, long status) {
        // companyId is not set here, so objects made by this constructor and the ones that
        // delegate to it report "0" from getCompany_id.
        this._uid = _uid;
        this.alias = alias;
        this.type = type;
        this.status = status;
        this.uid = uid;
    }

    /**
     * A display tag that defaults to 0; setViewType returns this so the call can be chained.
     */
    private int viewType = 0;
    public FriendInfo setViewType(int viewType){
        this.viewType = viewType;
        return this;
    }
    public int getViewType(){
        return viewType;
    }

    public FriendInfo(String _uid,String uid,String alias){
        // Fills in type 1 and status 0, so the result counts as a friend and shows no status text.
        this(_uid,uid,alias,1,0);
    }

    /**
     * 获得添加好友的信息
     */
    public FriendInfo(String _uid, String uid, long status) {
        // Uses an empty alias and type 0, so isFriend is false; the status is kept as given.
        this(_uid,uid,"",0,status);
    }

    /**
     * 是否还缺少细节
     */
    public boolean isDetail(){
        return TextUtils.isEmpty(uid);
    }

    public boolean isEmpty(){
        return TextUtils.isEmpty(_uid);
    }

    public boolean isFriend(){
        return 1 == type;
    }

    public String get_uid(){
        return TextUtils.isEmpty(_uid)?"":_uid;
    }

    public String getUidStr(){
        return TextUtils.isEmpty(uid)?"":uid;
    }

    public long getUid(){
        long ret =0;
        try{
            // Long.valueOf throws NumberFormatException for null text as well as non-numeric text,
            // so any such uid is logged and 0 is returned.
            ret = Long.valueOf(uid);
        }catch(NumberFormatException e){
            Logger.error(e);
        }
        return ret;
    }

    public String getAlias() {
        return TextUtils.isEmpty(alias)?"":alias;
    }

    public long getStatus() {
        return status;
    }

    public long getType() {
        return type;
    }

    public String getStatusStr(){
        String ret = "";
        // 10 and 11 map to localized strings; 0 and every other value leave ret as "".
        if(10==status){
            ret = AppConfig.getString(R.string.contacts_status_added);
        }else if(11==status){
            ret = AppConfig.getString(R.string.contacts_status_refused);
        }else if(0 == status){
            ret="";
        }
        return ret;
    }

    public String getCompany_id() {
        return TextUtils.isEmpty(companyId)?"0":companyId;
    }
    public long getCompanyId() {
        long ret =0;
        try{
            if(!TextUtils.isEmpty(companyId)){
                ret = Long.valueOf(companyId);
            }else {
                ret = 0L;
            }
        }catch(NumberFormatException e){
            Logger.error(e);
        }
        return ret;
    }

    public String getNickName() {
        String ret = nickName;
        // Falls back to the raw alias field, not getAlias, so the result is null when both
        // nickName and alias are null.
        if(TextUtils.isEmpty(ret)){
            ret = alias;
        }
        return ret;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
