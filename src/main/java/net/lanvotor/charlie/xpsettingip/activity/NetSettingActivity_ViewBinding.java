/*
 * Finds the network-settings screen's text, edit, checkbox and button views by resource id and
 * stores them in fields of the given activity, then sets those fields back to null on unbind. The
 * one-argument constructor passes the window's decor view to the two-argument one, which does
 * every lookup. unbind works once per binding; a second call throws.
 */
package net.lanvotor.charlie.xpsettingip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanvotor.charlie.xpsettingip.R;

public class NetSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null here means the bindings were already
   * cleared.
   */
  private NetSettingActivity target;

  @UiThread
  public NetSettingActivity_ViewBinding(NetSettingActivity target) {
    // The decor view is the root of the whole window, so the activity's content must already be
    // set or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetSettingActivity_ViewBinding(NetSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from the
    // hierarchy or the view is not of the given class.
    target.macStr = Utils.findRequiredViewAsType(source, R.id.tv_macStr, "field 'macStr'", TextView.class);
    target.ip1 = Utils.findRequiredViewAsType(source, R.id.et_ip1, "field 'ip1'", EditText.class);
    target.ip2 = Utils.findRequiredViewAsType(source, R.id.et_ip2, "field 'ip2'", EditText.class);
    target.ip3 = Utils.findRequiredViewAsType(source, R.id.et_ip3, "field 'ip3'", EditText.class);
    target.ip4 = Utils.findRequiredViewAsType(source, R.id.et_ip4, "field 'ip4'", EditText.class);
    target.ym1 = Utils.findRequiredViewAsType(source, R.id.et_yam1, "field 'ym1'", EditText.class);
    target.ym2 = Utils.findRequiredViewAsType(source, R.id.et_yam2, "field 'ym2'", EditText.class);
    target.ym3 = Utils.findRequiredViewAsType(source, R.id.et_yam3, "field 'ym3'", EditText.class);
    target.ym4 = Utils.findRequiredViewAsType(source, R.id.et_yam4, "field 'ym4'", EditText.class);
    target.mask1 = Utils.findRequiredViewAsType(source, R.id.et_mask1, "field 'mask1'", EditText.class);
    target.mask2 = Utils.findRequiredViewAsType(source, R.id.et_mask2, "field 'mask2'", EditText.class);
    target.mask3 = Utils.findRequiredViewAsType(source, R.id.et_mask3, "field 'mask3'", EditText.class);
    target.mask4 = Utils.findRequiredViewAsType(source, R.id.et_mask4, "field 'mask4'", EditText.class);
    target.dhcp = Utils.findRequiredViewAsType(source, R.id.cb_dhcp, "field 'dhcp'", CheckBox.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.bt_setting, "field 'setting'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetSettingActivity target = this.target;
    // A second unbind lands here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views; code that reads them after
    // unbind gets null.
    target.macStr = null;
    target.ip1 = null;
    target.ip2 = null;
    target.ip3 = null;
    target.ip4 = null;
    target.ym1 = null;
    target.ym2 = null;
    target.ym3 = null;
    target.ym4 = null;
    target.mask1 = null;
    target.mask2 = null;
    target.mask3 = null;
    target.mask4 = null;
    target.dhcp = null;
    target.setting = null;
  }
}
