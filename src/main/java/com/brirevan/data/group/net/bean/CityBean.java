package com.brirevan.data.group.net.bean;

/**
 * 城市信息
 */
public class CityBean {

    private String province;

    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
