/*
 * Builds an address record from a key-value map by turning each value into text and passing it
 * through DateTimeUtils.emptyIfNull, then exposes the fields through getters and one joined
 * display string. Every field is set once in the constructor, and there are no setters, so an
 * instance does not change after it is built.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

/**
 * 用户地址实体
 */
public class AddressInfo {
	private String addressId; // 地址ID
	private String addressCode; // 地址编码

	private String countryCode; // 国码
	private String countryName; // 国家名称
	private String provinceCode; // 省码
	private String provinceName; // 省名称
	private String cityCode; // 城市码
	private String cityName; // 城市名称
	private String districtCode; // 地区码
	private String districtName; // 地区名称
	private String address; // 地址信息
	private String contactPerson; // 联系人
	private String mobile; // 手机号码
	private String tel; // 固定电话

	/**
	 * The map must not be null, because every field read calls address.get. Each value goes
	 * through "" + value first, so a missing key reaches emptyIfNull as the four-letter text null
	 * rather than a null reference, and a non-string value arrives as its toString form.
	 */
	public AddressInfo(Map<String, Object> address) {
		this.addressId = DateTimeUtils
				.emptyIfNull("" + address.get("addressId"));
		this.addressCode = DateTimeUtils.emptyIfNull("" + address.get("addressCode"));
		this.countryCode = DateTimeUtils
				.emptyIfNull("" + address.get("countryCode"));
		this.countryName = DateTimeUtils
				.emptyIfNull("" + address.get("countryName"));
		this.provinceCode = DateTimeUtils
				.emptyIfNull("" + address.get("provinceCode"));
		this.provinceName = DateTimeUtils
				.emptyIfNull("" + address.get("provinceName"));
		this.cityCode = DateTimeUtils.emptyIfNull("" + address.get("cityCode"));
		this.cityName = DateTimeUtils.emptyIfNull("" + address.get("cityName"));
		this.districtCode = DateTimeUtils.emptyIfNull("" + address.get("districtCode"));
		this.districtName = DateTimeUtils.emptyIfNull("" + address.get("districtName"));
		this.address = DateTimeUtils.emptyIfNull("" + address.get("address"));
		this.contactPerson = DateTimeUtils.emptyIfNull("" + address
				.get("contactPerson"));
		this.mobile = DateTimeUtils.emptyIfNull("" + address.get("mobile"));
		this.tel = DateTimeUtils.emptyIfNull("" + address.get("tel"));
	}
	
	public String getFullAddress(){
		// Joins the country, province, city, district and street text with no separator, then adds
		// the contact person and the mobile number, each after one space. For example, China,
		// Zhejiang, Hangzhou, Xihu and "1 Main Rd" with contact X and mobile 138 give
		// "ChinaZhejiangHangzhouXihu1 Main Rd X 138".
		return countryName+provinceName+cityName+districtName+address+" "+contactPerson+" "+mobile;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddress() {
		return address;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getMobile() {
		return mobile;
	}

	
}
