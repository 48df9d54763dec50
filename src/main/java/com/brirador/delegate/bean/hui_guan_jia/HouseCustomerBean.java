package com.brirador.delegate.bean.hui_guan_jia;

import java.io.Serializable;

/**
 * 待审核的房屋住户
 */
public class HouseCustomerBean implements Serializable {
    private long id;
    private HouseInfoBean houseInfo;
    private NameBean status;
    private NameBean type;
    private UserInfoBean userInfo;

    public long getId() {
        return id;
    }

    public HouseInfoBean getHouseInfo() {
        return houseInfo;
    }

    public NameBean getStatus() {
        return status;
    }

    public NameBean getType() {
        return type;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class HouseInfoBean implements Serializable {
        private String communityName;
        private String buildingName;
        private String unitName;
        private String name;

        public String getCommunityName() {
            return communityName;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getName() {
            return name;
        }
    }

    /** 状态或住户类别：名称 */
    public static class NameBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class UserInfoBean implements Serializable {
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
