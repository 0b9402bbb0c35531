package com.cylanex.apps.goldmynetv2

import org.junit.Assert.assertEquals
import org.junit.Test

class RestInterfaceTest : AppTest() {
    @Test
    fun everyCallAnswersFromTheApi() {
        assertEquals(8, api.getVideos().execute().body()!!.data.size)
        assertEquals(2, api.getNews().execute().body()!!.data.size)
        assertEquals(2, api.getMusics().execute().body()!!.data.size)
        assertEquals(2, api.getNotifications().execute().body()!!.data.size)
        assertEquals(2, api.getCategorizedVideos(4).execute().body()!!.data.size)
        assertEquals("contact@channel.example", api.getSettings().execute().body()!!.email.value)
        assertEquals("android", api.registerDevice("token-1", "android").execute().body()!!.platform)
        register("ann@example.org", "secret1")
        assertEquals("true", api.requestPasswordChange("ann@example.org").execute().body()!!.status)
        assertEquals("false", api.changePassword("ann@example.org", "wrong", "secret2").execute().body()!!.status)
        assertEquals("true", api.changePassword("ann@example.org", "secret1", "secret2").execute().body()!!.status)
        assertEquals("true", api.savePassword("ann@example.org", "secret3").execute().body()!!.status)
        assertEquals("Ann Lee", api.getProfile("ann@example.org", "secret3").execute().body()!!.name)
        val comment = api.addComment("ann@example.org", "secret3", 1, "First!").execute().body()!!
        assertEquals("Ann Lee", comment.author.name)
        assertEquals("First!", api.getComments(1).execute().body()!!.data.single().body)
        assertEquals(1, api.getVideos().execute().body()!!.data.first { it.id == 1 }.total_comments)
    }
}
