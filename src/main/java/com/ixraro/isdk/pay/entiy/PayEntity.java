/*
 * Holds one purchase order in plain fields, each with a getter and a setter. PayManager reads
 * every field into the form it posts to the server's order path.
 */
package com.ixraro.isdk.pay.entiy;

/**
 * The order of one purchase: who buys (user, server group, role), what (goods) and the game's
 * own data (pushInfo), sent to the ISDK server with the purchase.
 */
public class PayEntity {
    /**
     * Sent as uid. As with every field here, a null value goes to the server as an empty value.
     */
    private String uId;
    private String groupId;
    private String roleId;
    private String roleName;
    /**
     * Sent as push_info, and PayManager does not read it in any other way.
     */
    private String pushInfo;
    private String goodsId;
    /**
     * Besides being sent as goods_regist_id, this is the SKU that the Play purchase is launched
     * with.
     */
    private String goodsRegistId;
    private String goodsName;
    private String goodsDesc;
    /**
     * Price and number stay text and are sent as given, with no parsing or check here.
     */
    private String goodsPrice;
    private String goodsNum;

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRegistId() {
        return goodsRegistId;
    }

    public void setGoodsRegistId(String goodsRegistId) {
        this.goodsRegistId = goodsRegistId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }
}
