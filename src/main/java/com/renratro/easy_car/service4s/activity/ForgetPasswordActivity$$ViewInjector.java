/*
 * Finds the two button views by ID and routes their clicks to the activity's handlers, left to
 * OnLeftButtonClick and right to onRightButtonClick. DebouncingOnClickListener drops a click that
 * follows another too closely. reset has nothing to clear because no fields are bound.
 */
package com.renratro.easy_car.service4s.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renratro.easy_car.service4s.R;

public class ForgetPasswordActivity$$ViewInjector<T extends ForgetPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_left_4s, "method 'OnLeftButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.OnLeftButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right_others, "method 'onRightButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRightButtonClick();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
