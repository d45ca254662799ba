/*
 * Holds one account's profile as a mutable bean whose setters each return the same instance, so
 * calls chain, as in new UserBean().setId(5).setPhone(p). Besides Java serialization, it converts
 * to and from an Android Parcel. writeToParcel writes every field in one fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence.
 * Fields form a shared account part followed by blocks prefixed driver_, company_ and thirdly_.
 * Nothing ties the filled blocks to the type value: any block may be set or left null.
 */
package com.welteria.app.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welteria.app.base.BaseBean;

import java.io.Serializable;
import java.util.Date;

public class UserBean extends BaseBean implements Serializable {
    /**
     * Android's parcel machinery looks up this field to rebuild a UserBean from a Parcel, for
     * example when one is read out of a Bundle. It must stay public, static and named exactly
     * CREATOR.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes values in the order
            // writeToParcel produced them.
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null; the caller fills
            // the slots.
            return new UserBean[size];
        }
    };

    /**
     * Primitive fields start at 0, 0.0 or false on a new bean. Object fields start as null and are
     * written to the parcel as null.
     */
    private long id;
    private int type;
    private String phone;
    private String headpic;
    private String verify_code;
    private String password;
    /**
     * A null register time is carried through the parcel as the marker -1 instead of a millisecond
     * count; see writeToParcel and the Parcel constructor.
     */
    private Date register_time;
    //认证
    private int state;
    private int certification;
    private String verify_mark;
    /**
     * Passed through the parcel as a raw double, so the value read back equals the one written.
     */
    private double balance;
    /**
     * Travels in the parcel as a single byte rather than as a boolean.
     */
    private boolean num_password;




    /**
     * The fields from here through driver_travel form the driver block. All of them are strings,
     * including length and weight, so this bean does no numeric parsing or unit handling.
     */
    private String driver_name;
    private String driver_id_number;
    private String driver_driver_number;
    private String driver_license;
    private String driver_type;
    private String driver_length;
    private String driver_weight;
    private String driver_pic;
    private String driver_licensepic;
    private String driver_car;
    private String driver_travel;

    /**
     * Company block, written to the parcel directly after the driver block and in this declaration
     * order.
     */
    private String company_name;
    private String company_addr;
    private String company_tel;
    private String company_contacts;
    private String company_pic;
    private String company_licensepic;

    /**
     * Third-party block. Only thirdly_type is numeric; the coordinates thirdly_lon and thirdly_lat
     * are kept as strings exactly as set.
     */
    private int thirdly_type;
    private String thirdly_name;
    private String thirdly_contacts;
    private String thirdly_lon;
    private String thirdly_lat;
    private String thirdly_addr;
    private String thirdly_pic;

    public long getId() {
        return id;
    }

    /**
     * Every setter in this class stores its argument unchanged, with no validation or copying, and
     * returns this so that several setters can be chained on one instance.
     */
    public UserBean setId(long id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public UserBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getHeadpic() {
        return headpic;
    }

    public UserBean setHeadpic(String headpic) {
        this.headpic = headpic;
        return this;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public UserBean setVerify_code(String verify_code) {
        this.verify_code = verify_code;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public UserBean setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object changes this
     * bean's value too.
     */
    public Date getRegister_time() {
        return register_time;
    }

    /**
     * Keeps the caller's Date reference. Later changes to that object also show up here.
     */
    public UserBean setRegister_time(Date register_time) {
        this.register_time = register_time;
        return this;
    }

    public int getCertification() {
        return certification;
    }

    public UserBean setCertification(int certification) {
        this.certification = certification;
        return this;
    }

    public String getVerify_mark() {
        return verify_mark;
    }

    public UserBean setVerify_mark(String verify_mark) {
        this.verify_mark = verify_mark;
        return this;
    }

    public int getState() {
        return state;
    }

    public UserBean setState(int state) {
        this.state = state;
        return this;
    }

    public double getBalance() {
        return balance;
    }

    public UserBean setBalance(double balance) {
        this.balance = balance;
        return this;
    }

    public boolean isNum_password() {
        return num_password;
    }

    public UserBean setNum_password(boolean num_password) {
        this.num_password = num_password;
        return this;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public UserBean setDriver_name(String driver_name) {
        this.driver_name = driver_name;
        return this;
    }

    public String getDriver_id_number() {
        return driver_id_number;
    }

    public UserBean setDriver_id_number(String driver_id_number) {
        this.driver_id_number = driver_id_number;
        return this;
    }

    public String getDriver_driver_number() {
        return driver_driver_number;
    }

    public UserBean setDriver_driver_number(String driver_driver_number) {
        this.driver_driver_number = driver_driver_number;
        return this;
    }

    public String getDriver_license() {
        return driver_license;
    }

    public UserBean setDriver_license(String driver_license) {
        this.driver_license = driver_license;
        return this;
    }

    public String getDriver_type() {
        return driver_type;
    }

    public UserBean setDriver_type(String driver_type) {
        this.driver_type = driver_type;
        return this;
    }

    public String getDriver_length() {
        return driver_length;
    }

    public UserBean setDriver_length(String driver_length) {
        this.driver_length = driver_length;
        return this;
    }

    public String getDriver_weight() {
        return driver_weight;
    }

    public UserBean setDriver_weight(String driver_weight) {
        this.driver_weight = driver_weight;
        return this;
    }

    public String getDriver_pic() {
        return driver_pic;
    }

    public UserBean setDriver_pic(String driver_pic) {
        this.driver_pic = driver_pic;
        return this;
    }

    public String getDriver_licensepic() {
        return driver_licensepic;
    }

    public UserBean setDriver_licensepic(String driver_licensepic) {
        this.driver_licensepic = driver_licensepic;
        return this;
    }

    public String getDriver_car() {
        return driver_car;
    }

    public UserBean setDriver_car(String driver_car) {
        this.driver_car = driver_car;
        return this;
    }

    public String getDriver_travel() {
        return driver_travel;
    }

    public UserBean setDriver_travel(String driver_travel) {
        this.driver_travel = driver_travel;
        return this;
    }

    public String getCompany_name() {
        return company_name;
    }

    public UserBean setCompany_name(String company_name) {
        this.company_name = company_name;
        return this;
    }

    public String getCompany_addr() {
        return company_addr;
    }

    public UserBean setCompany_addr(String company_addr) {
        this.company_addr = company_addr;
        return this;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public UserBean setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
        return this;
    }

    public String getCompany_contacts() {
        return company_contacts;
    }

    public UserBean setCompany_contacts(String company_contacts) {
        this.company_contacts = company_contacts;
        return this;
    }

    public String getCompany_pic() {
        return company_pic;
    }

    public UserBean setCompany_pic(String company_pic) {
        this.company_pic = company_pic;
        return this;
    }

    public String getCompany_licensepic() {
        return company_licensepic;
    }

    public UserBean setCompany_licensepic(String company_licensepic) {
        this.company_licensepic = company_licensepic;
        return this;
    }

    public int getThirdly_type() {
        return thirdly_type;
    }

    public UserBean setThirdly_type(int thirdly_type) {
        this.thirdly_type = thirdly_type;
        return this;
    }

    public String getThirdly_name() {
        return thirdly_name;
    }

    public UserBean setThirdly_name(String thirdly_name) {
        this.thirdly_name = thirdly_name;
        return this;
    }

    public String getThirdly_contacts() {
        return thirdly_contacts;
    }

    public UserBean setThirdly_contacts(String thirdly_contacts) {
        this.thirdly_contacts = thirdly_contacts;
        return this;
    }

    public String getThirdly_lon() {
        return thirdly_lon;
    }

    public UserBean setThirdly_lon(String thirdly_lon) {
        this.thirdly_lon = thirdly_lon;
        return this;
    }

    public String getThirdly_lat() {
        return thirdly_lat;
    }

    public UserBean setThirdly_lat(String thirdly_lat) {
        this.thirdly_lat = thirdly_lat;
        return this;
    }

    public String getThirdly_addr() {
        return thirdly_addr;
    }

    public UserBean setThirdly_addr(String thirdly_addr) {
        this.thirdly_addr = thirdly_addr;
        return this;
    }

    public String getThirdly_pic() {
        return thirdly_pic;
    }

    public UserBean setThirdly_pic(String thirdly_pic) {
        this.thirdly_pic = thirdly_pic;
        return this;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the special content this value
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.phone);
        dest.writeString(this.headpic);
        dest.writeString(this.verify_code);
        dest.writeString(this.password);
        // Dates go out as their millisecond time, with -1 standing for null. For example, a Date
        // at 1000 ms writes 1000, and the constructor rebuilds it as new Date(1000).
        dest.writeLong(this.register_time != null ? this.register_time.getTime() : -1);
        // certification is written before verify_mark and state, which is not the order in which
        // the fields are declared. The constructor follows this written order, not the
        // declarations.
        dest.writeInt(this.certification);
        dest.writeString(this.verify_mark);
        dest.writeInt(this.state);
        dest.writeDouble(this.balance);
        // True is written as byte 1 and false as byte 0.
        dest.writeByte(this.num_password ? (byte) 1 : (byte) 0);
        // Any of these strings may be null. Parcel.writeString records null and readString returns
        // null for it, so an unset field stays distinct from an empty one.
        dest.writeString(this.driver_name);
        dest.writeString(this.driver_id_number);
        dest.writeString(this.driver_driver_number);
        dest.writeString(this.driver_license);
        dest.writeString(this.driver_type);
        dest.writeString(this.driver_length);
        dest.writeString(this.driver_weight);
        dest.writeString(this.driver_pic);
        dest.writeString(this.driver_licensepic);
        dest.writeString(this.driver_car);
        dest.writeString(this.driver_travel);
        dest.writeString(this.company_name);
        dest.writeString(this.company_addr);
        dest.writeString(this.company_tel);
        dest.writeString(this.company_contacts);
        dest.writeString(this.company_pic);
        dest.writeString(this.company_licensepic);
        // thirdly_type is the only int in the third-party block and sits between the company
        // strings and the remaining third-party strings.
        dest.writeInt(this.thirdly_type);
        dest.writeString(this.thirdly_name);
        dest.writeString(this.thirdly_contacts);
        dest.writeString(this.thirdly_lon);
        dest.writeString(this.thirdly_lat);
        dest.writeString(this.thirdly_addr);
        dest.writeString(this.thirdly_pic);
    }

    /**
     * Leaves every field at its default so the caller can fill the bean through the chained
     * setters.
     */
    public UserBean() {
    }

    /**
     * Rebuilds a bean by reading exactly as many values, of the same types and in the same order,
     * as writeToParcel wrote. Being protected, it is reached from outside the package and its
     * subclasses only through CREATOR.
     */
    protected UserBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.phone = in.readString();
        this.headpic = in.readString();
        this.verify_code = in.readString();
        this.password = in.readString();
        long tmpRegister_time = in.readLong();
        // Turns the -1 marker back into null; any other value is wrapped in a new Date.
        this.register_time = tmpRegister_time == -1 ? null : new Date(tmpRegister_time);
        this.certification = in.readInt();
        this.verify_mark = in.readString();
        this.state = in.readInt();
        this.balance = in.readDouble();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.num_password = in.readByte() != 0;
        this.driver_name = in.readString();
        this.driver_id_number = in.readString();
        this.driver_driver_number = in.readString();
        this.driver_license = in.readString();
        this.driver_type = in.readString();
        this.driver_length = in.readString();
        this.driver_weight = in.readString();
        this.driver_pic = in.readString();
        this.driver_licensepic = in.readString();
        this.driver_car = in.readString();
        this.driver_travel = in.readString();
        this.company_name = in.readString();
        this.company_addr = in.readString();
        this.company_tel = in.readString();
        this.company_contacts = in.readString();
        this.company_pic = in.readString();
        this.company_licensepic = in.readString();
        // Read as an int at the same position where writeToParcel put thirdly_type, just after
        // company_licensepic.
        this.thirdly_type = in.readInt();
        this.thirdly_name = in.readString();
        this.thirdly_contacts = in.readString();
        this.thirdly_lon = in.readString();
        this.thirdly_lat = in.readString();
        this.thirdly_addr = in.readString();
        this.thirdly_pic = in.readString();
    }

}
