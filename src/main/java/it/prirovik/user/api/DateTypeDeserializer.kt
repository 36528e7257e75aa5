package it.prirovik.user.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Json Date Deserializer
class DateTypeDeserializer : JsonDeserializer<Date> {

    companion object {
        /**
         * The longer patterns come first. A shorter pattern would also parse the start of a longer
         * string and silently drop the seconds.
         */
        private val DATE_FORMATS = arrayOf("yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
    }

    override fun deserialize(jsonElement: JsonElement, typeOF: Type,
                             context: JsonDeserializationContext): Date? {
        for (format in DATE_FORMATS) {
            try {
                // A new formatter is made per attempt because SimpleDateFormat is not thread-safe.
                // SSS counts milliseconds, so a longer fraction (microseconds) is cut to its first
                // three digits.
                return SimpleDateFormat(format, Locale.US).parse(jsonElement.asString.replace(Regex("(\\.\\d{3})\\d+"), "$1"))
            } catch (e: ParseException) {
                // try the next format
            }
        }
        // A string that matches no format yields null.
        return null
    }


}
