/*
 * Parcelable time of hours, minutes and seconds whose hashing, equality and ordering all use total
 * seconds, hours*3600 + minutes*60 + seconds.
 */
package timepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeValue implements Parcelable, Comparable {

    public int hours;
    public int minutes;
    public int seconds;

    /**
     * Subtracts total seconds: 0h 1m 0s against 0h 0m 30s gives 60 - 30 = 30, so this sorts later;
     * a non-TimeValue argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        TimeValue other = (TimeValue) another;
        return this.hashCode() - other.hashCode();
    }

    @Override
    public int hashCode() {
        return hours * 3600
                + minutes * 60
                + seconds;
    }

    public TimeValue(Parcel in) {
        hours = in.readInt();
        minutes = in.readInt();
        seconds = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal when total seconds match, so 0h 90m 0s equals 1h 30m 0s, both 5400.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimeValue.class != o.getClass()) return false;

        TimeValue timeValue = (TimeValue) o;

        return hashCode() == timeValue.hashCode();

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(hours).append("h ").append(minutes).append("m ").append(seconds).append("s");
        return sb.toString();
    }

    /**
     * Writes hours, minutes, seconds in the order the Parcel constructor reads them; both must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeInt(seconds);
    }


    public static final Parcelable.Creator<TimeValue> CREATOR = new Parcelable.Creator<TimeValue>() {
        @Override
        public TimeValue createFromParcel(Parcel in) {
            return new TimeValue(in);
        }

        @Override
        public TimeValue[] newArray(int size) {
            return new TimeValue[size];
        }
    };
}
