/*
 * Stand-in for Firebase Instance ID: the maker's Firebase project can't be had. It makes one
 * random id for this install. Tasks come from the real play-services-tasks.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {
    /**
     * A new id is made in each process, unlike the real id, which persists across launches.
     */
    private val result = InstanceIdResult(UUID.randomUUID().toString())

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}

class InstanceIdResult(val id: String)
