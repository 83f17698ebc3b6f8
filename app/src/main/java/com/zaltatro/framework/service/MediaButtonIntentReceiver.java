/*
 * Supplies the shouldHandle check for its media button receiver base, deciding from the current
 * play owner and the command whether a button press is handled.
 */
package com.zaltatro.framework.service;

import com.zaltatro.common.headset.AbstractMediaButtonIntentReceiver;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.owner.PlayOwnerManager;

public class MediaButtonIntentReceiver extends AbstractMediaButtonIntentReceiver {
    // 按当前播放所有者和按键类型决定是否处理
    @Override
    protected boolean shouldHandle(int command) {
        int currentOwner = PlayOwnerManager.getInstance().getCurrentOwner();
        LogUtil.d("mediabutton", "currentOwner------" + PlayOwnerManager.getOwnerName(currentOwner));
        // Owners 2 and 7 accept only commands 1 and 3. Owners 0, 1, 3, 4, 5 and 6 accept every
        // command, and any other owner, such as 8, gets false.
        if ((currentOwner == 2 || currentOwner == 7)
                && (command == 1 || command == 3)) {
            return true;
        } else if (currentOwner == 1 || currentOwner == 0
                || currentOwner == 3 || currentOwner == 4
                || currentOwner == 6 || currentOwner == 5) {
            return true;
        }
        return false;
    }

}
