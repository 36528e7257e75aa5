package it.prirovik.user.utils

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * This class make date to string conversion
 */
class DateUtils {
    companion object {

        /**
         * date time formatter in locale format
         */
        private val dateLocal = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
        /**
         * date  formatter in locale format
         */
        private val dateShortLocal = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())

        /**
         * Null returns an empty string rather than throwing. Output uses a medium date and short
         * time in the default locale read once, when this companion is first used.
         */
        fun DateToLocalFormat(date1: Date?): String {
            if(date1  == null) {
                return ""
            }
            return dateLocal.format(date1)
        }

        /**
         * Date only, in medium style, with the same null and locale rules as DateToLocalFormat.
         */
        fun DateToShortLocalFormat(date1: Date?): String {
            if(date1 == null) {
                return ""
            }
            return dateShortLocal.format(date1)!!
        }
    }
}
