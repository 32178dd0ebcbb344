package com.taldevex.mmv

import android.os.Looper
import com.jaldelor.airgutils.BaseAPI
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.database.MediaDatabase
import com.taldevex.mmv.stubs.PlayBillingStandIn
import com.taldevex.mmv.stubs.StubServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the stand-in server and points the app at it, installs the Play billing stand-in and
 * drops what an earlier test left in the app's singletons.
 */
class StandIns : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer()
        System.setProperty(BaseAPI.SERVER_PROPERTY, server.start())
        PlayBillingStandIn.install(RuntimeEnvironment.getApplication())
        MediaDatabase.getNewInstance(RuntimeEnvironment.getApplication(), MediaRepo.DATABASE_NAME)
        AccessManager.transferToken = null
    }

    override fun after() {
        server.stop()
        System.clearProperty(BaseAPI.SERVER_PROPERTY)
    }
}

/** Runs the main looper until the condition holds, while the server and IO threads work. */
fun waitFor(what: String, timeoutMs: Long = 60_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Like waitFor, but the main looper's clock moves on, so animations, delayed posts and timed retries run. */
fun runUntil(what: String, timeoutMs: Long = 60_000, condition: () -> Boolean) = waitFor(what, timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    condition()
}
