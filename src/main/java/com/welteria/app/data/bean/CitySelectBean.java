/*
 * Holds one selectable region entry as public string fields, each starting as an empty string
 * rather than null, and can be Java-serialized.
 */
package com.welteria.app.data.bean;

import java.io.Serializable;

public class CitySelectBean implements Serializable {
    private static final long serialVersionUID = -1769492030635766129L;
    public String province = "";
    public String id = "";
    public String pro_id = "";
    public String city_id = "";
    public String town = "";
    public String county = "";
    public String state = "";


}
