/*
 * Holds one alarm's settings and carries them between components as a Parcelable. writeToParcel
 * and the CREATOR's readAlarm use the same field order, with booleans written as 1 or 0. A field
 * added to one must therefore go at the same position in the other. The repeat days travel as the
 * single int held by WeekDays.
 */
package com.zaltatro.android.app.sleepcountdown;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class KGAlarm implements Parcelable {
    /**
     * Starts at -1 and is only changed here by reading a parcel.
     */
    private int alarmIndex = -1;
    private boolean enabled;
    private int hour;
    private int minute;
    private WeekDays repeatDays;
    private long triggerTime;
    private boolean soundEnabled;

    private String label;

    private Uri ringtoneUri;
    private boolean vibrate;

    private int ringMode;
    private int snoozeMinutes;

    private boolean skipNext;

    /**
     * Defaults to the current hour and minute, sound on, repeat days of 0, the system default
     * alarm ringtone, ring mode 1 and no snooze.
     */
    public KGAlarm() {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        soundEnabled = true;

        repeatDays = new WeekDays(0);
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringMode = 1;
        snoozeMinutes = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alarmIndex);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(repeatDays.getDays());
        dest.writeLong(triggerTime);
        dest.writeInt(soundEnabled ? 1 : 0);
        dest.writeString(label);
        // The Uri is written as a Parcelable, so a null ringtone is written as null and read back
        // as null.
        dest.writeParcelable(ringtoneUri, flags);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeInt(ringMode);
        dest.writeInt(snoozeMinutes);
        dest.writeInt(skipNext ? 1 : 0);
    }

    public static final Parcelable.Creator<KGAlarm> CREATOR = new Parcelable.Creator() {
        @Override
        public KGAlarm createFromParcel(Parcel in) {
            return readAlarm(in);
        }

        @Override
        public KGAlarm[] newArray(int size) {
            return newAlarmArray(size);
        }

        public KGAlarm readAlarm(Parcel in) {
            // Starts from the default constructor, so the current time and default ringtone are
            // looked up before every field is overwritten from the parcel.
            KGAlarm alarm = new KGAlarm();
            alarm.alarmIndex = in.readInt();
            // Only the value 1 reads as true; any other int becomes false.
            alarm.enabled = in.readInt() == 1;
            alarm.hour = in.readInt();
            alarm.minute = in.readInt();
            alarm.repeatDays = new WeekDays(in.readInt());
            alarm.triggerTime = in.readLong();
            alarm.soundEnabled = in.readInt() == 1;
            alarm.label = in.readString();
            // With a null class loader, readParcelable uses the framework's default loader, which
            // can load Uri.
            alarm.ringtoneUri = (Uri)in.readParcelable(null);
            alarm.vibrate = in.readInt() == 1;
            alarm.ringMode = in.readInt();
            alarm.snoozeMinutes = in.readInt();
            alarm.skipNext = in.readInt() == 1;

            return alarm;
        }

        public KGAlarm[] newAlarmArray(int size) {
            return new KGAlarm[size];
        }
    };

    /**
     * Wraps the repeat days as one int, which passes through the parcel unchanged.
     */
    public static final class WeekDays {
        private int days;
        /**
         * Calendar day constants ordered from Monday to Sunday.
         */
        private static int[] CALENDAR_DAYS = new int[] {
                Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
        };

        public WeekDays(int days) {
            this.days = days;
        }

        public int getDays() {
            return days;
        }

    }

}
