package it.prirovik.user

import android.widget.EditText
import it.prirovik.user.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun appStartsOnTheLoginScreen() {
        val start = launch()
        assertEquals(StartActivity::class.java, start.javaClass)
        assertNotNull(start.findViewById<EditText>(R.id.username_edit))
        assertNotNull(start.findViewById<EditText>(R.id.password_edit))
    }
}
