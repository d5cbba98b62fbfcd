/*
 * The order list reply: msg, and a result whose list has one entry per order, each entry with its
 * product. Amounts, times, statuses and ids are all strings. status is the only field with a
 * setter, so it alone can change after the object is built.
 */
package com.example.bean;

import java.util.List;

public class OrderList_Modle {
    private String msg;
    public String getMsg(){return msg;}
    private OrderList_Modle.ResultBean result;
    public OrderList_Modle.ResultBean getResult(){return result;}
    public static class ResultBean {
        private List<OrderList_Modle.ResultBean.ListBean> list;
        public List<OrderList_Modle.ResultBean.ListBean> getList(){return list;}
        /**
         * One order: its ids, state, amount, contact and time, plus the product it is for.
         */
        public static class ListBean {
            private String idStr;
            public String getIdStr(){return idStr;}
            private String orderNo;
            public String getOrderNo(){return orderNo;}
            private String status;
            public String getStatus(){return status;}
            public void setStatus(String status){this.status=status;}
            private String paymentStatus;
            public String getPaymentStatus(){return paymentStatus;}
            private OrderList_Modle.ResultBean.ListBean.ProductBean product;
            public OrderList_Modle.ResultBean.ListBean.ProductBean getProduct(){return product;}
            private String orderAmount;
            public String getOrderAmount(){return orderAmount;}
            private String mobile;
            public String getMobile(){return mobile;}
            private String acceptName;
            public String getAcceptName(){return acceptName;}
            private String addTime;
            public String getAddTime(){return addTime;}
            /**
             * The ordered product, reduced to its name and picture.
             */
            public static class ProductBean {
                private String productName;
                public String getProductName(){return productName;}
                private String imgUrl;
                public String getImgUrl(){return imgUrl;}
            }
        }
    }
}
