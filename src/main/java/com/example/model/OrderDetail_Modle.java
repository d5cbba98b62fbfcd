/*
 * An order's detail reply. It has msg and an int status around a result that holds the order
 * number, the order's own status as a string, the amount, the receiver's name and mobile, the time
 * added, and the product's name and image URL, all strings.
 */
package com.example.model;

public class OrderDetail_Modle {
    private String msg;
    public String getMsg(){return msg;}
    private int status;
    public int getStatus(){return status;}
    /**
     * The nested beans follow the reply's nesting, with the product inside the result.
     */
    private OrderDetail_Modle.ResultBean result;
    public OrderDetail_Modle.ResultBean getResult(){return result;}
    public static class ResultBean {
        private String orderNo;
        public String getOrderNo(){return orderNo;}
        private String status;
        public String getStatus(){return status;}
        private OrderDetail_Modle.ResultBean.ProductBean product;
        public OrderDetail_Modle.ResultBean.ProductBean getProduct(){return product;}
        private String orderAmount;
        public String getOrderAmount(){return orderAmount;}
        private String mobile;
        public String getMobile(){return mobile;}
        private String acceptName;
        public String getAcceptName(){return acceptName;}
        private String addTime;
        public String getAddTime(){return addTime;}
        public static class ProductBean {
            private String productName;
            public String getProductName(){return productName;}
            private String imgUrl;
            public String getImgUrl(){return imgUrl;}
        }
    }
}
