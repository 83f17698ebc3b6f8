package com.zaltatro.ultimatetv.thirdmic;

import java.util.HashMap;
import java.util.Map;

/**
 * Which microphone audio track / audio record implementation class the karaoke engine uses for
 * each car vendor id.
 */
public class ThirdMicService {
    private static final ThirdMicService INSTANCE = new ThirdMicService();

    private final Map<Integer, Class<?>> audioTrackImpls = new HashMap<>();
    private final Map<Integer, Class<?>> audioRecordImpls = new HashMap<>();

    public static ThirdMicService getInstance() {
        return INSTANCE;
    }

    public synchronized void registerAudioTrackImpl(int vendorId, Class<?> impl) {
        audioTrackImpls.put(vendorId, impl);
    }

    public synchronized void registerAudioRecordImpl(int vendorId, Class<?> impl) {
        audioRecordImpls.put(vendorId, impl);
    }
}
