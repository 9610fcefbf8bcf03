/*
 * Looks up the view with ID container, which the layout must contain, casts it to ViewPager and
 * stores it in mViewPager; reset sets the field back to null.
 */
package com.renratro.easy_car.service4s.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.renratro.easy_car.service4s.R;

public class FirstLaunchActivity$$ViewInjector<T extends FirstLaunchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.container, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
  }
}
