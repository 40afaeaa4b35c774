package com.raldetia.sdk.bean;

import com.raldetia.egret.sdk.bjd.SDKBean;

/*
 * 生成订单、支付命令的数据
 */
public class SDKPayBean extends SDKBean {
    private String orderLink;
    private String orderno;
    private String goodsID;
    // 金额，单位分
    private int money;
    private String customer;
    private String gameid;
    private String goodsname;

    public String getOrderLink() {
        return orderLink;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public int getMoney() {
        return money;
    }

    public String getCustomer() {
        return customer;
    }

    public String getGameid() {
        return gameid;
    }

    public String getGoodsname() {
        return goodsname;
    }
}
