// Stand-in for the car vendor's microphone audio record that the karaoke engine is told to use
// (registered by class with ThirdMicService); the vendor's audio hardware is not present here.
package com.zaltatro.thirdmic.record;

public class ThirdMicAudioRecord {
}
