/*
 * Holds a company record copied from a map with snake_case keys. Its getters turn null or empty
 * text into an empty string, so callers can display the fields without null checks; the icon
 * getter instead falls back to a fixed default. Call fillFromMap before reading, because a new
 * instance has all-null text fields, which the getters report as "".
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import java.util.Map;

/*
 * company 公司
 */
public class CompanyInfo {
	private String companyId;			//	公司id
	private String companyCode;			//	公司code
	private String icon;				//	头像url
	private String name;				//	企业名称
	private String simpleName;			//	企业简称
	private String mainGroup;			//	主要集团
	private String legal;				//	法人名称
	private String tel;					//	电话
	private String fax;					//	传真
	private String email;				//	企业邮箱
	private String website;				//	公司网站
	private String bank;				//	开户银行
	private String bankAcc;				//	银行帐户
	private String foundTime;			//	成立时间
	private String fund;				//	注册资金
	private String manage;				//	经营范围
	private String type; 				//	性质
	private long time;					//	添加时间

	/**
	 * Each value is cast directly, so a value of another type throws ClassCastException, and a
	 * missing key leaves its field null. The time entry differs: casting it to Long and unboxing
	 * into the primitive long throws NullPointerException when that key is absent or null. The
	 * method returns this so it can be chained, as in new CompanyInfo().fillFromMap(map).
	 */
	public CompanyInfo fillFromMap(Map<String, Object> company){
		// 来自公司对象的map
		this.companyId = (String)company.get("company_id");
		this.companyCode = (String)company.get("company_code");
		this.icon = (String)company.get("icon");
		this.name = (String)company.get("name");
		this.simpleName = (String)company.get("simple");
		this.mainGroup = (String)company.get("main_group");
		this.legal = (String)company.get("legal");
		this.tel = (String)company.get("tel");
		this.fax = (String)company.get("fax");
		this.email = (String)company.get("email");
		this.website = (String)company.get("website");
		this.bank = (String)company.get("bank");
		this.bankAcc = (String)company.get("bank_acc");
		this.foundTime = (String)company.get("found_time");
		this.fund = (String)company.get("fund");
		this.manage = (String)company.get("manage");
		this.type = (String)company.get("type");
		this.time = (Long)company.get("time");
		return this;
	}

	public String getCompanyId() {
		// TextUtils.isEmpty is true for both null and "", so either case gives "" here and in the
		// getters below.
		return TextUtils.isEmpty(companyId)?"":companyId;
	}

	public String getIcon() {
		// 没有头像时使用资源id形式的默认图标
		return TextUtils.isEmpty(icon)?"id:2130903121":icon;
	}

	public String getName() {
		return TextUtils.isEmpty(name)?"":name;
	}

	public String getSimpleName() {
		return TextUtils.isEmpty(simpleName)?"":simpleName;
	}

	public String getMainGroup() {
		return TextUtils.isEmpty(mainGroup)?"":mainGroup;
	}

	public String getLegal() {
		return TextUtils.isEmpty(legal)?"":legal;
	}

	public String getTel() {
		return TextUtils.isEmpty(tel)?"":tel;
	}

	public String getFax() {
		return TextUtils.isEmpty(fax)?"":fax;
	}

	public String getEmail() {
		return TextUtils.isEmpty(email)?"":email;
	}

	public String getWebsite() {
		return TextUtils.isEmpty(website)?"":website;
	}

	public String getBank() {
		return TextUtils.isEmpty(bank)?"":bank;
	}

	public String getBankAcc() {
		return TextUtils.isEmpty(bankAcc)?"":bankAcc;
	}

	public String getFoundTime() {
		return TextUtils.isEmpty(foundTime)?"":foundTime;
	}

	public String getFund() {
		return TextUtils.isEmpty(fund)?"":fund;
	}

	public String getManage() {
		return TextUtils.isEmpty(manage)?"":manage;
	}

	public String getType() {
		return TextUtils.isEmpty(type)?"":type;
	}

	public String getCompanyCode() {
		return TextUtils.isEmpty(companyCode)?"":companyCode;
	}
}
