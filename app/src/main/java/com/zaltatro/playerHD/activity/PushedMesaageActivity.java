/*
 * Shows a pushed message made of its title, its body text and a details link, taken from the
 * launching intent and string resources. The "mTitle" extra is parsed as HTML. The "content" extra
 * is shown as plain text with web addresses made clickable. The link line is built from two string
 * resources and then linkified. Lifecycle callbacks forward to Kiwi after the activity's own work.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

public class PushedMesaageActivity extends BaseCommonTitleBarActivity
{
  protected void onCreatePushedMesaageActivity(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppSettings.applySettings(this);
    setContentView(R.layout.pushed_message_activity);

    setTitleRes(R.string.push_message_title);
    String mTitle = getIntent().getStringExtra("mTitle");
    TextView title = (TextView)findViewById(R.id.title);
    // Html.fromHtml turns markup in the title into styled text, so tags in the extra are rendered
    // rather than shown literally.
    title.setText(Html.fromHtml(mTitle));

    String content = getIntent().getStringExtra("content");
    TextView ext = (TextView)findViewById(R.id.content);
    TextView link = (TextView)findViewById(R.id.link);
    // The body is set as plain text, so any markup in the "content" extra appears as typed.
    ext.setText(content);
    // Only web addresses in the body become clickable.
    Linkify.addLinks(ext, Linkify.WEB_URLS);
    // The detail label and the link resource are joined into one line, and Linkify then marks
    // whatever it recognises in that combined text.
    link.setText(getString(R.string.push_message_detail) + getString(R.string.integral_link));
    Linkify.addLinks(link, 1);
  }

  protected void onDestroyPushedMesaageActivity() {
    super.onDestroy();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // The activity's own setup, which calls super.onCreate, runs before Kiwi.onCreate.
    onCreatePushedMesaageActivity(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null)
      return dialog;
    return super.onCreateDialog(id);
  }

  public Dialog onCreateDialog(int id, Bundle args)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null)
      return dialog;
    return super.onCreateDialog(id, args);
  }

  public void onDestroy()
  {
    // Own teardown, which calls super.onDestroy, runs before Kiwi.onDestroy.
    onDestroyPushedMesaageActivity();
    Kiwi.onDestroy(this);
  }

  public void onPause()
  {
    super.onPause();
    Kiwi.onPause(this);
  }

  public void onResume()
  {
    super.onResume();
    Kiwi.onResume(this);
  }

  public void onStart()
  {
    super.onStart();
    Kiwi.onStart(this);
  }

  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
