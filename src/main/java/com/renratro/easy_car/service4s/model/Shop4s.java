/*
 * Holds a shop's details and carries them between Android components as a Parcelable.
 * writeToParcel writes the ten fields in constructor order, and CREATOR reads them back through
 * the same constructor, so the two must change together. The getters expose the name, address,
 * phone number and service id.
 */
package com.renratro.easy_car.service4s.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service shop (4S shop or other service point). A shop not yet on the server has no serviceId.
 */
public class Shop4s implements Parcelable {
    private String name;
    private String address;
    private String phoneNumber;
    private String brandIconName;
    private String brand;
    private String serviceId;
    private String mapPosition;
    private String city;
    /**
     * Written to the parcel as 1 or 0.
     */
    private boolean isPartner;
    private int displayOrder;

    public Shop4s(String name, String address, String phoneNumber, String brandIconName, String brand,
            String serviceId, String mapPosition, String city, boolean isPartner, int displayOrder) {
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.brandIconName = brandIconName;
        this.brand = brand;
        this.serviceId = serviceId;
        this.mapPosition = mapPosition;
        this.city = city;
        this.isPartner = isPartner;
        this.displayOrder = displayOrder;
    }

    /**
     * Leaves displayOrder at 0.
     */
    public Shop4s(String name, String address, String phoneNumber, String brandIconName, String brand,
            String serviceId, String mapPosition, String city, boolean isPartner) {
        this(name, address, phoneNumber, brandIconName, brand, serviceId, mapPosition, city, isPartner, 0);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: createFromParcel reads in exactly this order, and
        // a mismatch would shift every later field.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(brandIconName);
        dest.writeString(brand);
        dest.writeString(serviceId);
        dest.writeString(mapPosition);
        dest.writeString(city);
        // true is 1 and false is 0; the reader treats any value but 1 as false.
        dest.writeInt(isPartner ? 1 : 0);
        dest.writeInt(displayOrder);
    }

    /**
     * Android looks up this static field by name to rebuild a Shop4s from a parcel.
     */
    public static final Parcelable.Creator<Shop4s> CREATOR = new Parcelable.Creator<Shop4s>() {

        @Override
        public Shop4s createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads follow the write order; a
            // null string, such as a missing serviceId, reads back as null.
            return new Shop4s(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readInt() == 1, source.readInt());
        }

        @Override
        public Shop4s[] newArray(int size) {
            // Lets Android build arrays of Shop4s when a parcel holds several.
            return new Shop4s[size];
        }
    };
}
