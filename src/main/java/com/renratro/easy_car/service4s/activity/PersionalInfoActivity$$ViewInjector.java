/*
 * Binds the four view fields of PersionalInfoActivity to their layout ids and clears them again.
 * inject looks up each id in the given source and casts the view to the field's type. reset sets
 * every field back to null.
 */
package com.renratro.easy_car.service4s.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.renratro.easy_car.common.view.ProcessImageView;
import com.renratro.easy_car.service4s.R;

public class PersionalInfoActivity$$ViewInjector<T extends PersionalInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the field when the id is absent, so a missing view
   * stops injection instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.text_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.text_phone_number, "field 'mMobileText'");
    target.mMobileText = finder.castView(view, R.id.text_phone_number, "field 'mMobileText'");
    view = finder.findRequiredView(source, R.id.image_user_head, "field 'mHeadImageView'");
    target.mHeadImageView = finder.castView(view, R.id.image_user_head, "field 'mHeadImageView'");
    view = finder.findRequiredView(source, R.id.user_head_portrait, "field 'mNetworkImageView'");
    target.mNetworkImageView = finder.castView(view, R.id.user_head_portrait, "field 'mNetworkImageView'");
  }

  @Override public void reset(T target) {
    target.mNameTextView = null;
    target.mMobileText = null;
    target.mHeadImageView = null;
    target.mNetworkImageView = null;
  }
}
