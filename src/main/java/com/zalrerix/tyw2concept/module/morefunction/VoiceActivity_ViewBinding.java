/*
 * Connects VoiceActivity's annotated fields to the views in its layout and wires the nine
 * clickable rows to its onClick method. The constructor looks up each view by resource id inside
 * the given source view and assigns it to the matching target field. For each row it also installs
 * a DebouncingOnClickListener that forwards to target.onClick. The row views are kept in private
 * fields so that unbind can detach their listeners. unbind nulls the target fields, removes the
 * listeners and drops its own references; a second call throws IllegalStateException.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class VoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the binding as already released.
   */
  private VoiceActivity target;

  /**
   * Row views are kept only so that unbind can remove their click listeners.
   */
  private View viewVoiceCnManLl;

  private View viewVoiceCnWomanLl;

  private View viewVoiceEnManLl;

  private View viewVoiceEnWomanLl;

  private View viewLlPoland;

  private View viewLlHungary;

  /**
   * The Slovakia, German and Romanian rows have no field in the activity, so these references are
   * the binding's only hold on them.
   */
  private View viewLlSlovakia;

  private View viewLlGerman;

  private View viewLlRomanian;

  @UiThread
  public VoiceActivity_ViewBinding(final VoiceActivity target, View source) {
    this.target = target;

    View view;
    target.voiceCnMan = Utils.findRequiredViewAsType(source, R.id.voice_cn_man, "field 'voiceCnMan'", TextView.class);
    target.voiceCnManGou = Utils.findRequiredViewAsType(source, R.id.voice_cn_man_gou, "field 'voiceCnManGou'", ImageView.class);
    // A row that is both a field and a click target is found once as a plain View and cast to
    // LinearLayout for the field; the same View then receives the listener.
    view = Utils.findRequiredView(source, R.id.voice_cn_man_ll, "field 'voiceCnManLl' and method 'onClick'");
    target.voiceCnManLl = Utils.castView(view, R.id.voice_cn_man_ll, "field 'voiceCnManLl'", LinearLayout.class);
    viewVoiceCnManLl = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.voiceCnWoman = Utils.findRequiredViewAsType(source, R.id.voice_cn_woman, "field 'voiceCnWoman'", TextView.class);
    target.voiceCnWomanGou = Utils.findRequiredViewAsType(source, R.id.voice_cn_woman_gou, "field 'voiceCnWomanGou'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.voice_cn_woman_ll, "field 'voiceCnWomanLl' and method 'onClick'");
    target.voiceCnWomanLl = Utils.castView(view, R.id.voice_cn_woman_ll, "field 'voiceCnWomanLl'", LinearLayout.class);
    viewVoiceCnWomanLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.voiceEnMan = Utils.findRequiredViewAsType(source, R.id.voice_en_man, "field 'voiceEnMan'", TextView.class);
    target.voiceEnManGou = Utils.findRequiredViewAsType(source, R.id.voice_en_man_gou, "field 'voiceEnManGou'", ImageView.class);
    // Bound without a listener; the activity only changes its visibility.
    target.voiceDefaultGou = Utils.findRequiredViewAsType(source, R.id.voice_default_woman_gou, "field 'voiceDefaultGou'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.voice_en_man_ll, "field 'voiceEnManLl' and method 'onClick'");
    target.voiceEnManLl = Utils.castView(view, R.id.voice_en_man_ll, "field 'voiceEnManLl'", LinearLayout.class);
    viewVoiceEnManLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.voiceEnWoman = Utils.findRequiredViewAsType(source, R.id.voice_en_woman, "field 'voiceEnWoman'", TextView.class);
    target.voiceEnWomanGou = Utils.findRequiredViewAsType(source, R.id.voice_en_woman_gou, "field 'voiceEnWomanGou'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.voice_en_woman_ll, "field 'voiceEnWomanLl' and method 'onClick'");
    target.voiceEnWomanLl = Utils.castView(view, R.id.voice_en_woman_ll, "field 'voiceEnWomanLl'", LinearLayout.class);
    viewVoiceEnWomanLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The default row is bound as a field only, with no click handler, unlike the other row
    // layouts.
    target.voiceDefaultLl = Utils.findRequiredViewAsType(source, R.id.voice_default_woman_ll, "field 'voiceDefaultLl'", LinearLayout.class);
    target.ivSlovakia = Utils.findRequiredViewAsType(source, R.id.iv_slovakia, "field 'ivSlovakia'", ImageView.class);
    target.tvPoland = Utils.findRequiredViewAsType(source, R.id.tv_poland, "field 'tvPoland'", TextView.class);
    target.ivPoland = Utils.findRequiredViewAsType(source, R.id.iv_poland, "field 'ivPoland'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_poland, "field 'llPoland' and method 'onClick'");
    target.llPoland = Utils.castView(view, R.id.ll_poland, "field 'llPoland'", LinearLayout.class);
    viewLlPoland = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHungary = Utils.findRequiredViewAsType(source, R.id.tv_hungary, "field 'tvHungary'", TextView.class);
    target.ivHungary = Utils.findRequiredViewAsType(source, R.id.iv_hungary, "field 'ivHungary'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_hungary, "field 'llHungary' and method 'onClick'");
    target.llHungary = Utils.castView(view, R.id.ll_hungary, "field 'llHungary'", LinearLayout.class);
    viewLlHungary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivGerman = Utils.findRequiredViewAsType(source, R.id.iv_german, "field 'ivGerman'", ImageView.class);
    target.ivRomanian = Utils.findRequiredViewAsType(source, R.id.iv_romanian, "field 'ivRomanian'", ImageView.class);
    // These three rows are click targets only, so the lookup message names just the method and no
    // cast is made.
    view = Utils.findRequiredView(source, R.id.ll_slovakia, "method 'onClick'");
    viewLlSlovakia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_german, "method 'onClick'");
    viewLlGerman = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_romanian, "method 'onClick'");
    viewLlRomanian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    // Nulling every bound field drops the activity's references to views of the released layout.
    target.voiceCnMan = null;
    target.voiceCnManGou = null;
    target.voiceCnManLl = null;
    target.voiceCnWoman = null;
    target.voiceCnWomanGou = null;
    target.voiceCnWomanLl = null;
    target.voiceEnMan = null;
    target.voiceEnManGou = null;
    target.voiceDefaultGou = null;
    target.voiceEnManLl = null;
    target.voiceEnWoman = null;
    target.voiceEnWomanGou = null;
    target.voiceEnWomanLl = null;
    target.voiceDefaultLl = null;
    target.ivSlovakia = null;
    target.tvPoland = null;
    target.ivPoland = null;
    target.llPoland = null;
    target.tvHungary = null;
    target.ivHungary = null;
    target.llHungary = null;
    target.ivGerman = null;
    target.ivRomanian = null;

    // Removing the listeners stops these views from forwarding clicks to the activity; the
    // anonymous listeners hold the target, so this also releases that reference.
    viewVoiceCnManLl.setOnClickListener(null);
    viewVoiceCnManLl = null;
    viewVoiceCnWomanLl.setOnClickListener(null);
    viewVoiceCnWomanLl = null;
    viewVoiceEnManLl.setOnClickListener(null);
    viewVoiceEnManLl = null;
    viewVoiceEnWomanLl.setOnClickListener(null);
    viewVoiceEnWomanLl = null;
    viewLlPoland.setOnClickListener(null);
    viewLlPoland = null;
    viewLlHungary.setOnClickListener(null);
    viewLlHungary = null;
    viewLlSlovakia.setOnClickListener(null);
    viewLlSlovakia = null;
    viewLlGerman.setOnClickListener(null);
    viewLlGerman = null;
    viewLlRomanian.setOnClickListener(null);
    viewLlRomanian = null;
  }
}
