/*
 * Keeps one shared instance holding the brand list and a map from brand to its types, so a later
 * screen can reuse what an earlier request loaded. The setters store the given references and the
 * getters return them as stored, null until set.
 */
package com.renratro.easy_car.service4s.tools;

import com.renratro.easy_car.service4s.model.CarBrand;
import com.renratro.easy_car.service4s.model.CarType;

import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of the car brands, kept for later opens of the brand list.
 */
public class DataCahce {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final DataCahce sInstance = new DataCahce();

    private Map<CarBrand, List<CarType>> mCarBrandMap;
    private List<CarBrand> mCarBrands;

    public static DataCahce getInstance() {
        return sInstance;
    }

    public Map<CarBrand, List<CarType>> getCarBrandMap() {
        return mCarBrandMap;
    }

    public void setCarBrandMap(Map<CarBrand, List<CarType>> carBrandMap) {
        mCarBrandMap = carBrandMap;
    }

    /**
     * The brands sorted by their start letter.
     */
    public List<CarBrand> getCarBrands() {
        return mCarBrands;
    }

    public void setCarBrands(List<CarBrand> carBrands) {
        mCarBrands = carBrands;
    }
}
