/*
 * Wraps the customer object that login, register and the profile call return, with the values
 * nested in CustomerBean. The getters expose the parsed values, and the setters let code update
 * single values of a copy it already holds.
 */
package com.belvodex.yichu.mine.userinfo;

/**
 * 功能：用户信息 {"customer": {...}}，登录/注册和 customer/getCustomerNewInfo 都返回这个结构
 */
public class UserInfoBean {

    /**
     * Stays null if the parsed JSON has no customer object, so check getCustomer() before reading
     * its fields.
     */
    private CustomerBean customer;

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    /**
     * sex: 1 男, 2 女, 其他 保密; level: 0 无等级标识, 1~3 显示不同的等级标识
     */
    public static class CustomerBean {
        private int customerId;
        /**
         * The tests' loginAs copies this value into AppSetting as USER_TOKEN, the way a login
         * keeps the session.
         */
        private String customerToken;//登录令牌
        private String phone;
        private String invitationCode;//邀请码
        private String loginName;//用户名
        private String nickName;//昵称
        /**
         * Being relative, it must be joined to a base address before an image loader can fetch it.
         */
        private String photoUrl;//头像相对路径
        private String birthday;
        /**
         * Both ints default to 0 when the JSON lacks them, which for sex falls under 保密 (neither 1
         * nor 2) and for level means no badge.
         */
        private int sex;
        private int level;

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public String getCustomerToken() {
            return customerToken;
        }

        public void setCustomerToken(String customerToken) {
            this.customerToken = customerToken;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
