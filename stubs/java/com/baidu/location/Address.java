// Stand-in for Baidu location SDK com.baidu.location.Address: the address parts of a fix.
package com.baidu.location;

public class Address {
    public String address;
    public String province;
    public String city;
    public String cityCode;
    public String district;
    public String street;
    public String streetNumber;
}
