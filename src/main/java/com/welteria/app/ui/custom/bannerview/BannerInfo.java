package com.welteria.app.ui.custom.bannerview;

/**
 * 广告图：type 为所属首页（1 司机、2 公司、3 物流），img 图片地址，redirect_url 点击跳转地址
 */
public class BannerInfo {
    public String type;
    public String img;
    public String redirect_url;

    public String getType() {
        return type;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
