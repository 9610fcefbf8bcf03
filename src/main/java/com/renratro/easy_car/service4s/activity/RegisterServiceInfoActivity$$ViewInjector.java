/*
 * Binds the service-info registration screen's list view to its field and routes the next-step
 * button's clicks to OnNextSetupClick through a listener that suppresses rapid repeat taps. A
 * missing id fails the lookup. reset clears only the list field.
 */
package com.renratro.easy_car.service4s.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renratro.easy_car.service4s.R;

public class RegisterServiceInfoActivity$$ViewInjector<T extends RegisterServiceInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_action, "field 'mActionItemsList'");
    target.mActionItemsList = finder.castView(view, R.id.list_item_action, "field 'mActionItemsList'");
    view = finder.findRequiredView(source, R.id.btn_net_setup, "method 'OnNextSetupClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.OnNextSetupClick();
      }
    });
  }

  @Override public void reset(T target) {
    // The click listener stays with its view, so only the field is cleared.
    target.mActionItemsList = null;
  }
}
