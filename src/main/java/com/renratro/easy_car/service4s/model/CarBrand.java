/*
 * Describes one car brand by an initial-letter key, a name and an icon name, and collects the
 * model series seen for that brand. Instances move between components as Parcelables.
 * StartCharComparetor orders a list of brands by their initial-letter key.
 */
package com.renratro.easy_car.service4s.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CarBrand implements Parcelable {
	private String starChar;
	private String name;
	private String carBrandIconPicName;

	/**
	 * Kept in insertion order and free of duplicates by addModelSeries.
	 */
	private List<String> modelSeries = new ArrayList<>();

	public CarBrand(String starChar, String name, String carBrandIconPicName) {
		super();
		this.starChar = starChar;
		this.name = name;
		this.carBrandIconPicName = carBrandIconPicName;
	}

	/**
	 * indexOf matches with equals, so adding "A4" twice leaves a single entry; each call scans the
	 * whole list.
	 */
	public void addModelSeries(String modelSeries) {
		if (this.modelSeries.indexOf(modelSeries) == -1) {
			this.modelSeries.add(modelSeries);
		}
	}

	/**
	 * Returns the list itself, so a caller that edits it also changes this brand's series.
	 */
	public List<String> getModelSeries() {
		return modelSeries;
	}

	public String getStarChar() {
		return starChar;
	}

	public String getName() {
		return name;
	}

	public String getCarBrandIconPicName() {
		return carBrandIconPicName;
	}

	@Override
	public String toString() {
		return "starChar=" + starChar + " name=" + name + " carBrandIconPicName=" + carBrandIconPicName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The three strings are written in the same order that createFromParcel reads them back.
		dest.writeString(starChar);
		dest.writeString(name);
		dest.writeString(carBrandIconPicName);
	}

	public static final Parcelable.Creator<CarBrand> CREATOR = new Parcelable.Creator<CarBrand>() {

		@Override
		public CarBrand[] newArray(int size) {
			return new CarBrand[size];
		}

		@Override
		public CarBrand createFromParcel(Parcel source) {
			String starChar = source.readString();
			String name = source.readString();
			String carBrandIconName = source.readString();
			return new CarBrand(starChar, name, carBrandIconName);
		}
	};
	public static class StartCharComparetor implements Comparator<CarBrand>{
		@Override
		public int compare(CarBrand lhs, CarBrand rhs) {
			return lhs.starChar.compareTo(rhs.starChar);
		}
		
	}
}
