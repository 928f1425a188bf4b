/*
 * Stand-in for Firebase Messaging: the maker's Firebase project can't be had. It keeps the topics
 * this install subscribed to. Tasks come from the real play-services-tasks.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    val topics = LinkedHashSet<String>()

    fun subscribeToTopic(topic: String): Task<Void?> {
        // Only records the topic locally, whereas the real call subscribes through the server.
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
