/*
 * Holds a user-info response as three nested mutable beans: the outer object carries a code, a
 * message and a success flag, a DataBean wraps one UserBean, and the UserBean holds profile,
 * third-party account, balance and validity fields. DataBean and UserBean are non-static inner
 * classes, so a UserBean can only be created through an existing DataBean, which in turn needs an
 * existing SmpUserInfoBean, as in outer.new DataBean() then data.new UserBean(). Every field is
 * read and written through plain getters and setters with no checks, and toString walks the whole
 * chain.
 */
package com.jalnotor.sdk.smp;

import java.io.Serializable;

/**
 * Serializing this bean also writes its DataBean and UserBean, and because those are inner classes
 * each one also carries a hidden reference to its enclosing instance, which Java serialization
 * writes along with it.
 */
public class SmpUserInfoBean implements Serializable {

    /**
     * code, message and success are set independently; nothing here ties success to any particular
     * code value.
     */
    private int code;
    private String message;
    private boolean success;
    /**
     * Stays null until setDataBean is called; toString then prints dataBean=null rather than
     * failing.
     */
    private DataBean dataBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public String toString() {
        // A null message prints as message='null', because string concatenation turns null into
        // that text; the nested beans are printed through their own toString.
        return "SmpUserInfoBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", dataBean=" + dataBean +
                '}';
    }

    /**
     * Creating one needs an SmpUserInfoBean instance, as in bean.new DataBean(), and the DataBean
     * keeps a reference to that instance for its whole life.
     */
    public class DataBean implements Serializable{
        private UserBean userBean;

        public UserBean getUserBean() {
            return userBean;
        }

        public void setUserBean(UserBean userBean) {
            this.userBean = userBean;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "userBean=" + userBean +
                    '}';
        }

        /**
         * Inner class of DataBean, so it needs a DataBean instance to be created; the Javadoc
         * below lists, as type and name, the fields that toString prints.
         */
        public class UserBean implements Serializable{
            /**
             *String : addr
             int : balances
             String : birthday
             String : country
             long : enableUTC
             long : expperiod
             String: id
             String : nickName
             String: photo
             String: postcode
             int : sex
             String: thirdpartChannel
             String : thirdpartId
             String : userId
             */

            private String id;//手机v值
            private String addr;
            private String country;
            private String nickName;
            private String photo;
            private String postcode;
            /**
             * realName, isLocal, level, terminalId and mobile have getters and setters but are
             * left out of toString, so they never appear when this bean is printed.
             */
            private String realName;
            private String birthday;
            private String isLocal;
            private String level;
            private String terminalId;
            /**
             * The only UserBean field with a non-null default: getMobile returns an empty string
             * until setMobile is called, unless null is set explicitly.
             */
            private String mobile = "";

            private String thirdpartChannel;/*第三方账号*/
            private String thirdpartId;/*第三方id*/
            private String userId;/*userId*/

            /**
             * Numeric fields are 0 when never set, so a zero balance or sex and a value that was
             * never filled in look the same.
             */
            private int balances;/*余额*/
            private int sex;
            /**
             * Both are plain longs with no unit or ordering check; nothing here requires enableUTC
             * to be earlier than expperiod.
             */
            private long enableUTC;/*生效期*/
            private long expperiod;/*失效期*/

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getMobile() {
                return mobile;
            }

            public String getIsLocal() {
                return isLocal;
            }

            public String getLevel() {
                return level;
            }

            public String getTerminalId() {
                return terminalId;
            }

            public void setIsLocal(String isLocal) {
                this.isLocal = isLocal;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setTerminalId(String terminalId) {
                this.terminalId = terminalId;
            }

            public String getAddr() {
                return addr;
            }

            public int getBalances() {
                return balances;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getCountry() {
                return country;
            }

            public long getEnableUTC() {
                return enableUTC;
            }

            public long getExpperiod() {
                return expperiod;
            }

            public String getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getRealName() {
                return realName;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPostcode() {
                return postcode;
            }

            public int getSex() {
                return sex;
            }

            public String getThirdpartChannel() {
                return thirdpartChannel;
            }

            public String getThirdpartId() {
                return thirdpartId;
            }

            public String getUserId() {
                return userId;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setBalances(int balances) {
                this.balances = balances;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setEnableUTC(long enableUTC) {
                this.enableUTC = enableUTC;
            }

            public void setExpperiod(long expperiod) {
                this.expperiod = expperiod;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setPostcode(String postcode) {
                this.postcode = postcode;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setThirdpartChannel(String thirdpartChannel) {
                this.thirdpartChannel = thirdpartChannel;
            }

            public void setThirdpartId(String thirdpartId) {
                this.thirdpartId = thirdpartId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public String toString() {
                // Prints fields in the order of the Javadoc list, not declaration order; strings
                // are quoted and numbers are not, so an unset bean shows balances=0 and
                // nickName='null'.
                return "UserBean{" +
                        "addr='" + addr + '\'' +
                        ", balances=" + balances +
                        ", birthday='" + birthday + '\'' +
                        ", country='" + country + '\'' +
                        ", enableUTC=" + enableUTC +
                        ", expperiod=" + expperiod +
                        ", id='" + id + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", photo='" + photo + '\'' +
                        ", postcode='" + postcode + '\'' +
                        ", sex=" + sex +
                        ", thirdpartChannel='" + thirdpartChannel + '\'' +
                        ", thirdpartId='" + thirdpartId + '\'' +
                        ", userId='" + userId + '\'' +
                        '}';
            }
        }
    }
}
