/*
 * Serializable record that the xUtils @Table annotation maps to a database table, describing one
 * listed item with its name, address, description, status, order number and thumbnail, plus an
 * Android package name and Apple phone and tablet keys and links. The fields name, url, ms and zt
 * are trimmed when set, and every other field is stored as given.
 */
package com.lorsavex.gjdw.bean;

import android.graphics.Bitmap;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "ydxy_yygl")
public class InviteFriend implements Serializable {
    private Integer id;

    private String name; // 名称

    /**
     * transient keeps the Bitmap out of Java serialization, so a deserialized copy has lx null and
     * the image must be set again.
     */
    private transient Bitmap lx;

    private String url; // 地址

    private String ms; // 描述

    private String zt; // 状态

    private Integer sxh; // 顺序号

    /**
     * tp is a primitive int and reads 0 when unset, whereas id, sxh and sfzs are Integer and read
     * null.
     */
    private int tp; // 缩略图
    
    private String androidbao; //android包的名称
    
    private String iphonekey;//苹果手机Key 
    
    private String iphoneurl;//苹果手机链接路径
    
    private String ipadkey;//苹果平板key
    
    private String ipadurl;//苹果平板链接路径
    
    
    private Integer sfzs;

    private String fl;   //分类
    
    private String backbz;

   
    private String isneeduser   ;

    /**
     * Explicit public no-argument constructor, so instances can be created without arguments;
     * super() only runs Object's constructor.
     */
    public InviteFriend() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Trims surrounding whitespace but keeps null as null: setName(" Docs ") stores "Docs",
        // and an all-blank name becomes the empty string.
        this.name = name == null ? null : name.trim();
    }

    public Bitmap getLx() {
        return lx;
    }

    public void setLx(Bitmap lx) {
        this.lx = lx;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Same trimming as setName; setMs and setZt below follow it as well.
        this.url = url == null ? null : url.trim();
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms == null ? null : ms.trim();
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt == null ? null : zt.trim();
    }

    public Integer getSxh() {
        return sxh;
    }

    public void setSxh(Integer sxh) {
        this.sxh = sxh;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getAndroidbao() {
        return androidbao;
    }

    public void setAndroidbao(String androidbao) {
        // Stored without trimming, unlike name, url, ms and zt.
        this.androidbao = androidbao;
    }

    public String getIphonekey() {
        return iphonekey;
    }

    public void setIphonekey(String iphonekey) {
        this.iphonekey = iphonekey;
    }

    public String getIphoneurl() {
        return iphoneurl;
    }

    public void setIphoneurl(String iphoneurl) {
        this.iphoneurl = iphoneurl;
    }

    public String getIpadkey() {
        return ipadkey;
    }

    public void setIpadkey(String ipadkey) {
        this.ipadkey = ipadkey;
    }

    public String getIpadurl() {
        return ipadurl;
    }

    public void setIpadurl(String ipadurl) {
        this.ipadurl = ipadurl;
    }

    public Integer getSfzs() {
        return sfzs;
    }

    public void setSfzs(Integer sfzs) {
        this.sfzs = sfzs;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public String getBackbz() {
        return backbz;
    }

    public void setBackbz(String backbz) {
        this.backbz = backbz;
    }

    public String getIsneeduser() {
        return isneeduser;
    }

    public void setIsneeduser(String isneeduser) {
        this.isneeduser = isneeduser;
    }
}
