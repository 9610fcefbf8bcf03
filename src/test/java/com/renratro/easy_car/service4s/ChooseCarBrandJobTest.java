/*
 * Checks the car brand screen in both modes it opens in. In series mode a brand with one series
 * returns at once, and a brand with several asks for one in a dialog. In brand mode the whole
 * brand comes back as a parcel. A second open shows the brands before any request can be answered,
 * so they were kept from the first open.
 */
package com.renratro.easy_car.service4s;

import static com.renratro.easy_car.service4s.activity.ChooseCarBrandActivity.EXTRA_CAR_BRAND;
import static com.renratro.easy_car.service4s.activity.ChooseCarBrandActivity.EXTRA_CAR_BRAND_SERISE;
import static com.renratro.easy_car.service4s.activity.ChooseCarBrandActivity.EXTRA_GET_CAR_BRAND;
import static com.renratro.easy_car.service4s.activity.ChooseCarBrandActivity.EXTRA_GET_CAR_BRAND_SERISE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.renratro.easy_car.common.view.AzView;
import com.renratro.easy_car.service4s.activity.ChooseCarBrandActivity;
import com.renratro.easy_car.service4s.model.CarBrand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choose a car brand, or a brand's series. */
public class ChooseCarBrandJobTest extends RegisterSteps {
    /**
     * One row per brand; each row shows its section letter and its name, giving positions Audi 0,
     * BMW 1, Honda 2, Toyota 3 and Volkswagen 4.
     */
    private static final String BRANDS = "[A][Audi][B][BMW][H][Honda][T][Toyota][V][Volkswagen]";

    private ChooseCarBrandActivity choose(String mode) {
        // The mode extra, set to true, picks what the screen returns.
        return open(Robolectric.buildActivity(ChooseCarBrandActivity.class,
                new Intent(app, ChooseCarBrandActivity.class).putExtra(mode, true)));
    }

    private static ListView list(Activity choose) {
        return (ListView) choose.findViewById(R.id.choose_car_brand_list);
    }

    private static void assertResult(Activity choose, String brand, String series) {
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(brand, shadowOf(choose).getResultIntent().getStringExtra(EXTRA_CAR_BRAND));
        assertEquals(series, shadowOf(choose).getResultIntent().getStringExtra(EXTRA_CAR_BRAND_SERISE));
    }

    @Test
    public void sectionsBarSeriesAndBrand() {
        ChooseCarBrandActivity choose = choose(EXTRA_GET_CAR_BRAND_SERISE);
        ListView brands = list(choose);
        // The first open has no kept brands, so the rows appear only after the server answers.
        waitFor(() -> brands.getChildCount() > 0);
        assertEquals(BRANDS, texts(brands));
        // A touch on the fourth of the five letters selects that section's first brand.
        AzView bar = (AzView) choose.findViewById(R.id.choose_car_az_view);
        // At 0.7 of the bar's height, five letters sharing it evenly put the touch in the fourth
        // band, 0.6 to 0.8, which is T, whose first brand, Toyota, sits at position 3.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.7f, 0));
        idle();
        assertEquals(3, brands.getSelectedItemPosition());
        // Honda has one series: it comes back at once.
        brands.performItemClick(null, 2, 2);
        assertResult(choose, "Honda", "Accord");

        // Opened again, the brands show before the server could answer: they were kept.
        choose = choose(EXTRA_GET_CAR_BRAND_SERISE);
        // No wait here: the rows must already be filled when open returns.
        assertEquals(BRANDS, texts(list(choose)));
        // BMW's three types are of two series: the user picks one.
        list(choose).performItemClick(null, 1, 1);
        ShadowAlertDialog series = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[] {"3 Series", "X5"}, series.getItems());
        series.clickOnItem(1);
        assertResult(choose, "BMW", "X5");

        choose = choose(EXTRA_GET_CAR_BRAND);
        list(choose).performItemClick(null, 4, 4);
        // Brand mode puts a parcelled CarBrand under EXTRA_CAR_BRAND instead of a name string.
        CarBrand brand = shadowOf(choose).getResultIntent().getParcelableExtra(EXTRA_CAR_BRAND);
        assertEquals("Volkswagen", brand.getName());
        assertEquals("volkswagen", brand.getCarBrandIconPicName());
    }
}
