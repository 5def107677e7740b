package com.cyrizo.concierge.models

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores a category's labels in one column as a JSON array, for example ["news","sports"].
 */
class LabelsConverter {

    @TypeConverter
    fun fromLabels(labels: Set<String>): String = Gson().toJson(labels)

    /**
     * Keeps the stored order of the labels.
     */
    @TypeConverter
    fun toLabels(value: String): Set<String> = Gson().fromJson(value, Array<String>::class.java).toSet()
}
