/*
 * Uploads a finished recording through UploadManager and reports progress and outcome on the
 * dialog given by setResultDialog. upload remembers the work so reupload can start it again. A
 * success clears the remembered work, while a failure keeps it. Upload callbacks are posted
 * through mainHandler before they touch the dialog, and onDestroy drops pending posts and the
 * dialog reference.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import android.os.Handler
import android.os.Looper
import com.zaltatro.android.auto.entity.UploadFileEntity
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.KtvResultDialog
import com.zaltatro.ultimatetv.upload.UploadCallback
import com.zaltatro.ultimatetv.upload.UploadManager

/**
 * Publishes a finished karaoke recording: the result dialog shows the progress and the outcome,
 * and its publish button tries the last work again after a failure.
 */
class UploadRecordOpusDelegate(fragment: KtvBaseFragment<*>) : KtvBaseDelegate(fragment) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var resultDialog: KtvResultDialog? = null
    /**
     * Cleared only by a successful upload, so after a failure reupload still has the work.
     */
    private var lastWork: UploadFileEntity? = null

    fun setResultDialog(dialog: KtvResultDialog?) {
        resultDialog = dialog
    }

    fun upload(work: UploadFileEntity) {
        lastWork = work
        start(work)
    }

    /** Tries the last work again; nothing happens before a first upload. */
    fun reupload() {
        lastWork?.let { start(it) }
    }

    private fun start(work: UploadFileEntity) {
        // Showing 0% at once also hides the publish button until a result arrives, since
        // showUploadProgress hides it.
        resultDialog?.showUploadProgress(0)
        // linkedMapOf keeps the fields in this insertion order when they are handed to the upload.
        val params = linkedMapOf<String, Any?>(
            "song_name" to work.songName,
            "acc_id" to work.accId,
            "krc_id" to work.krcId,
            "offset" to work.offset,
            "duration" to work.duration,
            "total_score" to work.totalScore,
            "average_score" to work.averageScore,
            "score_level" to work.scoreLevel,
            "work_type" to work.workType,
            "acc_volume" to work.accVolume
        )
        UploadManager.getInstance().upload(work.filePath, params, object : UploadCallback {
            override fun onProgress(percent: Int) {
                // Updates are posted to the main looper before touching views. resultDialog is
                // read when the post runs, so after onDestroy clears it nothing is drawn.
                mainHandler.post { resultDialog?.showUploadProgress(percent) }
            }

            override fun onSuccess(opusId: String?) {
                mainHandler.post {
                    lastWork = null
                    resultDialog?.showUploadResult(true, "作品已发布")
                }
            }

            override fun onFailure(code: Int, message: String?) {
                mainHandler.post { resultDialog?.showUploadResult(false, message ?: "作品上传失败") }
            }
        })
    }

    override fun onDestroy() {
        // Drops progress or result posts still queued, so none runs after the page is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        resultDialog = null
        super.onDestroy()
    }
}
