/*
 * Registers a shop and one of its advisors through the register screens. The shop is an other
 * service point typed by hand, or a 4S shop first typed as new and later picked from its list. A
 * third case registers but fails the login that follows. advisor() is the shared last step: it
 * makes each mistake on the personal info screen, then registers and expects the main screen.
 * Verification codes are read from the test's server with lastCode.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renratro.easy_car.service4s.activity.ForgetPasswordActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;
import com.renratro.easy_car.service4s.activity.RegisterPersonalInfoActivity;
import com.renratro.easy_car.service4s.activity.RegisterServiceInfoActivity;
import com.renratro.easy_car.service4s.activity.ServiceProtocolActivity;
import com.renratro.easy_car.service4s.datasave.PreferenceSave;
import com.renratro.easy_car.service4s.model.Advisor;
import com.renratro.easy_car.service4s.model.Shop4s;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register a shop (other service point, or 4S) and an advisor of it. */
public class RegisterJobTest extends RegisterSteps {
    @Test
    public void otherServicePoint() {
        registerScreen().findViewById(R.id.btn_right_others).performClick();
        RegisterServiceInfoActivity info = next(RegisterServiceInfoActivity.class);
        // The address and city rows come filled from the position.
        assertEquals("[9 Huaqiang Road][City][Shenzhen]", texts(info.findViewById(R.id.list_item_action)));
        edit(info, 0).setText("Luohu Quick Service");
        // A 10-digit number is refused by the phone format check; the 11-digit one is accepted.
        edit(info, 2).setText("0755888009");
        info.findViewById(R.id.btn_net_setup).performClick();
        assertEquals(info.getString(R.string.phone_number_format_error), ShadowToast.getTextOfLatestToast());
        // Lets the refusal's posted work run before the field is changed and the button pressed
        // again.
        idle();
        edit(info, 2).setText("07558880099");
        info.findViewById(R.id.btn_net_setup).performClick();
        advisor(next(RegisterPersonalInfoActivity.class), "Luohu Quick Service");
    }

    @Test
    public void fourSShopTypedThenListed() {
        ForgetPasswordActivity type = registerScreen();
        // Audi's second series; its one shop in the city is not ours: type a new one.
        RegisterServiceInfoActivity info = fourS(type, null, 0, 1);
        assertEquals("[Futian Audi 4S Center]", texts(shops()));
        // The shop list dialog's custom button opens a second dialog for typing a shop name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_service_name)).setText("Luohu Audi 4S Center");
        input.findViewById(R.id.btn_positive).performClick();
        // Lets the dialog's work finish before the phone number is typed on the info screen.
        idle();
        edit(info, 2).setText("07558880077");
        info.findViewById(R.id.btn_net_setup).performClick();
        next(RegisterPersonalInfoActivity.class);
        // The new shop is now listed for Audi's third series too: pick it.
        info = fourS(type, null, 0, 2);
        assertEquals("[Futian Audi 4S Center][Luohu Audi 4S Center]", texts(shops()));
        advisor(pick(info, 1), "Luohu Audi 4S Center");
    }

    /** Registered, but the login that follows fails: no one is logged in, nothing is remembered. */
    @Test
    public void loginAfterRegisterFails() throws Exception {
        Shop4s shop = new Shop4s("Futian Audi 4S Center", null, null, null, "Audi", "S1", null, "Shenzhen", true);
        // The personal info screen is opened straight from an intent carrying the shop, skipping
        // the shop screens.
        RegisterPersonalInfoActivity person = open(Robolectric.buildActivity(RegisterPersonalInfoActivity.class,
                new Intent(app, RegisterPersonalInfoActivity.class).putExtra(RegisterPersonalInfoActivity.EXTRA_SHOP4S, shop)));
        edit(person, 0).setText("Wu Gang");
        edit(person, 1).setText("13512345678");
        View getCode = ((ListView) person.findViewById(R.id.list_item_action)).getChildAt(2)
                .findViewById(R.id.btn_action_button);
        getCode.performClick();
        // The code button is disabled once a code has been requested.
        waitFor(() -> !getCode.isEnabled());
        edit(person, 2).setText(server.lastCode("13512345678"));
        edit(person, 3).setText("newpass1");
        edit(person, 4).setText("newpass1");
        synchronized (server) {
            person.findViewById(R.id.btn_register).performClick();
            idle();
        }
        // The server goes once its "registered" answer is on its way.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            // Polls every 10 ms until the main looper has work queued; only then is the server
            // stopped, so the register answer arrives but the login fails.
            Thread.sleep(10);
        }
        server.stop();
        waitFor(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the application nor the preferences keep an advisor, and the screen stays open.
        assertNull(((AppApplication) app).getLoginedAdvisor());
        assertNull(PreferenceSave.getUserNameAndPassword(app)[0]);
        assertFalse(person.isFinishing());
    }

    /** Registers an advisor of the screen's shop, after each mistake, and sees the login. */
    private void advisor(RegisterPersonalInfoActivity person, String shopName) {
        // The shop passed from the earlier screen is the one the advisor must belong to.
        Shop4s shop = person.getIntent().getParcelableExtra(RegisterPersonalInfoActivity.EXTRA_SHOP4S);
        assertEquals(shopName, shop.getName());
        edit(person, 0).setText("Wu Gang");
        edit(person, 1).setText("13512345678");
        ListView rows = (ListView) person.findViewById(R.id.list_item_action);
        TextView getCode = (TextView) rows.getChildAt(2).findViewById(R.id.btn_action_button);
        getCode.performClick();
        waitFor(() -> !getCode.isEnabled());
        // The code button counts down from 60 seconds.
        assertEquals("60s", getCode.getText().toString());
        String code = server.lastCode("13512345678");
        // A wrong code that surely differs from the real one: 000000, unless that is the code,
        // then 111111.
        edit(person, 2).setText(code.equals("000000") ? "111111" : "000000");
        edit(person, 3).setText("newpass1");
        edit(person, 4).setText("newpass2");
        View register = person.findViewById(R.id.btn_register);
        register.performClick();
        // Mismatched passwords are refused on the device, before any request.
        assertEquals(person.getString(R.string.password_repassword_not_equals), ShadowToast.getTextOfLatestToast());
        idle();
        edit(person, 4).setText("newpass1");
        register.performClick();
        // With matching passwords, the wrong code reaches the server and is refused there.
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        edit(person, 2).setText(code);
        person.findViewById(R.id.text_service_protocol).performClick();
        // The protocol link opens the service protocol screen.
        next(ServiceProtocolActivity.class);
        // With the keyboard up the list shows its last rows only; all five are still read.
        LinearLayout.LayoutParams shown = (LinearLayout.LayoutParams) rows.getLayoutParams();
        // A weight of 0 and a height of 100 make the list short, and the selection scrolls it to
        // row 4, so the earlier rows are off screen when register reads all five values.
        shown.weight = 0;
        shown.height = 100;
        rows.setLayoutParams(shown);
        rows.setSelection(4);
        idle();
        register.performClick();
        next(MainActivity.class);
        Advisor advisor = ((AppApplication) app).getLoginedAdvisor();
        assertEquals("Wu Gang", advisor.getRealName());
        // The new advisor belongs to the chosen shop, so their service ids match.
        assertEquals(shop.getServiceId(), advisor.getServiceId());
    }
}
