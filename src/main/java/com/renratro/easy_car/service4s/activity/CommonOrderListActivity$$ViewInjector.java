/*
 * Binds the two views CommonOrderListActivity needs from its inflated layout into its
 * package-private fields, and clears them again on reset. findRequiredView fails when an ID is
 * absent, so a layout missing either view breaks inject rather than leaving a null field.
 */
package com.renratro.easy_car.service4s.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renratro.easy_car.common.view.RefreshableView;
import com.renratro.easy_car.service4s.R;

public class CommonOrderListActivity$$ViewInjector<T extends CommonOrderListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshj_view, "field 'mRefreshableView'");
    target.mRefreshableView = (RefreshableView) finder.castView(view, R.id.refreshj_view, "field 'mRefreshableView'");
    view = finder.findRequiredView(source, R.id.list_orders, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.list_orders, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mRefreshableView = null;
    target.mListView = null;
  }
}
