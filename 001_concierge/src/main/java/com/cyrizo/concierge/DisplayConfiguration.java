package com.cyrizo.concierge;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.enums.ShowMode;

/**
 * How the concierge is displayed: where its settings menu goes, how it is shown and whether the
 * settings are offered at all. Handed to the concierge activities as the
 * "cyrizo_con_display_configuration" extra.
 */
public class DisplayConfiguration implements Parcelable {

    /**
     * Immutable once built; the same values are written to and read back from a parcel.
     */
    private final ConciergeFragment.MenuType menuType;
    private final ShowMode showMode;
    private final boolean showSettings;

    /**
     * @param menuType     where the settings menu is shown
     * @param showMode     how the concierge is shown
     * @param showSettings whether the settings are offered
     */
    public DisplayConfiguration(ConciergeFragment.MenuType menuType, ShowMode showMode, boolean showSettings) {
        this.menuType = menuType;
        this.showMode = showMode;
        this.showSettings = showSettings;
    }

    protected DisplayConfiguration(Parcel in) {
        // Enums travel as ordinals, so both sides need the same constant order. The read order
        // here must match writeToParcel: menu type, show mode, settings flag.
        menuType = ConciergeFragment.MenuType.values()[in.readInt()];
        showMode = ShowMode.values()[in.readInt()];
        showSettings = in.readByte() != 0;
    }

    public ConciergeFragment.MenuType getMenuType() {
        return menuType;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // menuType and showMode must not be null: ordinal() would throw.
        dest.writeInt(menuType.ordinal());
        dest.writeInt(showMode.ordinal());
        dest.writeByte((byte) (showSettings ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayConfiguration> CREATOR = new Creator<DisplayConfiguration>() {
        @Override
        public DisplayConfiguration createFromParcel(Parcel in) {
            return new DisplayConfiguration(in);
        }

        @Override
        public DisplayConfiguration[] newArray(int size) {
            return new DisplayConfiguration[size];
        }
    };
}
