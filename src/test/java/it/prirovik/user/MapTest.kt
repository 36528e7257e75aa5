/*
 * Robolectric tests of the map screen. They cover markers and the POI list, the layer toggles,
 * what stays visible at each zoom and region, the drag splitter, the category filter and the
 * search over places and addresses. The shared base fetches the GoogleMap from its
 * SupportMapFragment through the async callback, scrolls rows into view so that their holders
 * exist, and opens the map or the search screen. Each of these waits until the server's data has
 * filled the relevant list. The tests then move the camera or tap views, and check the markers,
 * the list rows, Realm category flags and Realm instance counts.
 */
package it.prirovik.user

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import io.realm.Realm
import it.prirovik.user.databinding.*
import it.prirovik.user.main.MainActivity
import it.prirovik.user.map.FilterCategoryMapActivity
import it.prirovik.user.map.MapActivity
import it.prirovik.user.map.SearchOnMapActivity
import it.prirovik.user.utils.RealmUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Helpers of MapTest and PlacesTest: lists, the map stand-in, the map screen. */
abstract class MapTestBase : AppTest() {

    /** The drawable resource an ImageView shows. */
    fun res(v: ImageView): Int = shadowOf(v.drawable).createdFromResId

    /**
     * getMapAsync delivers the map later on the main looper. The callback stores it and waitFor
     * polls until it is set. The fragment under that id must be a SupportMapFragment, or the cast
     * throws.
     */
    fun googleMap(a: FragmentActivity, id: Int): GoogleMap {
        var map: GoogleMap? = null
        (a.supportFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { map = it }
        waitFor("the map") { map != null }
        return map!!
    }

    /** The row at [i] of a list, scrolled into view. */
    fun row(list: RecyclerView, i: Int): View {
        // A RecyclerView only binds holders for rows it has laid out. The list is scrolled first
        // and the holder is awaited, because an off-screen position would give null.
        list.scrollToPosition(i)
        waitFor("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Every row's texts, joined with a space. */
    fun rows(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map { text(row(list, it)).joinToString(" ") }

    /** The map that [from] started, once its POI list is filled. */
    fun mapFrom(from: Activity): Pair<MapActivity, ActivityMapBinding> {
        val map = next(from, MapActivity::class.java)
        val b = ActivityMapBinding.bind(root(map))
        // The list fills from the server's reply, so the map is returned only once it has at least
        // one row.
        waitFor("the POI list") { b.recyclePoi.adapter!!.itemCount > 0 }
        return map to b
    }

    /**
     * With no activity given, the default argument logs in first.
     */
    fun openMap(main: MainActivity = login()): Pair<MapActivity, ActivityMapBinding> {
        ActivityMainBinding.bind(root(main)).placeButton.performClick()
        return mapFrom(main)
    }

    /** The search screen from the map, with the results of the query listed. */
    fun search(map: MapActivity, query: String): Pair<SearchOnMapActivity, ActivitySearchBinding> {
        ActivityMapBinding.bind(root(map)).searchMap.performClick()
        val search = next(map, SearchOnMapActivity::class.java)
        val s = ActivitySearchBinding.bind(root(search))
        s.searchEdit.setText(query)
        // Sends IME_ACTION_DONE to the field, which triggers the search as the keyboard's done key
        // would.
        s.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the results") { s.searchRecycle.adapter!!.itemCount > 0 }
        return search to s
    }
}

/** The map with its layers, the category filter and the search. */
class MapTest : MapTestBase() {

    private fun tint(v: View): Int {
        // The tint is read through reflection on the private fields mGradientState and mTint of
        // GradientDrawable's state.
        val state = GradientDrawable::class.java.getDeclaredField("mGradientState").apply { isAccessible = true }.get(v.background)
        return (state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList).defaultColor
    }

    /**
     * Header rows hold a single line, while affiliate and merchant rows put the name and category
     * on two lines. Keeping the rows without a newline leaves only the headers.
     */
    private fun headers(list: RecyclerView) = rows(list).filter { !it.contains("\n") }

    @Test
    fun mapShowsTheVisiblePoisAsMarkersAndRowsWithStarAndColour() {
        val main = login()
        val gone = unreachableLogo()
        val (map, b) = openMap(main)
        assertDropped(gone)
        val g = googleMap(map, R.id.fragment_map)
        // The camera opens centred at latitude 44.4949 at zoom 13, with one marker for each of the
        // nine headers.
        assertEquals(44.4949, g.cameraPosition.target.latitude, 1e-4)
        assertEquals(13f, g.cameraPosition.zoom)
        assertEquals(9, g.markers.size)
        assertTrue(g.markers.any { it.title == "Galleria Cavour" && it.position == LatLng(44.4925, 11.343) })

        // nearest first: a header, then its affiliate, then its merchant
        val rows = rows(b.recyclePoi)
        assertEquals(listOf("Galleria Cavour", "Cartoleria Scuola Viva\nScuola", "Forno Santo Stefano\nNegozio"), rows.take(3))
        // The list holds nine headers and ten entries, 19 rows in all.
        assertEquals(9 + 10, rows.size)
        val aff = row(b.recyclePoi, 1)
        val merch = row(b.recyclePoi, 2)
        // The star is outlined for an affiliate that is not a favourite and filled for a favourite
        // merchant. Each row's frame is tinted with its type's colour.
        assertEquals(R.drawable.ic_star_border_black_24dp, res(aff.findViewById(R.id.image_star)))
        assertEquals(R.drawable.ic_star_black_24dp, res(merch.findViewById(R.id.image_star)))
        assertEquals(Color.parseColor("#8BC34A"), tint(aff.findViewById(R.id.main_frame)))
        assertEquals(Color.parseColor("#2196F3"), tint(merch.findViewById(R.id.main_frame)))
    }

    @Test
    fun layerCardsSwitchTheirRowsOffAndOnAndEmptyTextShowsWhenNothingIsLeft() {
        // this time from the home news that links to show_map
        val main = login()
        val news = ActivityMainBinding.bind(root(main)).recycleHome
        waitFor("the news") { (news.adapter?.itemCount ?: 0) > 0 }
        (0 until news.adapter!!.itemCount).map { row(news, it) }.first { "Nuovi negozi a Bologna" in text(it) }.performClick()
        val (map, b) = mapFrom(main)
        val g = googleMap(map, R.id.fragment_map)

        // Turning off the affiliate layer must drop its rows. The looper is idled so that the
        // change is applied before the rows are read.
        b.affMap.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = rows(b.recyclePoi)
        assertEquals(12, rows.size)
        // No school or family row remains, and the header whose only entry was an affiliate has
        // gone as well.
        assertFalse(rows.any { it.contains("Scuola\n") || it.endsWith("Famiglia") || it == "Via Saragozza 40" })
        assertEquals(listOf("Galleria Cavour", "Forno Santo Stefano\nNegozio"), rows.take(2))

        b.merchMap.performClick()
        b.schoolMap.performClick()
        // With merchants and schools also off, nothing is left. The list is hidden, the empty text
        // shows and the map has no markers.
        waitFor("the empty text") { b.emptyText.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.recyclePoi.visibility)
        assertEquals(0, g.markers.size)

        b.schoolMap.performClick()
        waitFor("the schools") { b.emptyText.visibility == View.GONE }
        assertEquals(listOf("Via Irnerio 20", "Scuola Primaria Giovanni Pascoli\nScuola primaria",
            "Via Castiglione 80", "Scuola Secondaria Guido Guinizelli\nScuola secondaria di primo grado"), rows(b.recyclePoi))
        // With schools back on, markers are titled by the address header of their POI.
        assertEquals(listOf("Via Irnerio 20", "Via Castiglione 80"), g.markers.map { it.title })
    }

    @Test
    fun poisBelowTheirZoomKeepOnlyAMarkerAndPoisOutsideTheWidenedRegionNothing() {
        val (map, b) = openMap()
        val g = googleMap(map, R.id.fragment_map)
        // Piazza di Porta Ravegnana shows from zoom 13 (its own); the others from 12 (their categories)
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(44.495, 11.3426), 12.5f))
        // At zoom 12.5 the POI that needs zoom 13 leaves the list.
        waitFor("the list at zoom 12.5") { !headers(b.recyclePoi).contains("Piazza di Porta Ravegnana 1") }
        assertEquals(8, headers(b.recyclePoi).size)
        // Eight headers remain in the list but all nine markers stay, so a POI below its zoom
        // keeps its marker.
        assertEquals(9, g.markers.size)
        // zooming in on the same centre brings it back, and a pass leaves no Realm instance open
        val open = openRealms()
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(g.cameraPosition.target, 13f))
        waitFor("the list at zoom 13") { headers(b.recyclePoi).contains("Piazza di Porta Ravegnana 1") }
        // A camera pass must not change the count of open Realm instances.
        assertEquals(open, openRealms())

        // at zoom 16 on Galleria Cavour the region, widened by half its size, spans 11.3353..11.3507
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(44.4925, 11.343), 16f))
        // A small region at zoom 16 leaves fewer headers, listed nearest first.
        waitFor("the list at zoom 16") { headers(b.recyclePoi).size < 8 }
        assertEquals(listOf("Galleria Cavour", "Piazza di Porta Ravegnana 1", "Via Santo Stefano 24"), headers(b.recyclePoi).take(3))

        g.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.4642, 9.19), 13f))
        // A centre far from every POI empties the list and removes all markers.
        waitFor("nothing in Milan") { b.emptyText.visibility == View.VISIBLE }
        assertEquals(0, g.markers.size)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun splitterDragMovesAndKeepsEachPaneAtLeastItsMinimum() {
        val split = openMap().second.splitPanel
        val mapPane = split.getChildAt(0)
        val listPane = split.getChildAt(1)
        fun drag(fromY: Float, toY: Float) {
            // The down, move and up events share one down time, t, so they form a single gesture.
            val t = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY).forEach { (action, y) ->
                split.dispatchTouchEvent(MotionEvent.obtain(t, t, action, split.width / 2f, y, 0))
            }
            waitFor("the layout") { !split.isLayoutRequested }
        }
        val before = mapPane.height
        drag(mapPane.height + 6f, mapPane.height + 56f)   // the splitter lies between the panes
        // A 50-pixel drag moves the split by exactly 50.
        assertEquals(before + 50, mapPane.height)
        drag(mapPane.height + 6f, 0f)
        // Dragging to the top stops the map pane at 128, and dragging to the bottom leaves the
        // list pane at 128.
        assertEquals(128, mapPane.height)
        drag(mapPane.height + 6f, split.height.toFloat())
        assertEquals(128, listPane.height)
    }

    @Test
    fun categoryFilterOpensParentsTogglesChildrenAndTheMapFollows() {
        val (map, b) = openMap()
        b.catMap.performClick()
        // The request is only peeked, so that it stays queued for next and can be handed back to
        // receiveResult at the end.
        val request = shadowOf(map).peekNextStartedActivityForResult().intent
        val filter = next(map, FilterCategoryMapActivity::class.java)
        val cats = ActivityFilterCategoryMapBinding.bind(root(filter)).recycleCat
        assertEquals(listOf("Alimentari", "Istruzione", "Sport e tempo libero"), rows(cats))
        fun parentBox(i: Int) = res(row(cats, i).findViewById(R.id.image_check))
        fun children(i: Int) = row(cats, i).findViewById<ViewGroup>(R.id.childs_lines).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        fun child(i: Int, name: String) = children(i).first { name in text(it) }
        fun childBox(i: Int, name: String) = res(child(i, name).findViewById(R.id.image_check))
        val on = R.drawable.ic_check_box
        val off = R.drawable.ic_check_box_outline

        // Tapping the category name expands its children.
        row(cats, 2).findViewById<View>(R.id.cat_name).performClick()
        waitFor("the children") { children(2).isNotEmpty() }
        assertEquals(listOf("Palestre", "Librerie e cartolerie", "Centri estivi"), children(2).map { text(it).single() })

        child(2, "Palestre").performClick()
        waitFor("Palestre off") { childBox(2, "Palestre") == off }
        // Turning one child off unchecks the parent box and stores category 31 as disabled in
        // Realm.
        assertEquals(off, parentBox(2))
        assertFalse(RealmUtils.getCatEnable(31, Realm.getDefaultInstance()))

        row(cats, 2).findViewById<View>(R.id.image_check).performClick()   // not all on: all on
        waitFor("all on") { parentBox(2) == on }
        assertEquals(on, childBox(2, "Palestre"))
        child(2, "Palestre").performClick()
        waitFor("Palestre off again") { childBox(2, "Palestre") == off }

        row(cats, 1).findViewById<View>(R.id.image_check).performClick()   // all on: all off
        waitFor("Istruzione off") { parentBox(1) == off }
        // Turning the parent off disables both of its children, 21 and 22, in Realm.
        assertFalse(Realm.getDefaultInstance().let { RealmUtils.getCatEnable(21, it) || RealmUtils.getCatEnable(22, it) })
        child(2, "Librerie e cartolerie").performClick()
        waitFor("Librerie off") { childBox(2, "Librerie e cartolerie") == off }

        filter.onBackPressed()
        // The result the filter set on back is delivered to the map by hand, with the intent that
        // was peeked.
        shadowOf(map).receiveResult(request, shadowOf(filter).resultCode, null)
        // Only four headers remain once schools, gyms and bookshops are filtered out.
        waitFor("the list without schools, gyms and bookshops") { headers(b.recyclePoi).size == 4 }
        assertFalse(headers(b.recyclePoi).any { it in listOf("Via Irnerio 20", "Via Castiglione 80", "Via del Triumvirato 12", "Via Saragozza 40") })
        // a bakery and a stationer's: still shown for its enabled category
        assertTrue("Galleria Cavour" in headers(b.recyclePoi))
    }

    @Test
    fun searchListsServerResultsAroundTheAddressesAndAnAddressMovesTheMap() {
        val map = openMap().first
        // the geocoding service on another host than the backend's gets no credentials
        System.setProperty("prirovik.geocode.url", server.baseUrl().replace("127.0.0.1", "localhost"))
        val (search, s) = search(map, "bologna")
        // The geocoding request must carry no Authorization header.
        assertNull(server.geocodeAuthorization())
        val results = rows(s.searchRecycle)
        // a name match, the six addresses of the geocoding answer, a description match
        assertEquals("Istituto Comprensivo 12 Bologna", results.first())
        assertEquals("Libreria Due Torri", results.last())
        assertEquals(8, results.size)
        // Row 3 is the first address of the geocoding answer, which follows the two name matches.
        assertEquals("Stazione di Bologna Centrale, Piazza delle Medaglie d'Oro, 40121 Bologna BO, Italia", results[3])

        // an empty query sends nothing and keeps the list
        s.searchEdit.setText("")
        s.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(results, rows(s.searchRecycle))

        // Tapping the address finishes the search with a result, which is then forwarded to the
        // map by hand.
        row(s.searchRecycle, 3).performClick()
        assertTrue(search.isFinishing)
        shadowOf(map).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        val g = googleMap(map, R.id.fragment_map)
        // The map moves to zoom 12 over the address and drops a pin without a title there.
        assertEquals(12f, g.cameraPosition.zoom)
        assertEquals(44.5058, g.cameraPosition.target.latitude, 1e-4)
        waitFor("the pin of the address") { g.markers.any { it.title == null } }
        assertEquals(11.343, g.markers.single { it.title == null }.position.longitude, 1e-4)
    }

    @Test
    fun aRefusedSearchShowsNoneOfThePreviousResultsAndATapOnAClearedRowDoesNothing() {
        val (search, s) = search(openMap().first, "bologna")
        // The row is held from before the new query, so the tap below hits a stale view.
        val old = row(s.searchRecycle, 0)
        s.searchEdit.setText("   ")
        s.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // A tap on the stale row after the query must not finish the search.
        old.performClick()
        assertFalse(search.isFinishing)
        waitFor("the server's refusal") { toast() == "Type something to search" }
        settle()
        // Once the server refuses the blank query, the list must be empty and keep no earlier
        // results.
        assertEquals(emptyList<String>(), rows(s.searchRecycle))
    }

    @Test
    fun mapWithoutTheServerSaysSoAndListsNothing() {
        val main = login()
        server.stop()
        ActivityMainBinding.bind(root(main)).placeButton.performClick()
        val map = next(main, MapActivity::class.java)
        // With the server down, the map shows the error_on_map_updating toast, lists nothing and
        // starts nothing.
        waitFor("the error") { toast() == map.getString(R.string.error_on_map_updating) }
        assertEquals(0, ActivityMapBinding.bind(root(map)).recyclePoi.adapter!!.itemCount)
        assertNull(shadowOf(map).nextStartedActivity)
    }
}
