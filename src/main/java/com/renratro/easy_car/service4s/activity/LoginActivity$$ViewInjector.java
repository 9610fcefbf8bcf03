/*
 * Binds LoginActivity's views and click handlers from a root view, matching its @InjectView and
 * @OnClick annotations. inject looks up each required view, casts it into the target's field, and
 * attaches debounced listeners that call the target's handler methods. reset nulls the same fields
 * so the activity stops holding those views.
 */
package com.renratro.easy_car.service4s.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renratro.easy_car.service4s.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails if the id is absent from source; the description string names the
		// field or method in that failure message.
		view = finder.findRequiredView(source, R.id.edit_text_phone_number, "field 'mPhoneNumberText'");
		target.mPhoneNumberText = (EditText) finder.castView(view, R.id.edit_text_phone_number, "field 'mPhoneNumberText'");
		view = finder.findRequiredView(source, R.id.edit_text_password, "field 'mPasswordText'");
		target.mPasswordText = (EditText) finder.castView(view, R.id.edit_text_password, "field 'mPasswordText'");
		view = finder.findRequiredView(source, R.id.container_head, "field 'mPhotoContainer'");
		target.mPhotoContainer = view;
		// btn_change_user is both stored in a field and clickable, so this one view gets a field
		// and a listener.
		view = finder.findRequiredView(source, R.id.btn_change_user, "field 'mChangeAccountButton' and method 'onChangeModeClick'");
		target.mChangeAccountButton = (Button) finder.castView(view, R.id.btn_change_user, "field 'mChangeAccountButton'");
		// DebouncingOnClickListener drops a click that arrives right after another, so a quick
		// double tap calls the handler only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onChangeModeClick();
			}
		});
		view = finder.findRequiredView(source, R.id.text1, "field 'mPhoneTab'");
		target.mPhoneTab = view;
		view = finder.findRequiredView(source, R.id.view_line, "field 'mPhoneLineView'");
		target.mPhoneLineView = view;
		// The remaining three buttons get no field; only their listeners refer to the target.
		view = finder.findRequiredView(source, R.id.btn_register, "method 'onRegisterButtonClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onRegisterButtonClick();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginButtonClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onLoginButtonClick();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_forget_password, "method 'onForgetPasswordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View view) {
				target.onForgetPasswordClick();
			}
		});
	}

	/**
	 * Only the fields are cleared; the listeners set in inject stay attached to the views.
	 */
	@Override public void reset(T target) {
		target.mPhoneNumberText = null;
		target.mPasswordText = null;
		target.mPhotoContainer = null;
		target.mChangeAccountButton = null;
		target.mPhoneTab = null;
		target.mPhoneLineView = null;
	}
}
