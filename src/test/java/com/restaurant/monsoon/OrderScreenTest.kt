/*
 * Drives the launcher activity under Robolectric and checks what its WebView loads for each login
 * state and bus event, how its page client handles progress and special pages, and what the login
 * and signup screens store. Callbacks go through then, which drains the main looper before
 * assertions.
 */
package com.restaurant.monsoon

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.restaurant.monsoon.ui.activity.LoginActivity
import com.restaurant.monsoon.ui.activity.SignupActivity
import com.restaurant.monsoon.utils.PreferenceHelper
import com.restaurant.monsoon.utils.RxBus
import com.restaurant.monsoon.utils.RxBusEvent
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OrderScreenTest {
    private val site = "https://www.shop.example/onlineorder/"
    /**
     * Expects the stored credentials percent-encoded in the query: "@" becomes %40 and "&" becomes
     * %26.
     */
    private val apilogin = site + "apilogin.php?email=me%40x.example&password=p%26w"
    /**
     * Same preferences file the login screen writes; Robolectric gives each test a fresh
     * application, so it starts empty.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("INFORMATION", Activity.MODE_PRIVATE)
    private lateinit var activity: Activity
    private val webView get() = activity.requireViewById<WebView>(R.id.webView)
    private val client get() = shadowOf(webView).webViewClient

    private fun store() {
        PreferenceHelper.setUserEmail(prefs, "me@x.example")
        PreferenceHelper.setPassword(prefs, "p&w")
    }

    private fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Launches whatever activity the manifest marks as launcher, so the test does not fix the
        // entry class.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun loaded() = shadowOf(webView).lastLoadedUrl

    /**
     * A dynamic proxy: getUrl returns the parsed URL and every other method answers false, so only
     * boolean methods may be called besides it.
     */
    private fun request(url: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ -> if (method.name == "getUrl") Uri.parse(url) else false } as WebResourceRequest

    /**
     * Returns the event's result so callers can assert on it after the looper is drained.
     */
    private fun then(event: () -> Any?) = event().also { idle() }

    @Test
    fun startLoadsSignoutWithoutCredentialsElseApilogin() {
        // First start has no credentials, so signout.php; after store, apilogin.
        start()
        assertEquals(site + "signout.php", loaded())
        store()
        start()
        assertEquals(apilogin, loaded())
    }

    @Test
    fun loginEventLoadsApiloginOrOnlineorder() {
        start()
        // Traces the three cases: login(false) leaves signout.php, login(true) without credentials
        // loads onlineorder.php, and with stored credentials it loads apilogin.
        then { RxBus.publish(RxBusEvent.login(false)) }
        assertEquals(site + "signout.php", loaded())
        then { RxBus.publish(RxBusEvent.login(true)) }
        assertEquals(site + "onlineorder.php", loaded())
        store()
        then { RxBus.publish(RxBusEvent.login(true)) }
        assertEquals(apilogin, loaded())
    }

    @Test
    fun logoutEventLoadsSignout() {
        store()
        start()
        then { RxBus.publish(RxBusEvent.logout(true)) }
        assertEquals(site + "signout.php", loaded())
    }

    @Test
    fun progressShowsWhileFollowingLinkAndHidesOnPageEvents() {
        start()
        val progress = activity.requireViewById<ProgressBar>(R.id.progressBar)
        val error = object : WebResourceError() {
            override fun getErrorCode() = 0
            override fun getDescription() = ""
        }
        // Following a link returns false, leaving the load to the WebView, and shows the bar; each
        // page event then hides it.
        for (hide in listOf({ client.onPageStarted(webView, site, null) }, { client.onPageFinished(webView, site) }, { client.onReceivedError(webView, request(site), error) })) {
            assertEquals(false, then { client.shouldOverrideUrlLoading(webView, request(site)) })
            assertEquals(View.VISIBLE, progress.visibility)
            then(hide)
            assertEquals(View.GONE, progress.visibility)
        }
    }

    private fun assertOpens(page: String, activityClass: Class<*>) {
        start()
        // True means the link is handled by starting an activity instead of loading it; the intent
        // must carry from=order.
        assertEquals(true, then { client.shouldOverrideUrlLoading(webView, request(site + page)) })
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(activityClass.name, intent.component!!.className)
        assertEquals("order", intent.getStringExtra("from"))
        // After recreation no second start may occur, so the redirect is not replayed.
        then { activity.recreate() }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun loginPageStartsLoginActivity() = assertOpens("login.php", LoginActivity::class.java)

    @Test
    fun registrationPageStartsSignupActivity() = assertOpens("registration.php", SignupActivity::class.java)

    @Test
    fun signoutPagePublishesLoggedOut() {
        start()
        // Subscribed before the page starts because the bus does not replay earlier events.
        val events = RxBus.listen(RxBusEvent.login::class.java).test()
        then { client.onPageStarted(webView, site + "signout.php", null) }
        events.dispose()
        events.assertValue { !it.login }
    }

    @Test
    fun onlineorderPageShowsOrderTypeAlert() {
        start()
        then { client.onPageStarted(webView, site + "onlineorder.php", null) }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Attention", dialog.title)
        assertEquals("At First please select your order type Delivery/Collection", dialog.message)
    }

    /**
     * Opens the given screen, fills both fields and clicks submit, returning the activity for
     * isFinishing checks.
     */
    private fun submit(activityClass: Class<out Activity>, email: String, password: String) = Robolectric.buildActivity(activityClass).setup().get().apply {
        requireViewById<EditText>(R.id.email).setText(email)
        requireViewById<EditText>(R.id.password).setText(password)
        then { requireViewById<Button>(R.id.submit).performClick() }
    }

    @Test
    fun loginStoresCredentialsAndOrderScreenSignsIn() {
        // The order screen must be running to hear the login event, which then loads apilogin from
        // the just-stored values.
        start()
        assertTrue(submit(LoginActivity::class.java, "me@x.example", "p&w").isFinishing)
        assertEquals(apilogin, loaded())
    }

    @Test
    fun loginWithEmptyFieldAlertsAndStoresNothing() {
        assertFalse(submit(LoginActivity::class.java, "me@x.example", "").isFinishing)
        assertEquals("Attention", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // "0" is the getter's default, proving no email was written.
        assertEquals("0", PreferenceHelper.getUserEmail(prefs))
    }

    @Test
    fun signupStoresCredentials() {
        assertTrue(submit(SignupActivity::class.java, "new@x.example", "pw").isFinishing)
        assertEquals("new@x.example", PreferenceHelper.getUserEmail(prefs))
    }
}
