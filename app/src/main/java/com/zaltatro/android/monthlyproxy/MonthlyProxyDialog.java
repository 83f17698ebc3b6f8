package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * The traffic package pages' dialog: an offer to open the package, or the outcome of a request,
 * told by the package status the page ended in.
 */
public class MonthlyProxyDialog extends ConfirmDialog {

    public MonthlyProxyDialog(Context context, DialogListener listener) {
        super(context, listener);
        setCommonTitle(R.string.download_tips_title);
    }

    /**
     * The network prompt of the MV pages: a message (or, for a subscriber, the subscription
     * message), a tip about the package, an extra line, a buy entry, and continue / exit buttons
     * whose click listeners the page sets.
     */
    public MonthlyProxyDialog(Context context) {
        this(context, null);
        setContentView(R.layout.unicom_buy_dialog_content);
    }

    @Override
    public void setMessage(CharSequence message) {
        TextView view = (TextView) findViewById(R.id.unicom_dialog_message);
        if (view != null) {
            view.setText(message);
        } else {
            super.setMessage(message);
        }
    }

    @Override
    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /** The prompt for a package subscriber; setSubscribeMode(true) shows it instead of the message. */
    public void setSubscribeMessage(int messageId) {
        TextView view = (TextView) findViewById(R.id.unicom_dialog_subscribe);
        if (view != null) {
            view.setText(messageId);
        }
        setSubscribeMode(true);
    }

    public void setSubscribeMode(boolean subscribe) {
        setVisibility(R.id.unicom_dialog_subscribe, subscribe ? View.VISIBLE : View.GONE);
        setVisibility(R.id.unicom_dialog_message, subscribe ? View.GONE : View.VISIBLE);
    }

    public void setTipVisibility(int visibility) {
        setVisibility(R.id.unicom_dialog_tip, visibility);
    }

    public void setContentVisibility(int visibility) {
        setVisibility(R.id.unicom_dialog_message, visibility);
    }

    public void setExtraVisible(boolean visible) {
        setVisibility(R.id.unicom_dialog_extra, visible ? View.VISIBLE : View.GONE);
    }

    public void setExtraText(int textId) {
        TextView view = (TextView) findViewById(R.id.unicom_dialog_extra);
        if (view != null) {
            view.setText(textId);
        }
    }

    public void setPositiveText(int textId) {
        setOKBtnText(textId);
    }

    public void setContinueText(int textId) {
        setOKBtnText(textId);
    }

    public void setNegativeText(int textId) {
        setCancelText(textId);
    }

    /** The ok (continue) button runs this listener instead of closing the dialog. */
    public void setOnPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.common_dialog_btn_ok).setOnClickListener(listener);
    }

    public void setContinueListener(View.OnClickListener listener) {
        setOnPositiveListener(listener);
    }

    /** The cancel (exit) button runs this listener instead of closing the dialog. */
    public void setOnNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.common_dialog_btn_cancel).setOnClickListener(listener);
    }

    public void setExitListener(View.OnClickListener listener) {
        setOnNegativeListener(listener);
    }

    /** The MV page's package prompt: 1 the proxy is unusable, 2 this phone cannot use it, 3 it works again. */
    public void setType(int type) {
        switch (type) {
            case 1:
                setContentText("联通流量包代理暂时不可用，继续播放将消耗手机流量");
                break;
            case 2:
                setContentText("您的手机暂不支持通过流量包代理播放MV，继续播放将消耗手机流量");
                break;
            case 3:
                setContentText("联通流量包代理已恢复，在线看MV不耗流量");
                break;
            default:
                break;
        }
    }

    public void setCancelVisibility(int visibility) {
        setCancelBtnVisibility(visibility);
    }

    private void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the outcome for the page's final status (2 unsubscribed, 4 trial cancelled, 7 no trial, 9 cancelled). */
    public void setStatus(int status) {
        switch (status) {
            case 2:
                setContentText("退订成功，流量包将于次月失效");
                break;
            case 4:
                setContentText("已取消试用流量包");
                break;
            case 7:
                setContentText("抱歉，该手机号暂时不能试用流量包");
                break;
            case 9:
                setContentText("产品已退订，等待次月删除");
                break;
            default:
                setContentText("操作未完成，请稍后重试");
                break;
        }
    }

    /** View.VISIBLE / INVISIBLE / GONE for the cancel button. */
    public void setCancelBtnVisibility(int visibility) {
        View cancel = findViewById(R.id.common_dialog_btn_cancel);
        if (cancel != null) {
            cancel.setVisibility(visibility);
        }
    }
}
