package com.cyrizo.concierge.models

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import android.os.Parcel
import android.os.Parcelable

/**
 * A feed category from the "sdk-categories" project setting: its tab name and the content labels
 * its feed shows. Stored in the categories database; a null id is generated on insert.
 */
@Entity(tableName = "category")
@TypeConverters(LabelsConverter::class)
data class Category(
        @PrimaryKey(autoGenerate = true)
        var id: Int?,
        var name: String,
        var labels: Set<String>) : Parcelable {

    /**
     * Ignored by Room, so Room builds rows through the primary constructor.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString()!!,
            parcel.createStringArrayList()!!.toSet())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the type, so a null id from a row not yet inserted survives the round
        // trip as Int?.
        parcel.writeValue(id)
        parcel.writeString(name)
        // Written as a list and read back through toSet, which keeps the order and drops
        // duplicates.
        parcel.writeStringList(labels.toList())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel) = Category(parcel)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
