/*
 * Turns map keys into a list, and turns a brand list into lettered sections for an indexed list.
 * parsePairs makes the sections from brands already in letter order, and getPairLetters reads
 * their letters back in the same order, so the two lists line up index by index.
 */
package com.renratro.easy_car.service4s.tools;

import android.util.Pair;

import com.renratro.easy_car.service4s.model.CarBrand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionTools {

    /**
     * Returns a new list, so later changes to it leave the map untouched; the key order is
     * whatever the map's key set gives.
     */
    public static <K> List<K> mapKeyToList(Map<K, ?> map) {
        return new ArrayList<K>(map.keySet());
    }

    /**
     * Groups brands already sorted by start letter into one section per first letter, in order.
     */
    public static List<Pair<String, List<CarBrand>>> parsePairs(List<CarBrand> brands) {
        List<Pair<String, List<CarBrand>>> pairs = new ArrayList<Pair<String, List<CarBrand>>>();
        Pair<String, List<CarBrand>> current = null;
        for (CarBrand brand : brands) {
            String letter = brand.getStarChar().substring(0, 1);
            // A section opens only when the letter differs from the previous brand's, so unsorted
            // input A, B, A gives three sections [A], [B], [A]; an empty list gives no sections.
            if (current == null || !current.first.equals(letter)) {
                current = new Pair<String, List<CarBrand>>(letter, new ArrayList<CarBrand>());
                pairs.add(current);
            }
            current.second.add(brand);
        }
        return pairs;
    }

    public static List<String> getPairLetters(List<Pair<String, List<CarBrand>>> pairs) {
        List<String> letters = new ArrayList<String>();
        for (Pair<String, List<CarBrand>> pair : pairs) {
            letters.add(pair.first);
        }
        return letters;
    }
}
