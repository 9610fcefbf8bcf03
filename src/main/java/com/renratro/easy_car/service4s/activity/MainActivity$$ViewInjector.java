/*
 * Binds the eight view fields of a MainActivity to views looked up by resource id, and clears them
 * again. inject finds each required view in the source and casts it to the field's declared type.
 * reset sets the same eight fields to null so the target no longer holds those views.
 */
package com.renratro.easy_car.service4s.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.view.RefreshableView;
import com.renratro.easy_car.service4s.R;

public class MainActivity$$ViewInjector<T extends com.renratro.easy_car.service4s.activity.MainActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field takes two steps. findRequiredView throws if the id is absent, naming the
        // quoted field in the message. castView then converts the view to the field's type, such
        // as DrawerLayout for R.id.container.
        view = finder.findRequiredView(source, R.id.main_user_head_portrait, "field 'mAdvisorHeadImage'");
        target.mAdvisorHeadImage = finder.castView(view, R.id.main_user_head_portrait, "field 'mAdvisorHeadImage'");
        view = finder.findRequiredView(source, R.id.action_text_user_name, "field 'mAdvisorNameTextView'");
        target.mAdvisorNameTextView = finder.castView(view, R.id.action_text_user_name, "field 'mAdvisorNameTextView'");
        view = finder.findRequiredView(source, R.id.action_text_phone_number, "field 'mAdvisorPhoneNumber'");
        target.mAdvisorPhoneNumber = finder.castView(view, R.id.action_text_phone_number, "field 'mAdvisorPhoneNumber'");
        view = finder.findRequiredView(source, R.id.text_service_name, "field 'mServiceNameTextView'");
        target.mServiceNameTextView = finder.castView(view, R.id.text_service_name, "field 'mServiceNameTextView'");
        view = finder.findRequiredView(source, R.id.text_service_address, "field 'mServiceAddressTextView'");
        target.mServiceAddressTextView = finder.castView(view, R.id.text_service_address, "field 'mServiceAddressTextView'");
        view = finder.findRequiredView(source, R.id.container, "field 'mDrawerLayout'");
        target.mDrawerLayout = finder.castView(view, R.id.container, "field 'mDrawerLayout'");
        view = finder.findRequiredView(source, R.id.list_orders, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_orders, "field 'mListView'");
        // The id refreshj_view is used as spelled and must match the layout's id exactly.
        view = finder.findRequiredView(source, R.id.refreshj_view, "field 'mRefreshableView'");
        target.mRefreshableView = finder.castView(view, R.id.refreshj_view, "field 'mRefreshableView'");
    }

    /**
     * Must cover the same fields as inject; a field bound above but left out here would keep its
     * view after reset.
     */
    @Override
    public void reset(T target) {
        target.mAdvisorHeadImage = null;
        target.mAdvisorNameTextView = null;
        target.mAdvisorPhoneNumber = null;
        target.mServiceNameTextView = null;
        target.mServiceAddressTextView = null;
        target.mDrawerLayout = null;
        target.mListView = null;
        target.mRefreshableView = null;
    }
}
