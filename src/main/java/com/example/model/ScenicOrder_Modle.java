/*
 * The reply for one item's order form. It holds the item's id and title, the chosen price option
 * with a title and a selling price, and the user's real name and mobile, all as strings.
 */
package com.example.model;

public class ScenicOrder_Modle {
    private ScenicOrder_Modle.ResultBean result;
    public ScenicOrder_Modle.ResultBean getResult(){return result;}
    public static class ResultBean {
        private ScenicOrder_Modle.ResultBean.PriceInfoBean price_info;
        public ScenicOrder_Modle.ResultBean.PriceInfoBean getPrice_info(){return price_info;}
        private String id;
        public String getId(){return id;}
        private ScenicOrder_Modle.ResultBean.UserInfoBean user_info;
        public ScenicOrder_Modle.ResultBean.UserInfoBean getUser_info(){return user_info;}
        private String title;
        public String getTitle(){return title;}
        /**
         * Only a title and a selling price; unlike the detail's price list, it carries no vip
         * price.
         */
        public static class PriceInfoBean {
            private String title;
            public String getTitle(){return title;}
            private String sell_price;
            public String getSell_price(){return sell_price;}
        }
        /**
         * The buyer's details sit beside the price option, not inside it.
         */
        public static class UserInfoBean {
            private String real_name;
            public String getReal_name(){return real_name;}
            private String mobile;
            public String getMobile(){return mobile;}
        }
    }
}
