package channelconfig;

/**
 * What the channel (car maker build) lets the app offer, read as JSON from the server config
 * (listen_sampleparam_channel_ability). Keys the config leaves out keep the defaults below.
 */
public class ChannelAbility {

    private boolean ktv = true;
    private boolean mv = true;
    private boolean accompaniment = true;
    private boolean recordAudio = true;
    private boolean menuExtra = true;
    private boolean recModule = true;
    /** Restricted devices (e.g. motorcycles) hide what needs the driver's attention. */
    private boolean restricted = false;
    private boolean viper = true;
    private boolean dolby = true;
    private boolean multichannel = true;
    private boolean hires = true;

    public boolean isKtvSupported() {
        return ktv;
    }

    public boolean isMvSupported() {
        return mv;
    }

    public boolean supportAccompaniment() {
        return accompaniment;
    }

    public boolean supportRecordAudio() {
        return recordAudio;
    }

    public boolean supportMenuExtra() {
        return menuExtra;
    }

    public boolean isRecModuleSupported() {
        return recModule;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isSupportViper() {
        return viper;
    }

    public boolean isSupportDolby() {
        return dolby;
    }

    public boolean isSupportMultichannel() {
        return multichannel;
    }

    public boolean isSupportHires() {
        return hires;
    }

    @Override
    public String toString() {
        return "ChannelAbility{ktv=" + ktv + ", mv=" + mv + ", accompaniment=" + accompaniment
                + ", recordAudio=" + recordAudio + ", menuExtra=" + menuExtra + ", recModule=" + recModule
                + ", restricted=" + restricted + ", viper=" + viper + ", dolby=" + dolby
                + ", multichannel=" + multichannel + ", hires=" + hires + '}';
    }
}
