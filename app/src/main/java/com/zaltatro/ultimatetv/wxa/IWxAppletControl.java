package com.zaltatro.ultimatetv.wxa;

import com.zaltatro.ultimatetv.entity.Accompaniment;

/**
 * Commands from the phone's mini program (remote control of the KTV player), as WxAppletManager
 * relays them to the page that registered through UltimateTv.addWXAppletControlImpl.
 */
public interface IWxAppletControl {

    void onConnectSucess();

    void onConnectFailed(int code, String msg);

    void onAddToSingAcc(Accompaniment accompaniment);

    void onAddToSingAccAndSetTop();

    void onTopToSingAcc(int index);

    void onDeleteToSingAcc(int index);

    void onClearToSingAccList();

    void onClearSungAccList();

    void onPlayNextToSingAcc();

    void onSwitchAccState();

    void onPlayOrPause();

    void onResetPlay();

    void onUpMicVolume();

    void onDownMicVolume();

    void onUpVolume();

    void onDownVolume();

    void onChangeEffect();
}
