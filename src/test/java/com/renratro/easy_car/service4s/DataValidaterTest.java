/*
 * Checks that InternetRequest refuses bad login, reset, advisor and shop data locally before
 * sending anything. Each case varies one field at a time in the order the checks run, so the
 * expected message shows both the rule and which check comes first. The boundary cases show
 * accepted lengths of 6 to 16 for account names and passwords, and exactly 6 digits for a code.
 */
package com.renratro.easy_car.service4s;

import static com.renratro.easy_car.service4s.internet.JsonBuilder.createLoginData;
import static com.renratro.easy_car.service4s.internet.JsonBuilder.createNewAdvisorData;
import static com.renratro.easy_car.service4s.internet.JsonBuilder.createNewServiceData;
import static com.renratro.easy_car.service4s.internet.JsonBuilder.createResetPasswordData;
import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.internet.RequestResponse;
import com.renratro.easy_car.common.internet.URLRequest;

import org.json.JSONObject;
import org.junit.Test;

/** The checks InternetRequest runs before sending: each refuses with its message, the first failing one wins. */
public class DataValidaterTest extends AppTestBase {
    /** Asserts the message a request is refused with, or with 0 that it goes to the server. */
    private void assertRefused(int message, String url, JSONObject data) {
        // A one-element array lets the callback hand the response back to the wait.
        RequestResponse[] answer = new RequestResponse[1];
        InternetRequest.getInstance().startRequest(Request.Method.POST, url, data, (u, response) -> answer[0] = response);
        waitFor(() -> answer[0] != null);
        // Only a local check error counts as refused; any other type means the request reached the
        // server, so the expected value there is null.
        boolean refused = answer[0].getType() == RequestResponse.ResultType.TYPE_LOCAL_CHECK_ERROR;
        // With 0 both sides are null when the request was sent; a refusal then shows up as its
        // message against null.
        assertEquals(message == 0 ? null : app.getString(message), refused ? answer[0].getResponseText() : null);
    }

    @Test
    public void loginNameThenPassword() throws Exception {
        String url = URLRequest.ADVISOR_4S_LOGIN_URL;
        // Five characters is one short of the accepted minimum of six.
        assertRefused(R.string.account_name_format_error, url, createLoginData("abcde", "12345"));
        // Seventeen characters is one over the maximum of sixteen; the password of six passes, so
        // the name check is what fails.
        assertRefused(R.string.account_name_format_error, url, createLoginData("abcdefghijklmnopq", "123456"));
        assertRefused(R.string.password_format_error, url, createLoginData("abcdef", "12345"));
        assertRefused(R.string.password_format_error, url, createLoginData("abcdefghijklmnop", "12345678901234567"));
        // Sixteen-character name and password sit on the upper bounds and pass.
        assertRefused(0, url, createLoginData("abcdefghijklmnop", "1234567890123456"));
    }

    @Test
    public void resetCodeThenPasswordThenMobileThenRepeat() throws Exception {
        String url = URLRequest.ADVISOR_RESET_PASSWORD;
        assertRefused(R.string.auth_code_can_not_null, url, createResetPasswordData("", "1", "1", "2"));
        // Five digits fail; the following cases show six digits passing.
        assertRefused(R.string.auth_code_format_error, url, createResetPasswordData("12345", "1", "1", "2"));
        // The mobile "1" is wrong too, yet the password error comes back, so the password is
        // checked before the mobile.
        assertRefused(R.string.password_format_error, url, createResetPasswordData("123456", "1", "12345", "2"));
        // Ten and twenty-one digits fail the mobile check, while twenty digits pass it, reaching
        // the repeat check.
        assertRefused(R.string.mobile_format_error, url, createResetPasswordData("123456", "1380013800", "123456", "2"));
        assertRefused(R.string.mobile_format_error, url, createResetPasswordData("123456", "138001380001380013800", "123456", "2"));
        assertRefused(R.string.password_repassword_not_equals, url,
                createResetPasswordData("123456", "13800138000138001380", "1234567890123456", "2"));
        // The last argument repeats the password; here it matches and all checks pass.
        assertRefused(0, url, createResetPasswordData("123456", "13800138000", "123456", "123456"));
    }

    @Test
    public void registerAdvisorInFieldOrder() throws Exception {
        String url = URLRequest.REGISTER_NEW_ADVISOR;
        assertRefused(R.string.account_name_format_error, url, createNewAdvisorData("S1", "abcde", "1", "2", "", "", ""));
        assertRefused(R.string.password_format_error, url, createNewAdvisorData("S1", "abcdef", "12345", "2", "", "", ""));
        assertRefused(R.string.password_repassword_not_equals, url, createNewAdvisorData("S1", "abcdef", "123456", "2", "", "", ""));
        assertRefused(R.string.name_can_not_null, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "", "", ""));
        // "Wang Xiaomin" has twelve characters and is too long, while "Wang Xiaom" at ten passes.
        assertRefused(R.string.name_is_too_long, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "Wang Xiaomin", "", ""));
        assertRefused(R.string.mobile_can_not_null, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "Wang Xiaom", "", ""));
        // Twelve digits fail the phone format; eleven pass.
        assertRefused(R.string.phone_number_format_error, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "Wang", "138001380001", ""));
        assertRefused(R.string.auth_code_can_not_null, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "Wang", "13800138000", ""));
        // Seven digits fail the code check, six pass.
        assertRefused(R.string.auth_code_format_error, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "Wang", "13800138000", "1234567"));
        assertRefused(0, url, createNewAdvisorData("S1", "abcdef", "123456", "123456", "Wang", "13800138000", "123456"));
    }

    @Test
    public void registerServicePhoneThenAddressThenName() throws Exception {
        String url = URLRequest.REGISTER_NEW_SERVICE;
        // Ten digits fail and eleven pass; the empty address and name are not reached until the
        // phone is valid.
        assertRefused(R.string.phone_number_format_error, url, createNewServiceData("", "", null, null, null, "0755888000", null, null));
        assertRefused(R.string.address_can_not_null, url, createNewServiceData("", "", null, null, null, "07558880009", null, null));
        assertRefused(R.string.service_name_can_not_null, url, createNewServiceData("", "1 Road", null, null, null, "07558880009", null, null));
        assertRefused(0, url, createNewServiceData("Shop", "1 Road", null, null, null, "07558880009", null, null));
    }
}
