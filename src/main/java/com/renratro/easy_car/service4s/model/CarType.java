/*
 * Names one car model, a type within a series, and carries its CarBrand with it when parceled.
 * SeriesComparetor sorts types by series first and then by type name.
 */
package com.renratro.easy_car.service4s.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class CarType implements Parcelable {
	private String carModelSeries;
	private String typeName;
	/**
	 * Parceled as a nested Parcelable, so the whole brand travels with the type.
	 */
	private CarBrand carBrand;

	public String getCarModelSeries() {
		return carModelSeries;
	}

	public String getTypeName() {
		return typeName;
	}

	public CarBrand getCarBrand() {
		return carBrand;
	}

	public CarType(String carModelSeries, String typeName, CarBrand carBrand) {
		super();
		this.carModelSeries = carModelSeries;
		this.typeName = typeName;
		this.carBrand = carBrand;
	}

	@Override
	public String toString() {
		return "carModelSeries=" + carModelSeries + " typeName=" + typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(carModelSeries);
		dest.writeString(typeName);
		// writeParcelable records the brand's class name ahead of its fields; readParcelable uses
		// that name with CarBrand's class loader to find CREATOR.
		dest.writeParcelable(carBrand, flags);
	}

	public static final Parcelable.Creator<CarType> CREATOR = new Parcelable.Creator<CarType>() {

		@Override
		public CarType[] newArray(int size) {
			return new CarType[size];
		}

		@Override
		public CarType createFromParcel(Parcel source) {
			String carModelSeries = source.readString();
			String typeName = source.readString();
			CarBrand carBrand = source.readParcelable(CarBrand.class.getClassLoader());
			return new CarType(carModelSeries, typeName, carBrand);
		}
	};

	public static class SeriesComparetor implements Comparator<CarType> {

		@Override
		public int compare(CarType lhs, CarType rhs) {
			// Series decides first and type name breaks ties: ("A4","2.0T") sorts before
			// ("A4","3.0T"), which sorts before ("A6","1.8T").
			int result = lhs.carModelSeries.compareTo(rhs.carModelSeries);
			if (result == 0) {
				result = lhs.typeName.compareTo(rhs.typeName);
			}
			return result;
		}

	}
}
