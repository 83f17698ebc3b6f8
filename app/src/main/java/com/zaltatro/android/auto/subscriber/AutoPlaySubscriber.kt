/*
 * Keeps at most one AutoPlayManager alive. A fresh one is created each time EventBus delivers a
 * MediaActivityOnCreatedEvent, and it is dropped when it reports finish or when release is called.
 * Registration happens during construction, so release is what unregisters this subscriber.
 */
package com.zaltatro.android.auto.subscriber

import com.zaltatro.android.auto.events.MediaActivityOnCreatedEvent
import com.zaltatro.android.auto.manager.AutoPlayManager
import com.zaltatro.common.utils.KGLog

import de.greenrobot.event.EventBus

class AutoPlaySubscriber {
    private var autoPlayManager: AutoPlayManager? = null

    init {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun release() {
        EventBus.getDefault().unregister(this)

        autoPlayManager?.release()
        autoPlayManager = null
    }

    /**
     * Greenrobot EventBus delivers events to public methods named onEvent, choosing them by
     * parameter type.
     */
    fun onEvent(event: MediaActivityOnCreatedEvent) {
        // The previous manager is released before it is replaced, so repeated events never leave
        // two managers held here.
        autoPlayManager?.release()
        autoPlayManager = AutoPlayManager(
            object : AutoPlayManager.OnFinishListener {
                override fun onFinish() {
                    if (KGLog.DEBUG) KGLog.d("AutoPlayManager", "auto play finish...just release.")
                    autoPlayManager?.release()
                    autoPlayManager = null
                }
            }
        )
    }

}
