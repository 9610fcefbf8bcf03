/*
 * Checks how brands and shops from the server are parsed, by seeding entries with missing or odd
 * fields and reading what the register screens show. The shop's partner flag and display order are
 * read back by parcelling the chosen shop and skipping its strings. Brands are dropped after each
 * test so the next test loads its own.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.renratro.easy_car.service4s.activity.ForgetPasswordActivity;
import com.renratro.easy_car.service4s.activity.RegisterPersonalInfoActivity;
import com.renratro.easy_car.service4s.activity.RegisterServiceInfoActivity;
import com.renratro.easy_car.service4s.model.Shop4s;


import org.junit.After;
import org.junit.Test;


/** ResponseParser's brands and shops, as the register job shows the server's entries. */
public class CarBrandAndShopParsingTest extends RegisterSteps {
    @After
    public void dropTheseBrands() {
        forgetBrands();
    }

    /**
     * Builds a shop entry in the seed's single-quoted JSON; a null order leaves
     * serviceDisplayOrder out, so shop("Three", "1", null) has no display order field.
     */
    private static String shop(String name, String partner, String order) {
        return "{serviceId:'" + name + "',serviceStoreName:'" + name + "',serviceCity:'Shenzhen',serviceBrand:'Audi',"
                + "serviceIsPartner:'" + partner + "'" + (order == null ? "" : ",serviceDisplayOrder:'" + order + "'") + "}";
    }

    /** The partner flag (1 or 0) and display order, as the shop is parcelled to the advisor's screen. */
    private static String flags(RegisterPersonalInfoActivity person) {
        Parcel parcel = Parcel.obtain();
        ((Shop4s) person.getIntent().getParcelableExtra(RegisterPersonalInfoActivity.EXTRA_SHOP4S)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Skips the eight strings written ahead of the two ints; this holds only while Shop4s
        // writes its fields in that order.
        for (int i = 0; i < 8; i++) {
            parcel.readString();
        }
        return parcel.readInt() + " " + parcel.readInt();
    }

    @Test
    public void skippedEntriesPartnerAndOrder() throws Exception {
        // Only Audi and Ford have every field: Buick lacks a first letter, Cadillac an icon and
        // Dodge a type list.
        seed("{advisors:[],orders:[],coupons:[],versions:{},brands:["
                + "{carBrandName:'Audi',carBrandFirstLetter:'A',carBrandIconPicName:'audi',carBrandTypeList:[{carModelSeries:'A4L'}]},"
                + "{carBrandName:'Buick',carBrandIconPicName:'buick',carBrandTypeList:[]},"
                + "{carBrandName:'Cadillac',carBrandFirstLetter:'C',carBrandTypeList:[]},"
                + "{carBrandName:'Dodge',carBrandFirstLetter:'D',carBrandIconPicName:'dodge'},"
                + "{carBrandName:'Ford',carBrandFirstLetter:'F',carBrandIconPicName:'ford',carBrandTypeList:[]}],shops:["
                + shop("One", "1", "2") + "," + shop("Two", "true", "x") + "," + shop("Three", "1", null) + "]}");

        // Brands without a first letter, an icon or a type list are left out; a shop without a
        // display order too.
        ForgetPasswordActivity type = registerScreen();
        RegisterServiceInfoActivity info = fourS(type, "[A][Audi][F][Ford]", 0, -1);
        assertEquals("[One][Two]", texts(shops()));
        // Shop One was seeded with partner "1" and order "2", so it comes through as "1 2".
        assertEquals("1 2", flags(pick(info, 0)));
        // Only "1" makes a partner; a display order that is no number counts as 0.
        info = fourS(type, null, 0, -1);
        // Shop Two was seeded with partner "true" and order "x", so both come through as 0.
        assertEquals("0 0", flags(pick(info, 1)));
    }
}
