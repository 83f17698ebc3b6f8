/*
 * Turns an encoded lyric string into text. The string is Base64-decoded. When it is compressed,
 * the first 4 bytes are dropped, each remaining byte is XOR-ed with a 16-entry key, and the result
 * is inflated through DataZipUtil. The final bytes are read as UTF-8. Empty input, or a decoded
 * payload of 4 bytes or fewer, yields "".
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import com.jcraft.jzlib.DataZipUtil;
import com.zaltatro.framework.lyric.LyricConstent;
import com.zaltatro.ultimatetv.util.Base64Util;

import java.io.UnsupportedEncodingException;

public class LyricDecoder {

    public static String decodeLyric(String encodedLyrics, boolean isCompressedLyrics) {
        if (TextUtils.isEmpty(encodedLyrics)) {
            return "";
        }
        byte[] decodeBytes = Base64Util.decode(encodedLyrics);
        // This check runs before the compressed test, so payloads of 4 bytes or fewer return ""
        // even when they are not compressed.
        if (decodeBytes.length <= 4) {
            return "";
        }
        if (isCompressedLyrics) {
            // Skip the 4-byte header, unmask with the lyric key, then inflate
            int length = decodeBytes.length - 4;
            byte[] tempBytes = new byte[length];
            System.arraycopy(decodeBytes, 4, tempBytes, 0, length);
            for (int i = 0; i < length; i++) {
                // The key index is i % 16, so the key repeats every 16 bytes. For example, byte 17
                // uses entry 1.
                tempBytes[i] = (byte) (tempBytes[i] ^ ((byte) LyricConstent.magic[i % 16]));
            }

            decodeBytes = DataZipUtil.unZip(tempBytes);
        }

        // If the UTF-8 conversion throws, the stack trace is printed and null is returned rather
        // than "".
        String lyricsContent = null;
        try {
            lyricsContent = new String(decodeBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(lyricsContent)) {
            lyricsContent = lyricsContent.replace("", "");
            lyricsContent = lyricsContent.replace("", "");
        }
        return lyricsContent;
    }

}
