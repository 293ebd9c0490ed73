package com.ixraro.isdk.pay.entiy;

/**
 * One item of the goods list, as the ISDK server sends it (Gson reads the snake_case fields).
 */
public class GoodsEntity {
    private String goods_id;
    private String goods_register_id;
    private String goods_name;
    private String goods_describe;
    private String goods_price;
    private String goods_number;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }
}
