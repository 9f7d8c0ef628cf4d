/*
 * LitePal-backed print record, with companion helpers to create, look up and delete records by id.
 * Creating a record also posts an EventBus event that carries it.
 */
package com.veldenix.mxrbapw.com.entity

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.crud.LitePalSupport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A printed paper: its title, the printed image as base64 (content) and when it was printed.
 */
class PrintRecordModel : LitePalSupport() {
    var id: Long = 0
    var title: String = ""
    var content: String = ""
    var time: String = ""

    companion object {
        // Stores the record and tells the record list about it.
        fun save(title: String, content: String) {
            val model = PrintRecordModel()
            model.title = title
            model.content = content
            // Local time to the minute, in yyyy-MM-dd HH:mm form.
            model.time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
            model.save()
            // Posted after save, so the event's record already carries the id that LitePal
            // assigned.
            EventBus.getDefault().post(RefreshPrintRecordEvent(model))
        }

        /**
         * Returns null when no row has this id.
         */
        fun findById(id: Long): PrintRecordModel? = LitePal.find(PrintRecordModel::class.java, id)

        /**
         * An id with no row deletes nothing.
         */
        fun deleteById(id: Long) {
            LitePal.delete(PrintRecordModel::class.java, id)
        }
    }
}
