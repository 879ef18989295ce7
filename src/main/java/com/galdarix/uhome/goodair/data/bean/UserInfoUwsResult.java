/*
 * Holds a user-info response (email, user id and a nested profile object) on top of whatever
 * BaseResult carries. The outer class and UserProfileBean are plain holders with matching get/set
 * pairs. Nothing validates, copies or converts values, so a field the response leaves out stays
 * null. A caller reads getUserProfile() and then the profile fields, checking for null at each
 * step.
 */
package com.galdarix.uhome.goodair.data.bean;

public class UserInfoUwsResult extends BaseResult {

    /**
     * Fixed serial version, so copies written by Java serialization stay readable after compatible
     * field changes; it only has an effect if BaseResult makes the class Serializable.
     */
    private static final long serialVersionUID = 5005580871919037818L;
    private String email;
    private String userId;
    /**
     * May be null when the response carries no profile; getUserProfile returns it as is, so
     * callers must check it before reading its fields.
     */
    private UserProfileBean userProfile;

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfileBean getUserProfile() {
        return userProfile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserProfile(UserProfileBean userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Nested profile shape that shares avatarUrl, hotline, nickName, serviceEmail and
     * serviceProviders with UserProfile; here serviceEmail and serviceProviders are typed Object,
     * so copying them into UserProfile needs an explicit conversion.
     */
    public static class UserProfileBean {

        /**
         * Fields typed Object hold whatever value the filler supplies, with no conversion, so a
         * reader must test the runtime type (for example String versus a number or a map) before
         * casting.
         */
        private Object address;
        private String avatarUrl;
        private Object birthday;
        private Object country;
        private Object height;
        private String hotline;
        private String name;
        private String nickName;
        private Object phone;
        private Object serviceEmail;
        private Object serviceProviders;
        private Object sex;
        private Object weight;

        public Object getAddress() {
            return address;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public Object getBirthday() {
            return birthday;
        }

        public Object getCountry() {
            return country;
        }

        public Object getHeight() {
            return height;
        }

        public String getHotline() {
            return hotline;
        }

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public Object getPhone() {
            return phone;
        }

        public Object getServiceEmail() {
            return serviceEmail;
        }

        public Object getServiceProviders() {
            return serviceProviders;
        }

        public Object getSex() {
            return sex;
        }

        public Object getWeight() {
            return weight;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public void setCountry(Object country) {
            this.country = country;
        }

        public void setHeight(Object height) {
            this.height = height;
        }

        public void setHotline(String hotline) {
            this.hotline = hotline;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public void setServiceEmail(Object serviceEmail) {
            this.serviceEmail = serviceEmail;
        }

        public void setServiceProviders(Object serviceProviders) {
            this.serviceProviders = serviceProviders;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public void setWeight(Object weight) {
            this.weight = weight;
        }
    }
}
