/*
 * Binds the personal-info registration screen's views to its activity. It looks up the list view
 * and two clickable views by id in the layout, and fails if an id is missing. The two clicks are
 * routed to the activity's handlers through listeners that suppress rapid repeat taps. reset
 * clears only the list field, because the click handlers are held by the views themselves.
 */
package com.renratro.easy_car.service4s.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renratro.easy_car.service4s.R;

public class RegisterPersonalInfoActivity$$ViewInjector<T extends RegisterPersonalInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_action, "field 'mAllItemListView'");
    // castView converts the found view to the field's type, ListView, and uses the description
    // string in its error message if the cast fails.
    target.mAllItemListView = finder.castView(view, R.id.list_item_action, "field 'mAllItemListView'");
    view = finder.findRequiredView(source, R.id.text_service_protocol, "method 'onServiceProtocolClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onServiceProtocolClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'onRegisterButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRegisterButtonClick();
      }
    });
  }

  /**
   * Only the injected field needs clearing; the click listeners stay with the views and go when
   * the layout goes.
   */
  @Override public void reset(T target) {
    target.mAllItemListView = null;
  }
}
