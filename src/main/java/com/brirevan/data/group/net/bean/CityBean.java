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

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
