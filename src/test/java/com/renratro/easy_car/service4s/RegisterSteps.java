/*
 * Drives the register screens as a user would, so register tests can share the steps that reach
 * the type screen, the 4S brand and series choice, the shop list and the advisor details screen.
 * forgetBrands runs before each test. registerScreen comes first, fourS takes its result, and pick
 * takes what fourS returns, so each step needs the activity the one before it gave back. Rows are
 * reached by child index, so these steps depend on the order in which the screens list their rows.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.renratro.easy_car.service4s.activity.ChooseCarBrandActivity;
import com.renratro.easy_car.service4s.activity.ForgetPasswordActivity;
import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.RegisterPersonalInfoActivity;
import com.renratro.easy_car.service4s.activity.RegisterServiceInfoActivity;
import com.renratro.easy_car.service4s.activity.WelcomActivity;
import com.renratro.easy_car.service4s.tools.DataCahce;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The register job's steps, shared by its tests and the parsing rules they rest on. */
public abstract class RegisterSteps extends AppTestBase {
    /** The brand cache outlives a test: each starts without it. */
    @Before
    public void forgetBrands() {
        // Both the map and the list are cleared, because either one left set would carry a
        // previous test's brands into this one.
        DataCahce.getInstance().setCarBrandMap(null);
        DataCahce.getInstance().setCarBrands(null);
    }

    /** From WelcomActivity, located in Shenzhen, through LoginActivity's register button. */
    protected ForgetPasswordActivity registerScreen() {
        open(Robolectric.buildActivity(WelcomActivity.class));
        // The city given here is the one whose shops fourS later lists.
        givePosition("9 Huaqiang Road", "Guangdong", "Shenzhen");
        next(LoginActivity.class).findViewById(R.id.btn_register).performClick();
        return next(ForgetPasswordActivity.class);
    }

    /**
     * The 4S path: picks the brand at that row (and series, unless -1), checks the brands shown
     * unless null, and opens the list of that series' shops in the city.
     */
    protected RegisterServiceInfoActivity fourS(ForgetPasswordActivity type, String brandsShown, int brand, int series) {
        type.findViewById(R.id.btn_left_4s).performClick();
        RegisterServiceInfoActivity info = next(RegisterServiceInfoActivity.class);
        ListView rows = (ListView) info.findViewById(R.id.list_item_action);
        // Row 0 of the 4S info list opens the brand chooser. Row 1, tapped at the end, opens the
        // shop list.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ChooseCarBrandActivity choose = next(ChooseCarBrandActivity.class);
        ListView brands = (ListView) choose.findViewById(R.id.choose_car_brand_list);
        // The brands arrive after the screen opens, so the list is polled until it has rows before
        // any assertion or click.
        waitFor(() -> brands.getChildCount() > 0);
        if (brandsShown != null) {
            assertEquals(brandsShown, texts(brands));
        }
        // brand serves as child index, position and id at once, so brand 2 taps the third
        // displayed row.
        brands.performItemClick(brands.getChildAt(brand), brand, brand);
        if (series >= 0) {
            // With series at -1 no item of the series dialog is clicked, and the result comes from
            // the brand tap alone.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(series);
        }
        // Robolectric does not pass a finished activity's result back to its caller by itself, so
        // the chooser's result code and intent are handed to info here.
        shadowOf(info).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());
        idle();
        // Row 1 is tapped only after the last dialog shown has closed, that is, once info has
        // finished handling the brand result.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        return info;
    }

    /** The shop list the 4S path shows. */
    protected static ListView shops() {
        idle();
        // The shop list is in the latest dialog rather than in the activity, so it is looked up
        // there after the looper has run.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_service);
    }

    /** Picks a listed shop and goes on to the advisor's screen. */
    protected RegisterPersonalInfoActivity pick(RegisterServiceInfoActivity info, int shop) {
        // A null view is passed because the click depends only on shop, the 0-based position among
        // the listed shops.
        shops().performItemClick(null, shop, shop);
        info.findViewById(R.id.btn_net_setup).performClick();
        return next(RegisterPersonalInfoActivity.class);
    }

    /** The input on a row of the register screens' lists. */
    protected static EditText edit(Activity screen, int row) {
        ListView rows = (ListView) screen.findViewById(R.id.list_item_action);
        // getChildAt counts only rows that are laid out, so row must be one that is currently
        // shown.
        return (EditText) rows.getChildAt(row).findViewById(R.id.edit_input);
    }
}
