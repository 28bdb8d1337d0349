package com.zalvirix.model;

import java.util.Date;

/**
 * Plain bean with no checks in any setter. Every field starts null, including id and cyid, which
 * are boxed Long and may stay unset.
 */
public class User {
	
	/**
	 * 返回参数
	 * 用户id : id
	 * 用户代号 : yhdh
	 * 密码 : mm
	 * 成员id : cyid
	 * 允许IP开始 : ipks
	 * 允许IP结束 : ipjs
	 * 账户有效期 : zhyxq
	 * 密码有效期 : mmyxq
	 * 权限描述 : qxms
	 * 用户状态 : zt 1 逻辑删除状态
	 * 是否系统管理员 : xtgly
	 * 最近登录时间 : zjdlsj
	 * 备注 : bz
	 * 登录的MAC码 : mac
	 * 用户拥有角色id(多个用,隔离) : jsdhs
	 * 用户拥有角色名称(多个用,隔离) : jsmcs
	 * 用户拥有角色id(多个用,隔离) : jsids
	 * 更新时间 : gxsj
	 * 成员所属部门 : glbm
	 * 成员名称 : zsxm
	 * 部门名称 : glbmmc
	 * OAid : oaid
	 * oa部门id : oadeptid
	 * oa人员部门名称 : oadeptname
	 */
	private Long id;
	private String yhdh;
	/**
	 * mm is stored and returned exactly as the setter receives it. Nothing here transforms or
	 * clears it.
	 */
	private String mm;
	private Long cyid;
	/**
	 * ipks and ipjs are free text. Nothing here checks that they parse as addresses or that the
	 * start is not above the end.
	 */
	private String ipks;
	private String ipjs;
	/**
	 * zhyxq, mmyxq, zjdlsj and gxsj are mutable java.util.Date objects shared with callers.
	 * Changing a Date returned by a getter changes this User as well.
	 */
	private Date zhyxq;
	private Date mmyxq;
	private String qxms;
	/**
	 * zt and xtgly are strings, so a status such as 1 must be compared as the text "1", not as a
	 * number.
	 */
	private String zt;
	private String xtgly;
	private Date zjdlsj;
	private String bz;
	private String mac;
	/**
	 * jsdhs, jsmcs and jsids each pack several values into one string. This class never splits or
	 * counts them, so null and an empty string stay distinct.
	 */
	private String jsdhs;
	private String jsmcs;
	private String jsids;
	private Date gxsj;
	private String glbm;
	private String zsxm;
	private String glbmmc;
	private String oaid;
	private String oadeptid;
	private String oadeptname;
	/**
	 * @return id
	 */
	public Long getId() {
		return id;
	}
	/**
	 * @param id 要设置的 id
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * @return yhdh
	 */
	public String getYhdh() {
		return yhdh;
	}
	/**
	 * @param yhdh 要设置的 yhdh
	 */
	public void setYhdh(String yhdh) {
		this.yhdh = yhdh;
	}
	/**
	 * @return mm
	 */
	public String getMm() {
		return mm;
	}
	/**
	 * @param mm 要设置的 mm
	 */
	public void setMm(String mm) {
		this.mm = mm;
	}
	/**
	 * @return cyid
	 */
	public Long getCyid() {
		return cyid;
	}
	/**
	 * @param cyid 要设置的 cyid
	 */
	public void setCyid(Long cyid) {
		this.cyid = cyid;
	}
	/**
	 * @return ipks
	 */
	public String getIpks() {
		return ipks;
	}
	/**
	 * @param ipks 要设置的 ipks
	 */
	public void setIpks(String ipks) {
		this.ipks = ipks;
	}
	/**
	 * @return ipjs
	 */
	public String getIpjs() {
		return ipjs;
	}
	/**
	 * @param ipjs 要设置的 ipjs
	 */
	public void setIpjs(String ipjs) {
		this.ipjs = ipjs;
	}
	/**
	 * @return zhyxq
	 */
	public Date getZhyxq() {
		return zhyxq;
	}
	/**
	 * @param zhyxq 要设置的 zhyxq
	 */
	public void setZhyxq(Date zhyxq) {
		this.zhyxq = zhyxq;
	}
	/**
	 * @return mmyxq
	 */
	public Date getMmyxq() {
		return mmyxq;
	}
	/**
	 * @param mmyxq 要设置的 mmyxq
	 */
	public void setMmyxq(Date mmyxq) {
		this.mmyxq = mmyxq;
	}
	/**
	 * @return qxms
	 */
	public String getQxms() {
		return qxms;
	}
	/**
	 * @param qxms 要设置的 qxms
	 */
	public void setQxms(String qxms) {
		this.qxms = qxms;
	}
	/**
	 * @return zt
	 */
	public String getZt() {
		return zt;
	}
	/**
	 * @param zt 要设置的 zt
	 */
	public void setZt(String zt) {
		this.zt = zt;
	}
	/**
	 * @return xtgly
	 */
	public String getXtgly() {
		return xtgly;
	}
	/**
	 * @param xtgly 要设置的 xtgly
	 */
	public void setXtgly(String xtgly) {
		this.xtgly = xtgly;
	}
	/**
	 * @return zjdlsj
	 */
	public Date getZjdlsj() {
		return zjdlsj;
	}
	/**
	 * @param zjdlsj 要设置的 zjdlsj
	 */
	public void setZjdlsj(Date zjdlsj) {
		this.zjdlsj = zjdlsj;
	}
	/**
	 * @return bz
	 */
	public String getBz() {
		return bz;
	}
	/**
	 * @param bz 要设置的 bz
	 */
	public void setBz(String bz) {
		this.bz = bz;
	}
	/**
	 * @return mac
	 */
	public String getMac() {
		return mac;
	}
	/**
	 * @param mac 要设置的 mac
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}
	/**
	 * @return jsdhs
	 */
	public String getJsdhs() {
		return jsdhs;
	}
	/**
	 * @param jsdhs 要设置的 jsdhs
	 */
	public void setJsdhs(String jsdhs) {
		this.jsdhs = jsdhs;
	}
	/**
	 * @return jsmcs
	 */
	public String getJsmcs() {
		return jsmcs;
	}
	/**
	 * @param jsmcs 要设置的 jsmcs
	 */
	public void setJsmcs(String jsmcs) {
		this.jsmcs = jsmcs;
	}
	/**
	 * @return gxsj
	 */
	public Date getGxsj() {
		return gxsj;
	}
	/**
	 * @param gxsj 要设置的 gxsj
	 */
	public void setGxsj(Date gxsj) {
		this.gxsj = gxsj;
	}
	/**
	 * @return jsids
	 */
	public String getJsids() {
		return jsids;
	}
	/**
	 * @param jsids 要设置的 jsids
	 */
	public void setJsids(String jsids) {
		this.jsids = jsids;
	}
	/**
	 * @return glbm
	 */
	public String getGlbm() {
		return glbm;
	}
	/**
	 * @param glbm 要设置的 glbm
	 */
	public void setGlbm(String glbm) {
		this.glbm = glbm;
	}
	/**
	 * @return zsxm
	 */
	public String getZsxm() {
		return zsxm;
	}
	/**
	 * @param zsxm 要设置的 zsxm
	 */
	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}
	/**
	 * @return glbmmc
	 */
	public String getGlbmmc() {
		return glbmmc;
	}
	/**
	 * @param glbmmc 要设置的 glbmmc
	 */
	public void setGlbmmc(String glbmmc) {
		this.glbmmc = glbmmc;
	}
	/**
	 * @return oaid
	 */
	public String getOaid() {
		return oaid;
	}
	/**
	 * @param oaid 要设置的 oaid
	 */
	public void setOaid(String oaid) {
		this.oaid = oaid;
	}
	/**
	 * @return oadeptid
	 */
	public String getOadeptid() {
		return oadeptid;
	}
	/**
	 * @param oadeptid 要设置的 oadeptid
	 */
	public void setOadeptid(String oadeptid) {
		this.oadeptid = oadeptid;
	}
	/**
	 * @return oadeptname
	 */
	public String getOadeptname() {
		return oadeptname;
	}
	/**
	 * @param oadeptname 要设置的 oadeptname
	 */
	public void setOadeptname(String oadeptname) {
		this.oadeptname = oadeptname;
	}
	
	
}
