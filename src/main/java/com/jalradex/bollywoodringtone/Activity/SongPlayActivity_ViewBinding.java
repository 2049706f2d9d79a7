/*
 * Connects SongPlayActivity's public view fields to the views of its layout.
 * ButterKnife.bind(this) in onCreate creates it with the activity's window as the source. The
 * constructor looks up each field's id in that view, checks its type and assigns it to the target,
 * so every field is set before initViews runs.
 */
package com.jalradex.bollywoodringtone.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chibde.visualizer.CircleBarVisualizer;
import com.jalradex.bollywoodringtone.R;

public class SongPlayActivity_ViewBinding implements Unbinder {
  /**
   * Each id must exist in the layout; the quoted field name only feeds the error raised when a
   * lookup fails. musicCoverView is not bound here, and initViews finds it by id instead.
   */
  public SongPlayActivity_ViewBinding(SongPlayActivity target, View source) {
    target.img_play = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'img_play'", ImageView.class);
    target.img_download = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'img_download'", ImageView.class);
    target.img_share_app = Utils.findRequiredViewAsType(source, R.id.img_share_app, "field 'img_share_app'", ImageView.class);
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
    target.txt_song_name = Utils.findRequiredViewAsType(source, R.id.txt_song_name, "field 'txt_song_name'", TextView.class);
    target.linear_set_phone_ringtone = Utils.findRequiredViewAsType(source, R.id.linear_set_phone_ringtone, "field 'linear_set_phone_ringtone'", RelativeLayout.class);
    target.linear_set_sms_ringtone = Utils.findRequiredViewAsType(source, R.id.linear_set_sms_ringtone, "field 'linear_set_sms_ringtone'", RelativeLayout.class);
    target.linear_set_alarm_ringtone = Utils.findRequiredViewAsType(source, R.id.linear_set_alarm_ringtone, "field 'linear_set_alarm_ringtone'", RelativeLayout.class);
    target.circleBarVisualizer = Utils.findRequiredViewAsType(source, R.id.visualizer, "field 'circleBarVisualizer'", CircleBarVisualizer.class);
  }

  /**
   * Does nothing, so the bound fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
