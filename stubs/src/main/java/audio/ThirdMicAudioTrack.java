// Stand-in for the car vendor's microphone audio track that the karaoke engine is told to use
// (registered by class with ThirdMicService); the vendor's audio hardware is not present here.
package audio;

public class ThirdMicAudioTrack {
}
