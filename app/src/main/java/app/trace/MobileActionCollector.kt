/*
 * Gathers MobileAction protobuf messages into one MobileActions builder, dropping any action equal
 * to one it already holds. build2 joins the UTF-8 content of every action with CRLF, compresses
 * the text through DataZipUtil and replaces the builder's contents with that single compressed
 * action before building. Callers set and read the ids list and sequenceId; nothing here changes
 * them. firstId and lastId return -1 when the list is empty or the end value is negative.
 */
package app.trace

import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.jcraft.jzlib.DataZipUtil
import com.zaltatro.ultimatetv.datacollect.bi.proto.MobileActionVo
import com.zaltatro.ultimatetv.util.KGLog
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class MobileActionCollector {
    private var builder = MobileActionVo.MobileActions.newBuilder()

    val ids: ArrayList<Long> = ArrayList()

    var sequenceId: Long = 0

    fun firstId(): Long {
        return if (ids.isNotEmpty() && ids[0] >= 0) ids[0] else -1
    }

    @Throws(InvalidProtocolBufferException::class)
    fun addAction(content: ByteArray?) {
        val action = MobileActionVo.MobileAction.parseFrom(content)
        //去重
        if (!builder.mobileActionList.contains(action)) {
            // Duplicates are found by protobuf value equality in a linear scan of the held
            // actions.
            builder.addMobileAction(action)
        }
    }

    fun lastId(): Long {
        return if (ids.isNotEmpty() && ids[ids.size-1] >= 0) ids[ids.size-1] else -1
    }


    fun build2(): MobileActionVo.MobileActions? {
        val stringBuilder = StringBuilder()
        if (builder.mobileActionList.size == 0) {
            return null
        }
        for (mobileAction in builder.mobileActionList) {
            try {
                val s = mobileAction.content.toString("UTF-8")
                KGLog.d("bisdk", "binopointzlib content : $s")
                stringBuilder.append(s)
                stringBuilder.append('\r')
                stringBuilder.append('\n')
            } catch (e: UnsupportedEncodingException) {
                // On a decoding failure that action is left out of the joined text.
                e.printStackTrace()
            }
        }
        try {
            val source = stringBuilder.toString()
            val bytes = source.toByteArray(Charset.forName("UTF-8"))

            val encode = DataZipUtil.zip(bytes, -1)

            val mobileAction =
                MobileActionVo.MobileAction.newBuilder().setContent(ByteString.copyFrom(encode)).build()
            // From here on the builder holds only the compressed action, so the original actions
            // are gone from this collector.
            builder.clear()
            builder.addMobileAction(mobileAction)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return builder.build()
    }
}
