/*
 * Each setter stores its argument in the matching public field with no check, and readers use the
 * fields directly. jiShen, xiongShen, pengZu, yi and ji are lists, while the rest are single
 * strings. A list passed in is kept by reference, so later changes the caller makes to it show
 * through here.
 */
package com.lanberia.library_weather.wnl.core.db.mdoel.api;

import java.util.List;

/**
 * 现代文黄历详情的十项内容
 */
public class ApiModernModel {

    public String chongSha;
    public String zhiShen;
    public String wuXing;
    public String taiShen;
    public String jianChu;
    public String xingXiu;
    public List<String> jiShen;
    public List<String> xiongShen;
    public List<String> pengZu;
    public List<String> yi;
    public List<String> ji;

    public void setChongSha(String chongSha) {
        this.chongSha = chongSha;
    }

    public void setZhiShen(String zhiShen) {
        this.zhiShen = zhiShen;
    }

    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    public void setTaiShen(String taiShen) {
        this.taiShen = taiShen;
    }

    public void setJianChu(String jianChu) {
        this.jianChu = jianChu;
    }

    public void setXingXiu(String xingXiu) {
        this.xingXiu = xingXiu;
    }

    public void setJiShen(List<String> jiShen) {
        this.jiShen = jiShen;
    }

    public void setXiongShen(List<String> xiongShen) {
        this.xiongShen = xiongShen;
    }

    public void setPengZu(List<String> pengZu) {
        this.pengZu = pengZu;
    }

    public void setYi(List<String> yi) {
        this.yi = yi;
    }

    public void setJi(List<String> ji) {
        this.ji = ji;
    }
}
